package com.obvitra.photos.crazymirror.util;

public class MirrorRegion {
	/** "left" (the image) or "right" (its mirror). */
	public String position;
	/** "left right top bottom" in background pixels. */
	public String bounds;
}
