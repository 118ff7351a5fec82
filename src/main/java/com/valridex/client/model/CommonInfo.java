package com.valridex.client.model;

import android.content.Context;
import android.os.Build;

import app.AppConfig;

/**
 * 
 * 手机终端统一信息
 * 
 */
public class CommonInfo {
	/**
	 * Shared instance, created lazily by getInstance or setPhoneInfo.
	 */
	static CommonInfo mCommonInfo;
	// 机器码
	private String mac = "";
	// 手机IMEI
	private String imei;
	// 渠道
	private String channel;
	// 手机型号
	private String model;
	// 手机厂商
	private String factory;
	// 软件版本
	private String version = String.valueOf(AppConfig.mapZoom);
	// 操作系统类型
	private String platform = "android";
	// 屏幕尺寸，例如：480*800
	private String screensize;
	// 分辨率，例如：240
	private String density;
	private String isSimulator;

	/**
	 * Synchronized, so only one thread can create the instance. Channel, factory, model and the
	 * simulator flag are set only when the instance is first created here.
	 */
	public static synchronized CommonInfo getInstance(Context context) {
		if (mCommonInfo == null) {
			mCommonInfo = new CommonInfo();
			// 渠道
			mCommonInfo.setChannel(AppConfig.appId);
			// 手机厂商
			mCommonInfo.setFactory(Build.MANUFACTURER);
			// 手机型号
			mCommonInfo.setModel(Build.MODEL);
			mCommonInfo.setImei(AppConfig.placeholder);
			// 是否为模拟器
			String isSimulator = "1";
			if (mCommonInfo.imei != null
					&& mCommonInfo.imei.equals("000000000000000"))
				isSimulator = "0";
			mCommonInfo.setIsSimulator(isSimulator);
		}

		// Runs on every call, not only on creation, so imei always follows the current
		// AppConfig.placeholder.
		mCommonInfo.setImei(AppConfig.placeholder);
		return mCommonInfo;
	}

	/**
	 * 获取mac地址
	 * 
	 * @return mac
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * 设置mac地址
	 * 
	 * @param mac
	 *            MAC地址
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * 获取imei码
	 * 
	 * @return imei码
	 */
	public String getImei() {
		return imei;
	}

	/**
	 * 设置IMEI码
	 * 
	 * @param imei
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * 获取渠道信息
	 * 
	 * @return 渠道信息
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * 设置渠道信息
	 * 
	 * @param channel
	 *            渠道信息
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * 获取手机型号
	 * 
	 * @return 手机型号
	 */
	public String getModel() {
		return model;
	}

	/**
	 * 设置手机型号
	 * 
	 * @param model
	 *            手机型号
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * 获取手机厂商
	 * 
	 * @return 手机厂商
	 */
	public String getFactory() {
		return factory;
	}

	/**
	 * 设置手机厂商
	 * 
	 * @param factory
	 *            手机厂商
	 */
	public void setFactory(String factory) {
		this.factory = factory;
	}

	/**
	 * 获取软件版本号
	 * 
	 * @return 软件版本号
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 获取操作系统类型
	 * 
	 * @return 操作系统类型
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * 获取屏幕尺寸，例如：480*800
	 * 
	 * @return 屏幕尺寸
	 */
	public String getScreensize() {
		return screensize;
	}

	/**
	 * 设置屏幕尺寸
	 * 
	 * @param screensize
	 *            屏幕尺寸，例如：480*800
	 */
	public void setScreensize(String screensize) {
		this.screensize = screensize;
	}

	/**
	 * 获取密度，例如：240
	 * 
	 * @return 密度
	 */
	public String getDensity() {
		return density;
	}

	/**
	 * 设置密度
	 * 
	 * @param density
	 *            密度，例如：240
	 */
	public void setDensity(String density) {
		this.density = density;
	}

	/**
	 * 是否是模拟器
	 * 
	 * @return 是否是模拟器
	 */
	public String getIsSimulator() {
		return isSimulator;
	}

	/**
	 * 是否是模拟器
	 * 
	 * @param isSimulator
	 *            是否是模拟器
	 */
	public void setIsSimulator(String isSimulator) {
		this.isSimulator = isSimulator;
	}

	/**
	 * 设置屏幕尺寸和密度
	 * 
	 * @param screensize
	 *            屏幕尺寸，例如：480*800
	 * @param density
	 *            密度，例如：240
	 */
	public void setPhoneInfo(String screensize, String density) {
		// Changes the shared instance, not this object. If this runs before getInstance, it
		// creates the instance with only factory and model. getInstance then skips its setup, so
		// channel and isSimulator stay null.
		if (mCommonInfo == null) {
			mCommonInfo = new CommonInfo();
			mCommonInfo.setFactory(Build.MANUFACTURER);
			mCommonInfo.setModel(Build.MODEL);
		}
		mCommonInfo.setScreensize(screensize);
		mCommonInfo.setDensity(density);
	}

}
