/*
 * Keeps values in one private SharedPreferences file named "lonsdle". Objects are Java-serialized,
 * Base64-encoded and stored as strings, then decoded the same way on reading. Every write uses
 * commit, which saves synchronously.
 */
package com.zenmelia.lonsdle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenmelia.lonsdle.finals.PreferenceFinals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 工具，对象以序列化后的字符串保存
 */
public class PreferencesUtil {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences("lonsdle", Context.MODE_PRIVATE);
	}

	public static void setTotalScreen(Context context, int width, int height, float density) {
		// Width, height and density are written in a single commit, so they are saved together.
		getSp(context).edit().putInt(PreferenceFinals.KEY_WIDTH, width)
				.putInt(PreferenceFinals.KEY_HEIGHT, height)
				.putFloat(PreferenceFinals.KEY_DEN, density).commit();
	}

	public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void setPreferences(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存对象，null 则删除
	 */
	public static void setPreferences(Context context, String key, Serializable obj) {
		// A null object removes the key instead of storing anything, so a later read returns null.
		if (obj == null) {
			remove(context, key);
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			// Base64 turns the serialized bytes into text that putString can hold.
			getSp(context).edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// Failures, such as an object that cannot be serialized, are printed and skipped,
			// leaving any earlier value in place.
			e.printStackTrace();
		}
	}

	/**
	 * 读取对象，没有则返回 null
	 */
	public static Object getPreferences(Context context, String key) {
		String encoded = getSp(context).getString(key, null);
		if (encoded == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A value that cannot be decoded or deserialized reads as null, the same as a missing
			// key; callers cast whatever comes back.
			return null;
		}
	}

	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
