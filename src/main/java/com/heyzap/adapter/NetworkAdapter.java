package com.heyzap.adapter;

import android.app.Activity;

import com.heyzap.common.ads.AdContext;
import com.heyzap.common.ads.AdResult;
import com.heyzap.common.ads.FetchResult;
import com.heyzap.common.ads.MediatedAd;
import com.heyzap.common.ads.Segment;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Constants.AdType;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.internal.Logger;
import com.heyzap.internal.ManifestUtils;
import com.heyzap.internal.SessionManager;
import com.heyzap.internal.StartOptions;
import com.heyzap.mediation.AdListener;
import com.heyzap.mediation.AdSpec;
import com.heyzap.mediation.NetworkConfig;
import com.heyzap.mediation.config.AdapterConfig;
import com.heyzap.mediation.config.SegmentHelper;
import com.heyzap.ads.request.AdRequest2;
import com.heyzap.sdk.ads.core.AdOptions;
import com.heyzap.sdk.ads.core.EventLogger;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for ad network adapters.
 *
 */
public abstract class NetworkAdapter {

  /********* FACTORY *********/

  private static Map<Class<?>, NetworkAdapter> instances = new HashMap<Class<?>, NetworkAdapter>();

  /**
   * Thrown when an adapter can't be created or set up for use.
   */
  public static class InitializationException extends Exception {
    private static final long serialVersionUID = 3375689363352764627L;

    public InitializationException(String string) {
      super(string);
    }
  }

  /********* INITIALIZE *********/

  private StartOptions startOptions;
  private AdapterConfig config;
  protected AdOptions adOptions;
  protected NetworkConfig networkConfig;
  /**
   * Set true only after onInitialize returns without throwing, so a failed setup leaves the
   * adapter uninitialized and allows another try.
   */
  private AtomicBoolean initialized = new AtomicBoolean(false);
  protected ScheduledExecutorService scheduler;
  protected ExecutorService executor;
  private SegmentHelper segmentHelper;
  private AdListener listener;
  private EventLogger eventLogger;

  /**
   * Only the config is kept; startOptions here is ignored until initialize stores it.
   */
  protected NetworkAdapter(AdapterConfig configuration,
                            StartOptions startOptions) {
    this.config = configuration;
  }

  protected NetworkAdapter() {}

  /*
   * Default product type is monetization.
   */
  public Constants.ProductType getProductType(){
      return Constants.ProductType.MONETIZATION;
  }

  /**
   * Additional layer of abstraction for the adTypes / creativeTypes switch.
   * @param creativeTypes set of creative types
   * @return set of ad types
   */
  public EnumSet<AdType> adTypesFor(Collection<CreativeType> creativeTypes){
    // Union of the ad types for every creative type; an empty collection gives an empty set.
    EnumSet<AdType> adTypes = EnumSet.noneOf(AdType.class);
    for(CreativeType creativeType : creativeTypes){
      adTypes.addAll(getAdTypesFor(creativeType));
    }
    return adTypes;
  }

  public final Boolean isInitialized() {
    return initialized.get();
  }

  /**
   * Initializes the adapter once; later calls are skipped.
   * Throws InitializationException if no Activity was given,
   * unless native ads are used.
   * @param startOptions
   * @param config
   * @param scheduler
   * @throws InitializationException
   */
  public void initialize(StartOptions startOptions,
                         AdapterConfig config,
                         AdListener listener,
                         AdOptions adOptions,
                         ScheduledExecutorService scheduler,
                         ExecutorService executor,
                         EventLogger eventLogger,
                         NetworkConfig networkConfig) throws InitializationException {


    // Repeat calls return early and keep the first call's options, config and helpers.
    if (isInitialized()) {
      Logger.debug(this.getNetworkName() + " Adapter already initialized, skipping.");
      return;
    } else {
      this.startOptions = startOptions;
      this.config = config;
      this.segmentHelper = new SegmentHelper(listener);
    }

    this.adOptions = adOptions;
    this.scheduler = scheduler;
    this.executor = executor;
    this.listener = listener;
    this.eventLogger = eventLogger;
    this.networkConfig = networkConfig;

    boolean contextMissing = startOptions.getActivity() == null;
    // Flag bit 0x20 in adOptions lets an adapter start without an Activity.
    boolean nativeFlagExists = (adOptions.flags & 0x20) != 0;
    boolean containsNativeAds = this.getSupportedAdTypes().contains(AdType.NATIVE);

    // Without an Activity, startup fails unless that flag is set or the network supports NATIVE
    // ads.
    if(contextMissing && (!nativeFlagExists && !containsNativeAds)) {
      throw new InitializationException(String.format("Context is not an Activity. An Activity is required to display interstitial ads. Please pass an Activity to HeyzapAds.start to enable %s, or use the NATIVE_ADS_ONLY flag if you only want to show native ads.", getNetworkName()));
    }

    // Network setup runs before the initialized flag is set, so an exception here keeps isReady
    // false.
    onInitialize();
    Logger.info(this.getNetworkName() + " Adapter has been initialized.");
    initialized.set(true);
  }

  /**
   * Checks whether the adapter is *locally* ready to
   * display an ad. Requires the adapter to have been
   * previously initialized. Returns false while the
   * request result is pending or if it failed.
   * @param context
   * @return Whether the adapter has an ad available
   */
  public final boolean isReady(AdContext context) {
    if (!isInitialized()) {
      return false;
    }

    // Asks for an ad but never blocks: a future that is not yet done counts as not ready.
    SettableFuture<FetchResult> result = requestAd(context);
    if (result.isDone()) {
      try {
        // A failed or interrupted result is logged and treated as not ready.
        return result.get().success;
      } catch (Exception e) {
        Logger.trace(e);
      }
    }

    return false;
  }

  /**
   * Does network-specific preparation; called from initialize.
   * @throws InitializationException
   */
  protected abstract void onInitialize() throws InitializationException;

  /**
   * Checks that the permissions this network requires are
   * in the manifest, logging each missing one.
   */
  public boolean hasPermissions(Activity activity) {
    boolean missingPermission = false;
    // Checks every permission instead of stopping at the first, so each missing one is logged.
    for (String permission : getRequiredPermissions()) {
      if (!ManifestUtils.hasPermission(activity, permission)) {
        SessionManager.logError("Permission " + permission + " is missing from your manifest and is required for " + getNetworkName());
        missingPermission = true;
      }
    }
    return !missingPermission;
  }

  public boolean hasActivities(Activity activity) {
    boolean missingActivity = false;
    // As with permissions, every missing activity is logged before returning.
    for (String activityString : getRequiredActivities()) {
      if (!ManifestUtils.hasActivity(activity, activityString)) {
          SessionManager.logError("Activity " + activityString + " is missing from your manifest and is required for " + getNetworkName());
          missingActivity = true;
      }
    }
    return !missingActivity;
  }

  /********* END INITIALIZATION STUFF *********/

  public boolean isAvailableFor(AdContext context) {
    // All checks must pass: initialized, network allowed, ad type allowed, product type allowed,
    // and the ad type reachable from the allowed creative types.
    return isInitialized() && context.getNetworkFilter().allows(getNetworkId())
        && getAllowedAdTypes().contains(context.getAdType())
        && context.getProductTypeFilter().allows(getProductType())
        && adTypesFor(context.getCreativeTypeFilter().filter(EnumSet.allOf(CreativeType.class))).contains(context.getAdType());
  }

  public final AdapterConfig getConfig() {
    return this.config;
  }

  public final void setConfig(AdapterConfig configuration){
    this.config = configuration;
  }

  protected final StartOptions getStartOptions() {
    return startOptions;
  }

  protected SegmentHelper getSegmentHelper(){
    return segmentHelper;
  }

  /**
   * Returns the shared instance of the given adapter class,
   * creating it with its no-argument constructor on first use.
   * Returns null if the class can't be instantiated.
   * @param clazz
   * @return the shared instance, or null
   */
  public static <T extends NetworkAdapter> T getInstance(Class<T> clazz) {
    // One shared instance per class; the map is not synchronized.
    NetworkAdapter adapter = instances.get(clazz);
    if (adapter == null) {
      try {
        // Needs a public no-argument constructor; on any failure nothing is stored, null is
        // returned, and the next call tries again.
        adapter = (NetworkAdapter) clazz.getConstructor().newInstance();
        instances.put(clazz, adapter);
      } catch (Throwable t) {
        Logger.trace(t);
      }
    }

    return (T) adapter;
  }

  //*****Generic constants and behaviors******/

  public abstract EnumSet<AdType> getAdTypesFor(CreativeType creativeType);

  public AdListener getListener() {
    return this.listener;
  }

  public EventLogger getEventLogger() {
    return this.eventLogger;
  }

  public void reportEvent(String event) {
    eventLogger.logEvent(getNetworkId(), event);
  }

  public abstract void prefetch(FetchResult.Kind adType, ExecutorService downloader);

  public abstract SettableFuture fetchForSegment(Segment segment);

  public abstract AdResult getCachedResult(AdContext context);

  /**
   * Methods that need to be overridden
   * in the implementation.
   */

  public abstract SettableFuture<FetchResult> requestAd(AdContext context);

  public abstract MediatedAd buildAd(AdRequest2 request, AdSpec adSpec, AdContext context);

  public abstract Boolean isSupported();

  public abstract boolean hasAdsFor(Segment segment);

  public abstract Double getPrice(AdContext context);

  public abstract String getNetworkName();

  public abstract String getSdkVersion();

  public abstract String getNetworkId();

  public abstract boolean isRewarded();

  public abstract EnumSet<AdType> getSupportedAdTypes();

  public abstract EnumSet<AdType> getAllowedAdTypes();

  public abstract List<String> getRequiredPermissions();

  public abstract List<String> getRequiredActivities();

}
