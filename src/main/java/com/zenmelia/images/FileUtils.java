/*
 * Writes a Bitmap as a JPEG at quality 90 into a Photo folder on external storage and returns the
 * file's path.
 */
package com.zenmelia.images;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的保存
 */
public class FileUtils {
	/**
	 * 把图片存成 JPEG 文件：外部存储下的 Photo/picName.jpg
	 *
	 * @return 文件的完整路径，保存失败返回 null
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Photo");
		// Opening the stream truncates any existing file with the same name.
		File f = new File(dir, picName + ".jpg");
		FileOutputStream out = null;
		try {
			if (!dir.exists()) {
				// If the folder still cannot be made, opening the stream throws and the method
				// returns null.
				dir.mkdirs();
			}
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The close in finally runs after the return value is chosen; a failure to close is
			// only logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
