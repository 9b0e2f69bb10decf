/*
 * An immutable pair of a display title and a file path, used as one grid entry.
 */
package com.obvitra.photoframe.cutphotocollage;

public class ImageItem
{
	private final String title;
	private final String path;

	public ImageItem(String title, String path)
	{
		this.title = title;
		this.path = path;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPath()
	{
		return path;
	}
}
