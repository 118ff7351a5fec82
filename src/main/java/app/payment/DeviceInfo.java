/*
 * Keeps device and app details in static fields and helpers. init must run before getDeviceId2,
 * getPackageName or getVersionName, since each one reads the static context. ipAddress is computed
 * once, when the class is initialized, by scanning the network interfaces.
 */
package app.payment;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import app.util2.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {
	public static Context context;
	// 设备ID
	public static String deviceId = null;
	// 型号
	public static String product = android.os.Build.PRODUCT;

	public static void init(Application app) {
		// Only the first call stores a context; the application context is kept rather than the
		// caller's component.
		if (context == null) {
			context = app.getApplicationContext();
		}
	}

	/**
	 * 取操作系统版本
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	// IP地址
	public static final String ipAddress = findIpAddress();
	public static int counterC;
	public static int counterD;
	public static int counterE;

	public static String getDeviceId2() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.getDeviceId();
		} catch (Exception e) {
			// Any failure, including a missing permission or a context that was never set, returns
			// an empty string.
			return "";
		}
	}

	/**
	 * 返回包名
	 * 
	 * @return
	 */
	public static String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * 
	 * 获取版本名称，如1.0,1.1
	 * 
	 * @return 版本名称
	 */
	public static String getVersionName() {
		String name = "";
		try {
			// A package that cannot be found leaves the empty string.
			name = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;

	}

	// 返回第一个非回环的 IPv4 地址
	private static String findIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();
				while (enumIpAddress.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddress.nextElement();
					// Interfaces and addresses are scanned in enumeration order and the first
					// non-loopback IPv4 address wins; null comes back if none is found or the scan
					// throws.
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			System.err.print("error");
		} catch (Exception e) {
			Logger.log(Logger.TAG, e.getMessage());
		}
		return null;
	}

}
