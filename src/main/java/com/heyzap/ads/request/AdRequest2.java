/*
 * Represents one ad request, identified by a RequestType of ad unit plus tag, so requests with the
 * same unit and tag compare equal and hash alike. It records its creation time and checks expiry
 * and remaining time against a timeout that starts at 1500. observeAll relays error and success
 * streams and loaded and shown futures from an EventSources object into the request's own
 * channels, where listeners added here receive them on the executor given to setExecutor.
 */
package com.heyzap.ads.request;

import android.app.Activity;

import com.heyzap.common.concurrent.FutureUtils;
import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.events.ErrorEvent;
import com.heyzap.common.events.EventSources;
import com.heyzap.common.events.EventStream;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Constants.AdUnit;
import com.heyzap.internal.Utils;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.callback.FetchCallback;

import java.util.concurrent.ExecutorService;

public class AdRequest2 {

    /**
     * Used until setTimeout is called; getRemainingTime treats the timeout as milliseconds, since
     * it subtracts a currentTimeMillis difference from it.
     */
    private final Integer defaultTimeout = 1500;
    private Integer timeout = defaultTimeout;
    private long startTime = 0;

    private RequestType requestType;

    private Activity activity;

    /**
     * These streams and futures receive what observeAll forwards, and observe and observeSuccess
     * attach listeners to the two streams.
     */
    private final EventStream<ErrorEvent> errorEvents = EventStream.create();
    private final EventStream<Boolean> successEvents = EventStream.create();
    private final ResultFuture<Boolean> loadedEvents = ResultFuture.create();
    private final ResultFuture<Boolean> shownEvents = ResultFuture.create();

    private ExecutorService executor;

    private String label;

    private String tag;

    private HeyzapAds.AdListener listener;
    private FetchCallback fetchCallback;


    public AdRequest2(AdUnit adUnit, String tag, Activity activity) {
        this(adUnit, tag, activity, null);
    }

    public AdRequest2(AdUnit adUnit, String tag, Activity activity, ExecutorService executorService) {
        // A null tag is replaced with Constants.DEFAULT_TAG before the RequestType is built.
        this(new RequestType(adUnit, tag == null ? Constants.DEFAULT_TAG : tag), activity, executorService);
    }

    public AdRequest2(RequestType requestType, Activity activity, ExecutorService executorService) {
        this.requestType = requestType;
        this.activity = activity;
        // Stamping the clock here makes hasStarted true from construction on, so isExpired
        // measures the timeout from creation.
        this.startTime = System.currentTimeMillis();
        // This tag starts empty and is separate from the tag inside requestType; getTag reads this
        // one, getRequestTag the other.
        this.tag = "";
    }

    public AdUnit getAdUnit() {
        return this.getRequestType().getAdUnit();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public String getRequestTag() {
        return this.getRequestType().getTagOrDefault();
    }

    public RequestType getRequestType() {
        return this.requestType;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Boolean isExpired() {
        if (this.hasStarted()) {
            return Utils.hasElapsed(this.startTime, this.timeout);
        }

        return false;
    }

    public Boolean hasStarted() {
        return this.startTime > 0;
    }

    /**
     * Example: with a timeout of 1500 and 400 ms elapsed this returns 1100; after 2000 ms the
     * difference is -500, so the result is 0.
     */
    public long getRemainingTime() {
        long now = System.currentTimeMillis();
        long difference = now - this.startTime;
        // Ensure that we don't return anything lower than zero
        return Math.max(0, (long) this.timeout - difference);
    }

    public void observeAll(EventSources states) {
        // Each forward relays the source's events or result into this request's own channel on the
        // executor, so listeners registered here receive them.
        EventStream.forward(states.errorEvents, this.errorEvents, this.executor);
        EventStream.forward(states.successEvents, this.successEvents, this.executor);

        FutureUtils.forward(states.loadedEvents, loadedEvents, this.executor);
        FutureUtils.forward(states.shownEvents, shownEvents, this.executor);
    }

    public void publishError(String message) {
        this.errorEvents.publish(new ErrorEvent(message));
    }

    /**
     * Only error events reach this listener; success events need observeSuccess.
     */
    public void observe(EventStream.Listener<ErrorEvent> listener) {
        this.errorEvents.addListener(listener, this.executor);
    }

    public void observeSuccess(EventStream.Listener<Boolean> listener) {
        this.successEvents.addListener(listener, this.executor);
    }

    public Activity getActivity() {
        return this.activity;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }



    /**
     * Equality ignores activity, start time, label, listeners and executor: two requests match
     * when their RequestType values match, and hashCode follows the same rule.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        AdRequest2 thatRequest = (AdRequest2) that;
        RequestType thatRequestType = thatRequest.getRequestType();

        return thatRequestType.equals(this.getRequestType());

    }

    @Override
    public int hashCode() {
        return this.getRequestType().hashCode();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Value key of ad unit plus tag that decides AdRequest2 equality and hashing.
     */
    public static class RequestType {
        public final AdUnit adUnit;
        public final String tag;

        public RequestType(AdUnit adUnit, String tag) {
            this.adUnit = adUnit;
            this.tag = tag;
        }

        public AdUnit getAdUnit() {
            return this.adUnit;
        }

        public String getTagOrDefault() {
            return tag == null ? Constants.DEFAULT_TAG : tag;
        }

        @Override
        public String toString() {
            return String.format("RequestType<adUnit: %s,tag: %s>", this.adUnit, this.tag);
        }

        @Override
        public boolean equals(Object that) {
            if (this == that) return true;
            if (that == null || getClass() != that.getClass()) return false;

            RequestType thatRequestType = (RequestType) that;

            // adUnit is compared by identity, while tag uses equals with two nulls counting as
            // equal; a null tag and Constants.DEFAULT_TAG are different keys here even though
            // getTagOrDefault returns the same value for both.
            if (adUnit != thatRequestType.adUnit) return false;
            return tag != null ? tag.equals(thatRequestType.tag) : thatRequestType.tag == null;

        }

        @Override
        public int hashCode() {
            // Combines the two field hashes with the multiplier 31, using 0 for nulls, so equal
            // RequestTypes always hash alike.
            int result = adUnit != null ? adUnit.hashCode() : 0;
            result = 31 * result + (tag != null ? tag.hashCode() : 0);
            return result;
        }
    }


    /**
     * The listener and fetch callback are only stored and returned here; nothing in this class
     * calls them.
     */
    public HeyzapAds.AdListener getListener() {
        return listener;
    }
    public void setListener(HeyzapAds.AdListener listener) {
        this.listener = listener;
    }
    public FetchCallback getFetchCallback() {
        return fetchCallback;
    }
    public void setFetchCallback(FetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }
}
