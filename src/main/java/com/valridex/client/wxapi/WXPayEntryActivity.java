/*
 * Activity that receives WeChat SDK callbacks and forwards payment results. handleIntent runs on
 * creation and on each new intent. A pay-type response is rebroadcast with its SDK error code, and
 * then the activity finishes. On creation the activity also records the display size and adjusts
 * the height on some screens.
 */
package com.valridex.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valridex.client.application.BaseApplication;

import app.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	int screenWidth;
	int screenHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
		screenHeight = metric.heightPixels;   // 屏幕高度（像素）
		// With integer division, screenHeight/1280 is 1 only for heights from 1280 to 2559. So a
		// 720-wide screen that reports 1184 is divided by 0.925, giving roughly 1280.
		if(screenHeight/1280!=1){
			if(screenWidth==720){
				screenHeight = (int) (screenHeight/0.925);
			}
		}
		// The same rule applies to 1080-wide screens against 1920, so a reported height of 1776
		// becomes roughly 1920.
		if(screenHeight/1920!=1){
			if(screenWidth==1080){
				screenHeight = (int) (screenHeight/0.925);
			}
		}
		BaseApplication app = (BaseApplication)getApplication();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.logVerbose("微信返回状态值    onReq   " + req.getType());
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.logVerbose("微信返回状态值    resp   " + resp.getType());
		Logger.logVerbose("微信返回状态值    ConstantsAPI.COMMAND_PAY_BY_WX   " + resp.errCode);
		// Only pay responses are broadcast and close the activity. Other response types are only
		// logged, and the activity stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent();
			intent.setAction("com.valridex.client.wxapi.WXPayEntryActivity");
			// Receivers must listen for this exact action and read this exact extra key, spelled
			// as shown.
			intent.putExtra("WeeChatPayErrCode",resp.errCode);
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
