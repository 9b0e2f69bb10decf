package com.obvitra.photos.facebookcover.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils
{
	/**
	 * Decodes uri, or the file path when uri is null, halved while it stays at least reqWidth x
	 * reqHeight; without keepAspect scaled to exactly that size. Null when unreadable.
	 */
	public static Bitmap loadBitmap(Context context, int reqWidth, int reqHeight, boolean keepAspect, Uri uri, String path)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, uri, path, options);
			int sample = 1;
			while (sample * 2 * Math.max(reqWidth, 1) <= options.outWidth && sample * 2 * Math.max(reqHeight, 1) <= options.outHeight)
			{
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = decode(context, uri, path, options);
			return bitmap == null || keepAspect ? bitmap : Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, String path, BitmapFactory.Options options) throws IOException
	{
		if (uri == null)
		{
			return BitmapFactory.decodeFile(path, options);
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
