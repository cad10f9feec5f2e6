package com.elrabex.base;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 机型判断
 */
public class PhoneModelUtils {

	/**
	 * MIUI V5 closes overlay windows, so the caller shows a Toast there instead.
	 */
	public static boolean isWindowAlterCloseByMIUIV5(Context context) {
		return "V5".equals(getSystemProperty("ro.miui.ui.version.name"));
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			Method get = properties.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return "";
		}
	}
}
