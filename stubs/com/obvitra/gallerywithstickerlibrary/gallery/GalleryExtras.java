// Stand-in for the gallery library: the intent extras its picker takes.
package com.obvitra.gallerywithstickerlibrary.gallery;

public class GalleryExtras {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SHOW_TABS = "show_tabs";
    public static final String EXTRA_SHOW_SEARCH = "show_search";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SEARCH_ICON = "search_icon";
    public static final String EXTRA_TAB_SELECTED_BACKGROUND = "tab_selected_background";
    public static final String EXTRA_SUBTAB_BACKGROUND = "subtab_background";
    public static final String EXTRA_TOPBAR_BACKGROUND = "topbar_background";
    public static final String EXTRA_FROM_START_SCREEN = "from_start_screen";
    public static final String EXTRA_MULTI_SELECT = "multi_select";
}
