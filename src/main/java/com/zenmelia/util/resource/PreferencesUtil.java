/*
 * Keeps values in one private SharedPreferences file. General objects go through Java
 * serialization and are stored as Base64 text under their key, while booleans, screen size and
 * density use typed entries. A key must be read the way it was written: getPreferences decodes an
 * object, and getStringPreferences returns the raw stored text, so an object key read that way
 * gives Base64.
 */
package com.zenmelia.util.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenmelia.lanyangdianzi.finals.PreferenceFinals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 偏好设置：对象序列化后以Base64文本保存，null表示删除
 */
public class PreferencesUtil {
	private static final String NAME = "lanyangdianzi";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setPreferences(Context context, String key, Object value) {
		SharedPreferences.Editor editor = get(context).edit();
		// A null value removes the key, and getPreferences then returns null for it.
		if (value == null) {
			editor.remove(key);
		} else {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(value);
				out.close();
				editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// commit writes to disk synchronously; its success flag is ignored.
		editor.commit();
	}

	public static void setPreferences(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static Object getPreferences(Context context, String key) {
		// A missing key gives null before any decoding is tried.
		String text = get(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.DEFAULT)));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getStringPreferences(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean def) {
		return get(context).getBoolean(key, def);
	}

	/** 保存屏幕宽高和密度 */
	public static void setTotalScreen(Context context, int width, int height, float density) {
		get(context).edit().putInt(PreferenceFinals.KEY_WIDTH, width)
				.putInt(PreferenceFinals.KEY_HEIGHT, height)
				.putFloat(PreferenceFinals.KEY_DEN, density).commit();
	}
}
