/*
 * Shared single instance of app and device details. Model and release come from Build when the
 * instance is created, while Init fills the package name and version from a Context.
 * AdPopupRequest reads these fields directly, and printMobileInfo needs the context that Init
 * stores.
 */
package com.qualetro.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SystemUtils {
	static String TAG = "SystemUtils";
	private static SystemUtils instance;
	Context context;
	String packageName;
	String appVersion;
	String deviceModel = Build.MODEL;
	String systemVersion = Build.VERSION.RELEASE;

	public static synchronized SystemUtils getInstance() {
		if (instance == null) {
			instance = new SystemUtils();
		}
		return instance;
	}

	public void Init(Context context) {
		// Keeping the application context means the shared instance does not hold on to the
		// calling activity.
		this.context = context.getApplicationContext();
		packageName = context.getPackageName();
		try {
			appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "no package info for " + packageName);
		}
	}

	// 打印手机信息，需要 READ_PHONE_STATE 权限
	public void printMobileInfo() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Log.i(TAG, "DeviceId=" + tm.getDeviceId() + " Line1Number=" + tm.getLine1Number()
				+ " NetworkOperator=" + tm.getNetworkOperatorName() + " PhoneType=" + tm.getPhoneType() + " Model=" + deviceModel + " Release=" + systemVersion);
	}
}
