/*
 * Reads a text asset line by line into MirrorEffect objects. Each trimmed line must be wholly a
 * word name, a word background and one or more "left:" or "right:" regions of four whole numbers;
 * any other line is skipped. For a matching line, a second pattern walks the region part and adds
 * each region to the effect in order. A read failure is printed and the effects read so far are
 * returned.
 */
package com.obvitra.photos.crazymirror.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One effect a line, as the header of mirror.txt shows; other lines are skipped. */
public class MirrorListLoader {
	/**
	 * One region, for example "left:0 0 100 200", with the four numbers captured together.
	 */
	private static final String REGION = "(left|right):(\\d+\\s+\\d+\\s+\\d+\\s+\\d+)";
	/**
	 * Matches, for example, "sunset bg1 left:0 0 100 200 right:100 0 200 200", giving name
	 * "sunset", background "bg1" and the region text in group 3.
	 */
	private static final Pattern LINE = Pattern.compile("(\\w+)\\s+(\\w+)((\\s+" + REGION + ")+)");
	private static final Pattern REGIONS = Pattern.compile(REGION);

	public static ArrayList<MirrorEffect> load(Context context, String assetName) {
		ArrayList<MirrorEffect> list = new ArrayList<MirrorEffect>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
			String line;
			while ((line = reader.readLine()) != null) {
				Matcher m = LINE.matcher(line.trim());
				// matches needs the whole line to fit, so blank lines and comment lines are
				// dropped.
				if (!m.matches()) continue;
				MirrorEffect effect = new MirrorEffect();
				effect.name = m.group(1);
				effect.background = m.group(2);
				Matcher r = REGIONS.matcher(m.group(3));
				while (r.find()) {
					MirrorRegion region = new MirrorRegion();
					region.position = r.group(1);
					// Runs of spaces or tabs become one space, so "0   0 100 200" is stored as "0
					// 0 100 200".
					region.bounds = r.group(2).replaceAll("\\s+", " ");
					effect.regions.add(region);
				}
				list.add(effect);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
