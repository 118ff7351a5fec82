/*
 * Activity that receives WeChat SDK callbacks through IWXAPI.handleIntent, both when created and
 * for later intents. Requests are ignored. Any response records a share outcome in BaseApplication
 * under "WebShareResp", and then the activity closes.
 */
package com.valridex.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valridex.client.application.BaseApplication;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		showResult(resp);

		// The activity closes after every response, whatever its error code.
		finish();
	}

	private void showResult (BaseResp baseresp) {
		BaseApplication app= (BaseApplication) getApplication();
		// The flag is set to "0" first, so cancel, denial, unsupported and unknown codes all leave
		// "0". Only ERR_OK overwrites it with "1".
		app.putExtra("WebShareResp", "0");

		String result = "";
		switch (baseresp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			app.putExtra("WebShareResp", "1");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = "不支持错误";
			break;
		default:
			result = "发送返回";
			break;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(baseresp.transaction).append("  -----  ").append(result)
				.append("  ----  baseresp.getType = ").append(baseresp.getType());
	}
}
