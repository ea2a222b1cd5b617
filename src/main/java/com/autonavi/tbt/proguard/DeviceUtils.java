/*
 * Reads facts about the app itself from the PackageManager: package name, label, version name and
 * signing certificate. getSha1AndPackage digests the certificate and joins the digest to the
 * package name, and AuthThread sends that string to the licence server.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Facts about the app for the request headers and signatures.
 */
public class DeviceUtils {
	/** "SHA1 of the signing certificate;package name", the SHA1 as colon-separated upper-case hex. */
	public static String getSha1AndPackage(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null && info.signatures.length > 0) {
				// Only the first signature is digested; with no signatures the result is just ';'
				// followed by the package name.
				byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
				for (byte b : digest) {
					if (sb.length() > 0)
						sb.append(':');
					// The 0xff mask keeps negative bytes as two hex digits: (byte)-1 gives FF, not
					// FFFFFFFF.
					sb.append(String.format("%02X", b & 0xff));
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e, "DeviceUtils", "getSha1AndPackage()");
		}
		// Also reached after a logged failure, so the package part is always present.
		return sb.append(';').append(context.getPackageName()).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package gives an empty version instead of an exception.
			return "";
		}
	}
}
