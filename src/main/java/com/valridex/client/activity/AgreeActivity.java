/*
 * Shows a consent screen that must be accepted. Two styled paragraphs each contain an underlined,
 * tappable agreement title, and a pair of buttons either opens the agreement page or submits
 * consent. Tapping the title or the left button starts PublishActivity with
 * AppConfig.userAgreementUrl in the "html" extra. The right button posts an agree request to the
 * gateway. If the reply's isSuccess is "0", the activity stores isAgree as "true" and finishes;
 * otherwise it shows the server's error text or a default message. Back presses are ignored, so a
 * successful submission is the only path by which this screen closes itself.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;

import app.ActivityStack;
import app.AppConfig;
import app.ColoredText;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import http.ApiClient;

import callback.ResponseCallback;

public class AgreeActivity extends BaseTemplateActivity implements View.OnClickListener {

	private ApiClient gatewayClient;

	/**
	 * Click target laid over the agreement title in both paragraphs; it opens the same page as the
	 * left button.
	 */
	private class AgreementSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
			intent.putExtra("html", AppConfig.userAgreementUrl);
			startActivity(intent);
		}
	}

	@Override
	protected boolean useTemplate() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_d_left_but:
			Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
			intent.putExtra("html", AppConfig.userAgreementUrl);
			startActivity(intent);
			break;
		case R.id.agree_d_right_but:

			submitAgreement();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		gatewayClient = new ApiClient(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);

		// 初始化协议部分
		TextView agreeTextA = (TextView) findViewById(R.id.agree_d_text_a);
		ColoredText coloredTextA = new ColoredText();
		coloredTextA.appendColored("我们依据最新法律法规及监管政策要求，更新了", "#6d6d6d", (int)this.getResources().getDimension(R.dimen.w_dp_12));
		coloredTextA.appendColored("《易泊通用户服务协议》", "#65c4f2", (int)this.getResources().getDimension(R.dimen.w_dp_12));
		// 21 is the character count of the first segment, so the spans run from the start of the
		// bracketed title to the builder's current end. They are set before the closing sentence
		// is appended, which keeps that sentence outside the link. Any change to the leading text
		// means this offset must be recomputed.
		int titleStartA = 21;
		coloredTextA.setSpan(new UnderlineSpan(), titleStartA, coloredTextA.length(), 0);
		coloredTextA.setSpan(new AgreementSpan(), titleStartA, coloredTextA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		coloredTextA.appendColored("特此向您推送本提示。", "#6d6d6d", (int)this.getResources().getDimension(R.dimen.w_dp_12));
		agreeTextA.setText(coloredTextA.getText());
		// Without LinkMovementMethod the ClickableSpan would never receive taps.
		agreeTextA.setMovementMethod(LinkMovementMethod.getInstance());

		TextView agreeTextB = (TextView) findViewById(R.id.agree_d_text_b);
		ColoredText coloredTextB = new ColoredText();
		coloredTextB.appendColored("请您务必审慎阅读，并充分理解协议条款内容后使用易泊通产品和服务，点击同意代表您已阅读并同意", "#6d6d6d", (int)this.getResources().getDimension(R.dimen.w_dp_12));
		coloredTextB.appendColored("《易泊通用户服务协议》", "#65c4f2", (int)this.getResources().getDimension(R.dimen.w_dp_12));
		// Same scheme as the first paragraph: the leading segment here is 45 characters long.
		int titleStartB = 45;
		coloredTextB.setSpan(new UnderlineSpan(), titleStartB, coloredTextB.length(), 0);
		coloredTextB.setSpan(new AgreementSpan(), titleStartB, coloredTextB.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		coloredTextB.appendColored(" 如果您不同意，将可能影响使用易泊通产品和服务。", "#6d6d6d", (int)this.getResources().getDimension(R.dimen.w_dp_12));
		agreeTextB.setText(coloredTextB.getText());
		agreeTextB.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The empty body replaces the default finish, so back presses leave the user on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	private void submitAgreement() {
		showDefaultLoading(false);
		InfoPost post = new InfoPost();
		post.setCommand("user");
		post.setUserId(appData.getUserId());
		post.setMethod("agreeTJDP");
		post.setAgreementVersion(appData.getString("agreementVersion"));
		gatewayClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[] { post }, new ResponseCallback() {

			@Override
			public void onSuccess(String json) {

				// Loading is dismissed on both callback paths before any result or dialog is
				// shown.
				dismissLoading();

				new StringBuilder().append("用户授权  ").append(json);
				String isSuccess = getJsonValue(json, "isSuccess");
				String errorMSG = getJsonValue(json, "errorMSG");

				// "0" is the success code, and storing isAgree in appData records the consent. On
				// any other code the server's errorMSG is used when it is non-empty; otherwise the
				// fixed failure text is shown.
				if (isSuccess.equals("0")) {
					appData.setString("isAgree", "true");
					finish();
				} else {
					String errorText = "更新协议失败";
					if (!TextUtils.isEmpty(errorMSG)) {
						errorText = errorMSG;
					}
					EasyAlertDialog dialog = new EasyAlertDialog(ActivityStack.getInstance().currentActivity(), 5);
					dialog.setMessage(errorText).show();
				}
			}

			@Override
			public void onFailure(String error) {

				dismissLoading();

				new StringBuilder().append("用户授权失败  ").append(error);

				showNetworkError();
			}
		});
	}
}
