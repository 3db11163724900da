/*
 * Builds navigation targets from one of the MenuSection fields HOME, APP_STORE or GAME_STORE,
 * setting its sub type or content type before returning it. Each call returns the object held in
 * that field itself, not a new one, so later setter calls act on the same object that earlier
 * callers received. The top-list helpers map TOP_HOT, TOP_NEW and TOP_DOWNLOAD to the matching
 * header-banner, banner or content type.
 */
package app.hunter.com.commons;

import app.hunter.com.display.MenuSection;

/**
 * This is statics navigation point of store. See MenuSection for details
 */
public class StoreNavigation {

    /** HOME section with the given sub type */
    public static MenuSection homeWithTab(MenuSection.SubType subType) {
        MenuSection section = MenuSection.HOME;
        section.setSubType(subType);
        return section;
    }

    /**
     * Any other type, including null, skips every setter, so APP_STORE is returned with no content
     * type change made here.
     */
    public static MenuSection headerBannerFor(AppConstants.TopListType type){
        MenuSection path = MenuSection.APP_STORE;

        if (type == AppConstants.TopListType.TOP_HOT){
            path.setContentType(MenuSection.ContentType.TOP_HOT_HEADER_BANNER);
        }
        else if (type == AppConstants.TopListType.TOP_NEW){
            path.setContentType(MenuSection.ContentType.TOP_NEW_HEADER_BANNER);
        }
        else if (type == AppConstants.TopListType.TOP_DOWNLOAD){
            path.setContentType(MenuSection.ContentType.TOP_DOWNLOAD_HEADER_BANNER);
        }
        return path;
    }


    /**
     * Same mapping as headerBannerFor, but to the plain banner content types.
     */
    public static MenuSection bannerFor(AppConstants.TopListType type){
        MenuSection path = MenuSection.APP_STORE;

        if (type == AppConstants.TopListType.TOP_HOT){
            path.setContentType(MenuSection.ContentType.TOP_HOT_BANNER);
        }
        else if (type == AppConstants.TopListType.TOP_NEW){
            path.setContentType(MenuSection.ContentType.TOP_NEW_BANNER);
        }
        else if (type == AppConstants.TopListType.TOP_DOWNLOAD){
            path.setContentType(MenuSection.ContentType.TOP_DOWNLOAD_BANNER);
        }
        return path;
    }

    /**
     * Content-list counterpart of bannerFor, with the same handling of unmatched or null types.
     */
    public static MenuSection contentFor(AppConstants.TopListType type){
        MenuSection path = MenuSection.APP_STORE;

        if (type == AppConstants.TopListType.TOP_HOT){
            path.setContentType(MenuSection.ContentType.TOP_HOT_CONTENT);
        }
        else if (type == AppConstants.TopListType.TOP_NEW){
            path.setContentType(MenuSection.ContentType.TOP_NEW_CONTENT);
        }
        else if (type == AppConstants.TopListType.TOP_DOWNLOAD){
            path.setContentType(MenuSection.ContentType.TOP_DOWNLOAD_CONTENT);
        }
        return path;
    }


    public static MenuSection collection(){
        MenuSection section = MenuSection.APP_STORE;
        section.setContentType(MenuSection.ContentType.COLLECTION);
        return section;
    }

    /**
     * Only the exact string "app" selects APP_STORE. Every other value, such as "game" or "App",
     * selects GAME_STORE, and null throws NullPointerException.
     */
    public static MenuSection categoryStore(String categoryType) { //app, game
        MenuSection section = MenuSection.GAME_STORE;
        if(categoryType.equals("app")){
            section = MenuSection.APP_STORE;
        }

        section.setContentType(MenuSection.ContentType.CATEGORY);
        return section;
    }


    /**
     * true picks TOP_NEW_BANNER and false picks TOP_DOWNLOAD_BANNER on GAME_STORE; there is no hot
     * variant for games here.
     */
    public static MenuSection gameBanner(boolean isSliderBanner) {
        MenuSection section = MenuSection.GAME_STORE;

        if (isSliderBanner)
            section.setContentType(MenuSection.ContentType.TOP_NEW_BANNER);
        else
            section.setContentType(MenuSection.ContentType.TOP_DOWNLOAD_BANNER);
        return section;
    }

    /**
     * Same choice as gameBanner, but between the new and download content types.
     */
    public static MenuSection gameContent(boolean isTopNew) {
        MenuSection section = MenuSection.GAME_STORE;

        if (isTopNew)
            section.setContentType(MenuSection.ContentType.TOP_NEW_CONTENT);
        else
            section.setContentType(MenuSection.ContentType.TOP_DOWNLOAD_CONTENT);
        return section;
    }
}
