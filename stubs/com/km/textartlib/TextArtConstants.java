// Stand-in for the text art library: the intent extras its editor takes.
package com.km.textartlib;

public class TextArtConstants {
    public static final String EXTRA_FULL_SCREEN = "full_screen";
    public static final String EXTRA_TEXTURE = "texture";
    public static final String EXTRA_DONE_ICON = "done_icon";
    public static final String EXTRA_BACK_ICON = "back_icon";
    public static final String EXTRA_TAB_SELECTED_BACKGROUND = "tab_selected_background";
    public static final String EXTRA_TAB_BACKGROUND = "tab_background";
    public static final String EXTRA_SHOW_ADS = "show_ads";
    public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
    public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";
    public static final String EXTRA_MAIN_BACKGROUND = "main_background";
    public static final String EXTRA_RETURN_RESULT = "return_result";
}
