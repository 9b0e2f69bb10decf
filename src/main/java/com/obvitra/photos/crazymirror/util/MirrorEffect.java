/*
 * Holds one effect read by MirrorListLoader: its name, its background name and its regions in the
 * order they appeared.
 */
package com.obvitra.photos.crazymirror.util;

import java.util.ArrayList;
import java.util.List;

/** One line of mirror.txt. */
public class MirrorEffect {
	public String name;
	public String background;
	public List<MirrorRegion> regions = new ArrayList<MirrorRegion>();
}
