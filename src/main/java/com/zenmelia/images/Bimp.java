/*
 * Static, process-wide holder for the chosen images and for the count already shown.
 */
package com.zenmelia.images;

import java.util.ArrayList;

/**
 * 选中的图片(进程内共享)。max 是界面已加载显示的张数，不大于 tempSelectBitmap.size()。
 */
public class Bimp {
	public static int max = 0;

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
