package com.obvitra.photoframe.cutphotocollage;

import android.os.Environment;

public class StoragePaths
{
	/** The folder of saved cuts, outside the creations folder. */
	public static final String imageDir = Environment.getExternalStorageDirectory() + "/CutPhotoCollage/Cuts";
}
