/*
 * Static accessors for the app's private "settings" SharedPreferences file. It holds two magnifier
 * switches, one for the cut screen and one for advanced edit, both off by default, and a current
 * colour that defaults to red.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class SettingsPrefs
{
	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static boolean isMagnifyCut(Context context)
	{
		return prefs(context).getBoolean("magnify_cut", false);
	}

	public static void setMagnifyCut(Context context, boolean on)
	{
		// apply writes to disk in the background; reads in the same process see the new value at
		// once.
		prefs(context).edit().putBoolean("magnify_cut", on).apply();
	}

	public static boolean isMagnifyAdvEdit(Context context)
	{
		return prefs(context).getBoolean("magnify_adv_edit", false);
	}

	public static void setMagnifyAdvEdit(Context context, boolean on)
	{
		prefs(context).edit().putBoolean("magnify_adv_edit", on).apply();
	}

	public static int getCurrentColor(Context context)
	{
		return prefs(context).getInt("current_color", Color.RED);
	}

	public static void setCurrentColor(Context context, int color)
	{
		prefs(context).edit().putInt("current_color", color).apply();
	}
}
