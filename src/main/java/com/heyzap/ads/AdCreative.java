/*
 * Wraps one auction-won ad creative and picks how it is rendered: MRAID markup for a banner
 * becomes an inline MRAIDView, other MRAID markup and VAST markup go to a full-screen
 * CreativeRenderer, and VAST for a banner is rejected. Both constructors funnel into initialize,
 * which stores the auction fields and builds either the view or the renderer. The static load
 * method runs the auction on one executor and waits for the response. It then hands the resulting
 * creative to the callback and starts rendering on a second executor. Renderer and view events
 * arrive in the inner listener, which completes the load and display results and sets the click,
 * completion and close flags.
 */
package com.heyzap.ads;

import android.app.Activity;
import android.view.View;

import com.heyzap.common.concurrent.ResultFuture;
import com.heyzap.common.callback.AdDisplayable;
import com.heyzap.common.lifecycle.BaseActivation;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchResult;
import com.heyzap.common.mraid.MRAIDView;
import com.heyzap.common.vast.VastRenderer;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.internal.Constants.DisplayOptions;
import com.heyzap.internal.Constants.FetchFailureReason;
import com.heyzap.internal.ContextReference;
import com.heyzap.sdk.ads.AdListeners;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad creative that is either shown as an MRAID banner view or through a
 * full-screen renderer (MRAID interstitial or VAST).
 *
 * @see AdCreativeException
 */
public class AdCreative
    extends BaseActivation
    implements AdDisplayable{
    /**
     * Set only for banner MRAID creatives; isReady clears it after showing, so getView returns
     * null afterwards.
     */
    private MRAIDView mraidView;
    
    /**
     * Set only for non-banner creatives and stays null for banners, which is why isReady2 returns
     * false for them.
     */
    private CreativeRenderer renderer;
    
    /**
     * An AdCreativeException is thrown if there is a problem
     * creating the view because of the input params
     */
    public static class AdCreativeException extends Exception {
        private static final long serialVersionUID = 1L;

        public AdCreativeException(Exception e) {
            super(e);
        }

        /**
         * The message embeds the content type and the whole creative type set via toString, for a
         * combination initialize cannot render.
         */
        public AdCreativeException(AdFormat.ContentType typespec, EnumSet<CreativeType> creativeTypes) {
            super(String.format(
                    "The content type %s is not valid for the creative types %s",
                    typespec.toString(), creativeTypes.toString()));
        }

    }

    /**
     * Single sink for every renderer and view callback, which turns events into the owner's result
     * futures and flags; initialize passes this same instance in both listener slots of the MRAID
     * constructors.
     */
    private class CreativeEventListener implements
            CreativeCallbacks {
        private AdCreative owner;
        
        public CreativeEventListener(AdCreative owner) {
            this.owner = owner;
        }
        
        @Override
        public void mraidViewLoaded(MRAIDView v) {
            // Any of the three load signals (banner view loaded, renderer ready, interstitial
            // loaded) completes loadResult with a success result.
            owner.loadResult.set(new FetchResult());
        }

        @Override
        public void mraidViewExpand(MRAIDView v) {
        }

        @Override
        public void mraidViewClose(MRAIDView v) {
        }

        @Override
        public boolean mraidViewResize(MRAIDView v, int width, int height, int x, int y) {
            // Every resize request is accepted without checks.
            return true;
        }
        
        @Override
        public void onDisplay() {
            owner.displayResult.set(DisplayResult.SUCCESS);
        }

        @Override
        public void onReady() {
            owner.loadResult.set(new FetchResult());
        }

        @Override
        public void onError(int code) { 
            // Errors become a fetch failure with reason UNKNOWN and the numeric code as text, e.g.
            // code 3 gives the message "3".
            owner.loadResult.set(new FetchResult(FetchFailureReason.UNKNOWN,
                    String.valueOf(code)));
        }
        
        @Override
        public void onClick() {
            owner.clicked.set(true);
        }

        @Override
        public void onComplete() {
            owner.completed.set(true);
        }

        @Override
        public void onSkip() {
            // A skip records completed as false, which distinguishes it from onComplete.
            owner.completed.set(false);
        }    

        @Override
        public void onDismiss() {
            // Both onDismiss and mraidInterstitialHide funnel into markClosed, so the close flag
            // has one setter.
            markClosed();
        }

        @Override
        public void mraidInterstitialLoaded(com.heyzap.common.mraid.MRAIDInterstitial renderer) {
            owner.loadResult.set(new FetchResult());
        }

        @Override
        public void mraidInterstitialShow(com.heyzap.common.mraid.MRAIDInterstitial renderer) {
            owner.displayResult.set(new DisplayResult());
        }

        @Override
        public void mraidInterstitialNotReady(com.heyzap.common.mraid.MRAIDInterstitial renderer) {
            // Showing before the interstitial is ready yields a display result carrying a message
            // instead of success.
            owner.displayResult.set(new DisplayResult("Not ready"));
        }

        @Override
        public void mraidInterstitialHide(com.heyzap.common.mraid.MRAIDInterstitial renderer) {
            markClosed();
        }

        private void markClosed() {
            owner.closed.set(true);
        }
        
        /**
         * The single-letter callbacks forward the url unchanged to the provider's method of the
         * same name; only the browser callback also marks a click.
         */
        @Override
        public void b(com.heyzap.common.mraid.MRAIDNativeFeatureProvider creative, String url) {
            creative.b(url);
        }

        @Override
        public void c(com.heyzap.common.mraid.MRAIDNativeFeatureProvider creative, String url) {
            creative.c(url);
        }

        @Override
        public void mraidNativeFeatureOpenBrowser(com.heyzap.common.mraid.MRAIDNativeFeatureProvider creative, String url) {
            // The click is recorded before the browser opens, so it is set even if openBrowser
            // throws.
            owner.clicked.set(true);
            creative.openBrowser(url);
        }

        @Override
        public void e(com.heyzap.common.mraid.MRAIDNativeFeatureProvider creative, String urlString) {
            creative.e(urlString);
        }

        @Override
        public void f(com.heyzap.common.mraid.MRAIDNativeFeatureProvider creative, String url) {
            creative.f(url);
        }

        @Override
        public void a(com.heyzap.common.mraid.MRAIDNativeFeatureProvider creative, String url) {
            creative.a(url);
        }
    }

    private ContextReference context;
    private CreativeEventListener listener;

    private EnumSet<CreativeType> creativeTypes;
    /**
     * Feature list handed unchanged to both MRAID constructors.
     */
    private static String[] supportedFeatures = { "calendar", "inlineVideo",
            "sms", "storePicture", "tel" };

    private String markup = "";
    private String extras = "";
    private String auctionId;
    private String score;
    private String placement;
    private AdFormat format;
    private AdCallback callback;
    
    /**
     * Completed by the listener when the view or renderer reports loaded, ready or an error.
     */
    public final ResultFuture<FetchResult> loadResult = ResultFuture.create();
    public final ResultFuture<Boolean> dismissed = ResultFuture.create();
    
    
    /**
     * Creates an AdCreative for the given creative types and content type.
     * 
     * A choice is made about internal configuration and local rendering
     * appropriate for the given creative types and content type.
     * This selection will either be a MRAID renderer or a VAST renderer.
     * 
     * @throws AdCreativeException
     *            if the content type cannot be shown for the creative types
     */
    public AdCreative(
            ContextReference context,
            AdCallback callback,
            AdFormat.ContentType contentType,
            EnumSet<CreativeType> creativeTypes,
            String markup,
            String extras,
            String auctionId,
            String auctionScore,
            String placement,
            AdFormat format,
            AdListeners.AdListener adListener)
            throws AdCreativeException {
        super();
        
        // All validation and the renderer choice happen in initialize, which throws
        // AdCreativeException for unsupported combinations.
        initialize(
                context,
                callback,
                contentType,
                creativeTypes, 
                markup, 
                extras, 
                auctionId, 
                auctionScore, 
                placement,
                format, 
                adListener);
    }
    
    /**
     * Creates an AdCreative from the provided ad response json.
     * 
     * @throws AdCreativeException if the json or its format is invalid
     */
    public AdCreative(
            ContextReference context,
            AdCallback callback,
            EnumSet<CreativeType> creativeTypes,
            String json,
            String placement,
            AdFormat format,
            AdListeners.AdListener adListener) 
            throws Exception {
        
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Expects an "ad" object holding markup and an integer format code, and an "auction"
            // object holding id, score and optional extras; a missing required key throws
            // JSONException.
            JSONObject adObject = jsonObject.getJSONObject("ad");
            String markup = adObject.getString("markup");
            AdFormat.ContentType contentType = AdFormat.ContentType
                    .fromValue(adObject.getInt("format"));
            JSONObject auctionObject = jsonObject.getJSONObject("auction");
            String auctionId = auctionObject.getString("id");
            // Extras are optional and default to an empty string.
            String auctionExtras = auctionObject.optString("extras", "");
            // Score stays a string here; getScore parses it later, so a non-numeric score fails
            // there, not during construction.
            String auctionScore = auctionObject.getString("score");
            
            initialize(
                    context,
                    callback,
                    contentType,
                    creativeTypes, 
                    markup, 
                    auctionExtras, 
                    auctionId, 
                    auctionScore, 
                    placement,
                    format, 
                    adListener);
            
        } catch (IllegalArgumentException e1) {
            // Argument and JSON errors are wrapped as AdCreativeException.
            throw new AdCreativeException(e1);
        } catch (JSONException e2) {
            throw new AdCreativeException(e2);
        } catch (Exception e3) {
        	// Anything else is rethrown wrapped in a plain Exception, including an
        	// AdCreativeException from initialize, since it matches neither earlier catch.
        	throw new Exception(e3);
        }
    }

    private void initialize(
            ContextReference context,
            AdCallback callback,
            AdFormat.ContentType contentType,
            EnumSet<CreativeType> creativeTypes,
            String markup,
            String extras,
            String auctionId,
            String auctionScore,
            String placement, 
            AdFormat format,
            AdListeners.AdListener adListener) throws AdCreativeException {
        
        this.context = context;
        // The listener needs this instance to reach the owner's results, so it is created before
        // the renderer or view that receives it.
        listener = new CreativeEventListener(this);
        
        this.creativeTypes = creativeTypes;
        this.auctionId = auctionId;
        this.score = auctionScore;
        this.extras = extras;
        this.markup = markup;
        this.placement = placement;
        this.format = format;
        this.callback = callback;
        
        // A null contentType throws NullPointerException here. Example: MRAID_1 with a set
        // containing BANNER builds an MRAIDView, MRAID_1 without BANNER builds an
        // MRAIDInterstitial, and VAST_2_0 with any set containing BANNER throws.
        switch (contentType) {
            case MRAID_2:
            case MRAID_1:
                if (creativeTypes.contains(CreativeType.BANNER)) {
                    // The banner check wins: a set containing BANNER renders inline even if it
                    // also holds other types.
                    mraidView = new MRAIDView(context.getContext(), null, this.markup, supportedFeatures,
                            listener, listener, false, adListener);
                } else {
                    renderer = new com.heyzap.common.mraid.MRAIDInterstitial(context.getContext(), null, this.markup,
                            supportedFeatures, listener, listener);
                }
                break;

            case VAST_2_0_WRAPPER:
            case VAST_2_0:
                if (creativeTypes.contains(CreativeType.BANNER)) {
                    throw new AdCreativeException(contentType, creativeTypes);
                }

                renderer = new VastRenderer(context.getContext(), this.markup, listener);

                break;

            default:
                // Any other content type cannot be rendered and is rejected.
                throw new AdCreativeException(contentType, creativeTypes);
        }
    }
    
    /**
     * Checks whether the full-screen renderer is ready to be shown.
     */
    public boolean isReady2() {
        if (renderer == null) {
            return false;
        }
        
        return renderer.isReady();
    }

    /**
     * Requests an ad on activateThread, waiting up to five seconds for the
     * response, hands the creative to the callback and then starts rendering
     * it on callbackThread. Failures are reported through the returned future.
     * 
     * @param activateThread Thread used internally to run configuration code
     * @param callbackThread Thread upon which rendering is started
     */
    public static ResultFuture<AdCreative> load(final ContextReference context, final AdCallback callback,
            final EnumSet<CreativeType> creativeTypes, String json, AdListeners.AdListener adListener,
            final ExecutorService activateThread, final ExecutorService callbackThread) {
        final ResultFuture<AdCreative> result = ResultFuture.create();
        // All network waiting happens off the caller's thread; load returns the future
        // immediately.
        activateThread.submit(new Runnable() {
            @Override
            public void run() {
                try
                {
                	
                    // Blocks activateThread for up to five seconds; a timeout or failed auction
                    // throws and is caught below.
                    PreferenceUtil preferences = requestAuction(
                            context,
                            callback,
                            json,
                            creativeTypes,
                            adListener).get(5, TimeUnit.SECONDS); // This will throw if the ad couldn't be loaded
                    
                    final AdCreative creative = preferences.getCreative();
                    final AdCallback adcallback = callback;
                    // The callback receives the same future that is returned to the caller, before
                    // rendering begins.
                    adcallback.onLoad(creative, result);
                    
                    // Rendering moves to callbackThread, and its failure is reported on the same
                    // result future.
                    callbackThread.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                creative.startRendering();
                            } catch (Exception e) {
                                result.setException(e);
                            }   
                        }
                    });
                }
                catch (Throwable e)
                {
                    // Catching Throwable routes errors as well as exceptions into the future
                    // instead of losing them on the executor.
                    result.setException(e);
                }
            }
        });
        return result;
    }

    /**
     * Starts the auction request; the returned future is completed by the
     * response handler.
     */
    private static ResultFuture<PreferenceUtil> requestAuction(ContextReference context, AdCallback callback,
            String json,
            EnumSet<CreativeType> creativeTypes,
            AdListeners.AdListener adListener)
    {
    	
        ResultFuture<PreferenceUtil> future = ResultFuture.create();
        // The ad format is derived from the app context and the requested creative types and is
        // also given to the response handler.
        AdFormat format = AdFormat.from(context.getAppContext())
                .forCreativeTypes(creativeTypes, adListener);
        PreferenceUtil response = new PreferenceUtil(future,
                callback, context, creativeTypes, json, format, adListener);
        
        // The handler holds the future, so its handling of the auction response decides how this
        // future completes.
        com.heyzap.common.network.AuctionClient.request(context.getAppContext(), json, format, response);
        
        return future;
    }

    /**
     * Shows the creative full screen. Does nothing for banner creatives.
     */
    public void show(Activity activity, DisplayOptions onGone, Map<String, String> customParams) {
    	// Banner creatives have no renderer, so show does nothing for them.
    	if(!creativeTypes.contains(CreativeType.BANNER)) {
    		// The callback's onShow runs and the display result is set to success before the
    		// renderer actually shows.
    		dispatchEvent(customParams);
    		displayResult.set(DisplayResult.SUCCESS);
    		renderer.show(activity, onGone);
    	}
    }

    public void startRendering() throws Exception {
        
        // Banners load their MRAIDView; this must run before isReady, which nulls mraidView.
        if (!creativeTypes.contains(CreativeType.BANNER)) {
            renderer.start();
        } else {
            mraidView.load();
        }
    }
    
    public void dispatchEvent(Map<String, String> customParams) {
        // A null callback skips notification.
        if(callback != null) {
        	callback.onShow(this, customParams);
        }
    }

    public ContextReference getContext() {
        return context;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public Double getScore() {
        // Parses the stored string on each call, e.g. "1.5" gives 1.5; null throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        return Double.valueOf(score);
    }

    public String getExtras() {
        return extras;
    }
    
    public String getPlacement() {
        return placement;
    }
    
    public AdFormat getFormat() {
        return format;
    }
    
    public String getMarkup() {
        return markup;
    }

    @Override
    public View getView() {
        // Null for full-screen creatives and after isReady has shown the banner.
        return mraidView;
    }

    @Override
    public boolean isReady() {
        // Has a side effect: the first call shows the banner and drops the view reference, so it
        // returns true once and false on every later call.
        if (mraidView != null) {
            mraidView.show();
            mraidView = null;
            
            return true;
        }
        
        return false;
    }
}
