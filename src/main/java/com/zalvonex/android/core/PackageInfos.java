/*
 * Looks up the calling app's own PackageInfo.
 */
package com.zalvonex.android.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInfos {
	private PackageInfos() {
		// Utility class
	}

	public static PackageInfo get(Context context) {
		Check.notNull(context);
		try {
			String name = context.getPackageName();
			PackageManager packageManager = context.getPackageManager();
			// Flags 0 requests no optional details such as activities or permissions.
			PackageInfo info = packageManager.getPackageInfo(name, 0);
			return info;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is reported as null rather than thrown.
			return null;
		}
	}
}
