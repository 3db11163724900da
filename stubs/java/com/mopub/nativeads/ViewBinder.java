// Stand-in for the MoPub native ViewBinder (not served): the view ids a native ad would be bound to (none ever loads).
package com.mopub.nativeads;

public class ViewBinder {

    public static class Builder {

        /**
         * Every id is dropped in this stub; MoPub's builder keeps each one for binding the ad
         * views.
         */
        public Builder(int layoutId) {
        }

        public Builder titleId(int titleId) {
            return this;
        }

        public Builder textId(int textId) {
            return this;
        }

        public Builder iconImageId(int iconImageId) {
            return this;
        }

        public Builder mainImageId(int mainImageId) {
            return this;
        }

        public Builder callToActionId(int callToActionId) {
            return this;
        }

        public Builder privacyInformationIconImageId(int privacyInformationIconImageId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }

    private ViewBinder() {
    }
}
