/*
 * Grid adapter that shows each ImageItem's title under a thumbnail loaded from its file.
 */
package com.obvitra.photoframe.cutphotocollage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageGridAdapter extends ArrayAdapter<ImageItem>
{
	public ImageGridAdapter(Context context, int layoutId, ArrayList<ImageItem> items)
	{
		super(context, layoutId, R.id.textTitle, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// ArrayAdapter inflates or reuses the row and fills textTitle with the item's toString;
		// the next line replaces that text with the title.
		View row = super.getView(position, convertView, parent);
		ImageItem item = getItem(position);
		((TextView) row.findViewById(R.id.textTitle)).setText(item.getTitle());
		ImageLoader.getInstance().displayImage("file://" + item.getPath(), (ImageView) row.findViewById(R.id.imageThumb));
		return row;
	}
}
