/*
 * Shows a full-screen offer wall inside its host activity, in one of two modes set by the
 * constructor. In "wall" mode it reads a WallConfig for the app id and unit id, falling back to a
 * default config. It then either loads the config URL in a BrowserView or inflates a tabbed layout
 * whose ViewPager holds one TabListFragment per WallTab, with the title bar, logo, backgrounds and
 * tab colours taken from the fragment arguments. In "webview" mode it only loads the given URL in
 * a BrowserView. onCreate restores state and builds the reporters and click handler that every tab
 * page shares, and starts a WallLoader in wall mode; onDestroy reports the close. A single lazily
 * created loading dialog is shown and hidden by redirection and browser callbacks.
 */
package com.mobvista.msdk.appwall;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mobvista.msdk.appwall.config.WallDataManager;
import com.mobvista.msdk.appwall.model.WallConfig;
import com.mobvista.msdk.appwall.model.WallTab;
import com.mobvista.msdk.appwall.net.request.WallLoader;
import com.mobvista.msdk.appwall.report.WallReporter;
import com.mobvista.msdk.appwall.report.eventcache.EventReporter;
import com.mobvista.msdk.appwall.viewpager.indicater.TabPageIndicator;
import com.mobvista.msdk.appwall.viewpager.indicater.UnderlinePageIndicator;
import com.mobvista.msdk.base.controller.SdkContext;
import com.mobvista.msdk.base.fragment.BaseFragment;
import com.mobvista.msdk.base.utils.DensityUtils;
import com.mobvista.msdk.base.utils.ResourceHelper;
import com.mobvista.msdk.base.webview.BrowserView;
import com.mobvista.msdk.click.ClickHandler;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

/**
 * Hosts either the tabbed wall or a plain browser view, chosen by mode.
 */
public class WallFragment extends BaseFragment {

    private String unitId;
    private String wallTitle;
    private int listStyle;
    /**
     * Requested start page from the arguments; 0 means the first page, which the pager shows by
     * default, and -1 marks that the request has already been applied.
     */
    private int currentTab;
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<WallTab> tabs;

    private ClickHandler clickHandler;
    /**
     * These three reporters are created in onCreate and handed to every TabListFragment by
     * TabPagerAdapter, so all pages report through the same instances.
     */
    public WallReporter reporter;
    public EventReporter clickReporter;
    public EventReporter impressionReporter;

    /**
     * Created on the first showLoading call and reused afterwards; only its content view is
     * replaced on each show.
     */
    private Dialog loadingDialog;

    /**
     * Any value other than "wall" or "webview" makes onCreateView return a null view.
     */
    String mode = "wall"; // "wall" or "webview"
    public String webUrl;


    public WallFragment() {
        super();
    }

    /**
     * Keeps mode at "wall"; the unit id selects the config and keys every report.
     */
    public WallFragment(String unitId) {
        super();
        this.unitId = unitId;
    }

    /**
     * Leaves unitId null, so this form suits the "webview" mode, which never reads it to build its
     * view.
     */
    public WallFragment(String mode, String webUrl) {
        super();
        this.mode = mode;
        this.webUrl = webUrl;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;


        if ("wall".equals(mode)) {

            WallDataManager.getInstance();
            WallConfig config = WallDataManager.getConfig(SdkContext.getInstance().getAppId(), unitId);

            if (config == null) {
                WallDataManager.getInstance();
                config = WallDataManager.getDefaultConfig();
            }

            // Show type "1" displays the config URL in a browser; any other value builds the
            // native tabbed wall from the same config.
            if (config.getShowType().equals("1")) {
                String url = config.getUrl();
                rootView = new BrowserView(getActivity());
                ((BrowserView) rootView).loadUrl(url);

                ((BrowserView) rootView).setListener(new BrowserView.BrowserViewListener() {

                    // Closes the dialog that onBrowserViewClickClosePre opened.
                    @Override
                    public void onFinishRedirection() {
                        dismissLoading();
                    }

                    @Override
                    public void onClickClose() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onBrowserViewClickClosePre() {
                        showLoading();
                    }
                });
            } else {
                // The adapter reads these fields later, when pages are created; a null tab list
                // yields zero pages.
                this.wallTitle = config.getTitle();
                this.tabs = config.getTabs();
                this.listStyle = config.getListStyle();

                rootView = View.inflate(getActivity(),
                        ResourceHelper.getInstance(getActivity()).getLayoutId("mobvista_wall"), null);


                RelativeLayout titleLayout = (RelativeLayout) rootView
                        .findViewById(ResourceHelper.getInstance(getActivity()).getViewId("mobvista_rlayout_title"));

                // Title background precedence: a bitmap argument, then a drawable resource id,
                // then a colour resource id, then the mobvista_black colour.
                Bitmap bmTitleBack = getArguments().getParcelable("wall_title_background");
                if (bmTitleBack != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bmTitleBack);
                    titleLayout.setBackgroundDrawable(drawable);
                } else if (getArguments().containsKey("wall_title_background_id")) {
                    Drawable d = getResources().getDrawable(
                            getArguments().getInt("wall_title_background_id"));

                    if (d != null) {
                        titleLayout.setBackgroundDrawable(d);
                    } else {
                        titleLayout.setBackgroundResource(ResourceHelper
                                .getInstance(getActivity())
                                .getColorId("mobvista_gray"));
                    }
                } else if (getArguments().containsKey("wall_title_background_color")) {

                    // The stored int is passed to setBackgroundResource, so the argument has to be
                    // a resource id, not a packed colour value.
                    titleLayout
                            .setBackgroundResource(getArguments().getInt(
                                    "wall_title_background_color"));
                } else {
                    titleLayout.setBackgroundResource(ResourceHelper
                            .getInstance(getActivity())
                            .getColorId("mobvista_black"));
                }


                // Negative ids are ignored, leaving currentTab at its default 0.
                if (getArguments().containsKey("wall_current_tab_id")) {
                    int id = getArguments().getInt("wall_current_tab_id");
                    if (id >= 0) {
                        currentTab = id;
                    }
                }


                // The title row is built in code: a 52dp-wide close area holding the back icon,
                // then the logo.
                LinearLayout titleRow = new LinearLayout(getActivity());
                titleRow.setOrientation(LinearLayout.HORIZONTAL);
                titleRow.setGravity(Gravity.CENTER_VERTICAL);

                LinearLayout closeBtn = new LinearLayout(getActivity());
                closeBtn.setOrientation(LinearLayout.VERTICAL);
                closeBtn.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        DensityUtils.dip2px(getActivity(), 52),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                titleRow.addView(closeBtn, lp);

                closeBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // onReset is called before finishing the host activity, so it runs while
                        // getActivity() is still available.
                        WallFragment.this.onReset();
                        getActivity().finish();
                    }

                });


                ImageView backIconIv = new ImageView(getActivity());

                int iconId = ResourceHelper.getInstance(getActivity()).getDrawableId("mobvista_wall_back_bg");
                Drawable backIconDrawable = getResources().getDrawable(iconId);
                backIconIv.setBackgroundDrawable(backIconDrawable);
                backIconIv.setScaleType(ImageView.ScaleType.FIT_XY);

                closeBtn.addView(backIconIv, new LinearLayout.LayoutParams(
                        DensityUtils.dip2px(getActivity(), 25),
                        DensityUtils.dip2px(getActivity(), 23.5f)));


                ImageView logo = new ImageView(getActivity());
                Drawable logoDrawable = null;

                // Logo precedence mirrors the title background: bitmap argument, then resource id
                // (with the bundled logo if it resolves to null), then the bundled
                // mobvista_wall_img_logo.
                Bitmap logoBitmap = getArguments().getParcelable("wall_title_logo");
                if (logoBitmap != null) {
                    logoDrawable = new BitmapDrawable(logoBitmap);
                } else if (getArguments().containsKey("wall_title_logo_id")) {
                    logoDrawable = getResources().getDrawable(
                            getArguments().getInt("wall_title_logo_id"));

                    if (logoDrawable == null) {
                        logoDrawable = getResources()
                                .getDrawable(
                                        ResourceHelper.getInstance(getActivity()).getDrawableId("mobvista_wall_img_logo"));
                    }
                } else {

                    logoDrawable = getResources().getDrawable(
                            ResourceHelper.getInstance(getActivity()).getDrawableId("mobvista_wall_img_logo"));
                }

                logo.setBackgroundDrawable(logoDrawable);
                int logoHeight = DensityUtils.dip2px(getActivity(), 15.5f);
                // The logo is scaled to a fixed height while keeping its aspect ratio; for a
                // 200x50 drawable and logoHeight 31 px, the width is 200*31/50 = 124 px.
                // Multiplying before dividing keeps the precision that integer division would
                // otherwise lose.
                int logoWidth = logoDrawable.getIntrinsicWidth() * logoHeight / logoDrawable.getIntrinsicHeight();
                LinearLayout.LayoutParams logoParam = new LinearLayout.LayoutParams(logoWidth, logoHeight);
                logoParam.leftMargin = DensityUtils.dip2px(getActivity(), 10);
                titleRow.addView(logo, logoParam);

                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ll.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                titleLayout.addView(titleRow, ll);

                // Pages are created through this fragment's own FragmentManager, and the adapter
                // reads tabs, listStyle and the reporters from the enclosing fragment.
                pagerAdapter = new TabPagerAdapter(getFragmentManager());
                viewPager = (ViewPager) rootView.findViewById(ResourceHelper.getInstance(getActivity()).getViewId("mobvista_wall_pager"));
                viewPager.setAdapter(pagerAdapter);

                TabPageIndicator tabPageIndic = (TabPageIndicator) rootView.findViewById(ResourceHelper.getInstance(getActivity()).getViewId("mobvista_indicator"));
                int resId = ResourceHelper.getInstance(getActivity()).getColorId("mobvista_white");
                // The tab strip background defaults to the mobvista_white colour resource unless
                // the arguments supply a resource id.
                if (getArguments().containsKey("wall_tab_background_id")) {
                    resId = getArguments().getInt("wall_tab_background_id");
                }
                tabPageIndic.setBackgroundResource(resId);
                tabPageIndic.setViewPager(viewPager);

                UnderlinePageIndicator underLinePageIndicator = (UnderlinePageIndicator) rootView.findViewById(ResourceHelper.getInstance(getActivity()).getViewId("mobvista_underline_indicator"));
                // The argument is a colour resource id, so it is resolved to a colour value before
                // it is given to the indicator.
                if (getArguments().containsKey("wall_tab_line_background_id")) {
                    int lineColorId = getArguments().getInt("wall_tab_line_background_id");
                    int colorId = getResources().getColor(lineColorId);

                    underLinePageIndicator.setSelectedColor(colorId);
                }
                underLinePageIndicator.setViewPager(viewPager);
                // The underline indicator receives the pager's page changes and passes them to the
                // tab indicator, so both stay in step with swipes.
                underLinePageIndicator.setOnPageChangeListener(tabPageIndic);

            }
        } else if ("webview".equals(mode)) {

            String url = webUrl;
            rootView = new BrowserView(getActivity());
            ((BrowserView) rootView).loadUrl(url);

            ((BrowserView) rootView).setListener(new BrowserView.BrowserViewListener() {

                @Override
                public void onFinishRedirection() {
                    dismissLoading();
                }

                @Override
                public void onClickClose() {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onBrowserViewClickClosePre() {
                    showLoading();
                }
            });
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The requested page is applied only if it is above 0 and below the page count; it is then
        // set to -1 so later resumes do not jump back to it.
        if (currentTab > 0) {
            if (pagerAdapter != null) {
                if (pagerAdapter.getCount() > currentTab) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(currentTab);
                        currentTab = -1;
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores these keys, and it uses the presence of wall_state_mode to tell that
        // state was saved.
        outState.putString("wall_state_unit_id", unitId);
        outState.putString("wall_state_mode", mode);
        outState.putString("wall_state_web_url", webUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("wall_state_mode")) {
            unitId = savedInstanceState.getString("wall_state_unit_id");
            mode = savedInstanceState.getString("wall_state_mode");
            webUrl = savedInstanceState.getString("wall_state_web_url");
        }

        int defalutBgResId = ResourceHelper
                .getInstance(getActivity())
                .getColorId("mobvista_bg_main");
        // The main background comes from a colour resource id in the arguments, or
        // mobvista_bg_main otherwise, and is set on the whole activity window, not on this
        // fragment's view.
        int colorId = getArguments().containsKey("wall_main_background_id") ? getArguments().getInt("wall_main_background_id") : defalutBgResId;

        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(colorId)));

        // Created here, before onCreateView, so the pager's fragments receive non-null instances.
        impressionReporter = new EventReporter(unitId, "impression");
        clickReporter = new EventReporter(unitId, "click");
        reporter = new WallReporter(getActivity());

        clickHandler = new ClickHandler(getActivity(), unitId);
        // Redirection start shows the loading dialog and redirection failure or finish hides it;
        // the download and loading callbacks do nothing here.
        clickHandler.setTrackingListener(new MvNativeHandler.NativeTrackingListener() {

            @Override
            public void onStartRedirection(Campaign arg0, String arg1) {
                showLoading();
            }

            @Override
            public void onRedirectionFailed(Campaign arg0, String arg1) {
                dismissLoading();
            }

            @Override
            public void onFinishRedirection(Campaign arg0, String arg1) {
                dismissLoading();
            }

            @Override
            public void onDownloadStart(Campaign arg0) {
            }

            @Override
            public void onDownloadProgress(int arg0) {
            }

            @Override
            public void onDownloadFinish(Campaign arg0) {
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign arg0) {
            }

            @Override
            public void onDismissLoading(Campaign arg0) {
            }
        });

        // Wall data is requested only in wall mode, using the SDK's app id and key together with
        // the unit id.
        if ("wall".equals(mode)) {
            new WallLoader(getActivity()).load(SdkContext.getInstance().getAppId(), SdkContext.getInstance().getAppKey(), unitId);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Only wall mode reports the close and clears the cached click and impression events.
        if ("wall".equals(mode)) {

            // report that the wall was closed
            reporter.reportWallClose(unitId, SdkContext.getInstance().getAppId());
            // clear cached events
            clickReporter.clear();
            impressionReporter.clear();
        }
    }


    /**
     * Builds the dialog on first use: transparent and without a title, with a dismiss listener
     * that calls clickHandler.cancel(). The content comes from the wall_load_id layout if one is
     * given, or the bundled mobvista_wall_click_loading layout otherwise. Any exception is logged
     * and not rethrown, so a failed show leaves the screen unchanged.
     */
    public final void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new Dialog(getActivity());
                WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                loadingDialog.getWindow().setAttributes(params);
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Runs on every dismissal, whether from dismissLoading or from the user closing
                // the dialog, so closing it also cancels the click handler's current work.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        clickHandler.cancel();
                    }

                });
            }

            View v;
            if (getArguments() != null && getArguments().containsKey("wall_load_id")) {
                int viewId = getArguments().getInt("wall_load_id");
                v = View.inflate(getActivity(), viewId, null);
            } else {
                v = View.inflate(getActivity(), ResourceHelper.getInstance(getActivity()).getLayoutId("mobvista_wall_click_loading"), null);
            }

            loadingDialog.setContentView(v);

            loadingDialog.show();
        } catch (Exception e) {
            Log.e("", "Exception", e);
        }
    }

    /**
     * Does nothing if the fragment has no activity, the dialog was never created or it is not
     * showing; exceptions are only logged.
     */
    public final void dismissLoading() {
        try {
            if (getActivity() != null && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("", "Exception", e);
        }
    }

    final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.e("", "new fragment" + position);
            Fragment tabListFragment = new TabListFragment(getActivity(),
                    clickReporter, impressionReporter, clickHandler, unitId,
                    tabs.get(position), reporter, listStyle);
            Bundle b = new Bundle();
            // Only positive resource ids and non-empty placement ids are copied into the page's
            // arguments; other values are dropped, so the page sees no key.
            if (getArguments().containsKey("wall_button_background_id")) {
                int resId = getArguments().getInt("wall_button_background_id", 0);
                if (resId > 0) {
                    b.putInt("wall_button_background_id", resId);
                }
            }

            if (getArguments().containsKey("wall_load_id")) {
                int viewId = getArguments().getInt("wall_load_id", 0);
                if (viewId > 0) {
                    b.putInt("wall_load_id", viewId);
                }
            }

            if (getArguments().containsKey("wall_facebook_placement_id")) {
                String placementId = getArguments().getString("wall_facebook_placement_id");
                if (!TextUtils.isEmpty(placementId)) {
                    b.putString("wall_facebook_placement_id", placementId);
                }
            }

            tabListFragment.setArguments(b);
            return tabListFragment;
        }

        @Override
        public int getCount() {
            // A null tab list gives zero pages, so the pager stays empty rather than failing.
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab name is the page title that the tab indicator shows.
            return tabs.get(position).getName();
        }
    }

}
