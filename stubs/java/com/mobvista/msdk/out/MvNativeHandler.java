// Stand-in for the Mobvista SDK's MvNativeHandler (not served): holder of the click-tracking listener type.
package com.mobvista.msdk.out;

public final class MvNativeHandler {
    private MvNativeHandler() {
    }

    /** Told how an offer click's redirection and download go. */
    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadProgress(int progress);

        void onDownloadFinish(Campaign campaign);

        boolean onInterceptDefaultLoadingDialog();

        void onShowLoading(Campaign campaign);

        void onDismissLoading(Campaign campaign);
    }
}
