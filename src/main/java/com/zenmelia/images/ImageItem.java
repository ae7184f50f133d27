/*
 * Holds a picture's path and a thumbnail that is either supplied through setBitmap or decoded from
 * the path on first request.
 */
package com.zenmelia.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一张选中的图片：文件路径和用于显示的缩略图。相册选的图片没有预先给缩略图，
 * 第一次 getBitmap 时按路径解码一张缩小的图。
 */
public class ImageItem {
	/** 缩略图的最大边长(像素) */
	private static final int THUMB_SIZE = 256;

	public String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			int sample = 1;
			// The sample doubles while both halved sides stay at least 256; for example, 3000x2000
			// stops at sample 4 and decodes to about 750x500.
			while (options.outWidth / (sample * 2) >= THUMB_SIZE
					&& options.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			// A failed decode leaves bitmap null, so the next call tries again.
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
