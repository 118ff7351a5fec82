/*
 * Lets a logged-in user bind a licence plate. The user types it through a custom keyboard attached
 * to a CarNumberLayout2, picks a plate colour and toggles a type, then submits. The colour lives
 * in carNumColor and is updated by the radio listener. The type lives in typeLayout's tag as "0"
 * or "1" and is flipped by toggleType. The plate is read into carNum only at submit.
 * postRegisterData sends one addCar request and, on success, records the new car in UserPrefs
 * before closing or offering the car list.
 */
package com.valridex.client.activity;

import android.graphics.Color;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.Logger;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import cn.key.CarNumberLayout2;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;

import app.ui2.EasyAlertDialog;

import http.ApiClient;

import json.JsonUtils;

import keyboard.PasswordKeyboard;

import app.prefs.UserPrefs;

/**
 * 车牌注册界面
 */
public class RegisterActivity extends BaseTemplateActivity implements
		View.OnClickListener {

	private ApiClient apiClient;
	/**
	 * Maps the checked radio button to the colour word sent as carNumColor. An id outside the four
	 * cases keeps the previous colour, which starts as "blue".
	 */
	RadioGroup.OnCheckedChangeListener plateColorListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.register_radioBlue:
				carNumColor = "blue";
				break;
			case R.id.register_radioGreen:
				carNumColor = "green";
				break;
			case R.id.register_radioYellow:
				carNumColor = "yellow";
				break;
			case R.id.register_radioBlack:
				carNumColor = "black";
				break;
			}

		}
	};
	/**
	 * Created anew in onWindowFocusChanged each time the window gains focus, so it is null until
	 * the window first has focus.
	 */
	PasswordKeyboard keyboard;
	private RelativeLayout registerButton;
	private RadioGroup radioGroup;
	private RadioButton registerRadioGreen;
	private LinearLayout typeLayout;
	private TextView gasType;
	private TextView eType;
	/**
	 * Filled from carNumberLayout2 only when the submit button is pressed; postRegisterData and
	 * its success handler read this value.
	 */
	private String carNum = "";
	private String carNumColor = "blue";
	private CarNumberLayout2 carNumberLayout2;
	private UserPrefs prefs;
	/**
	 * Shows the keyboard. The idle handler returns false, so the message queue removes it after
	 * its first idle call.
	 */
	private void setUpKeyboard() {
		keyboard.show();
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				return false;
			}
		});

	}
	/**
	 * Every view is looked up here, so setContentView must already have run; onLayoutReady keeps
	 * that order.
	 */
	private void initView() {
		setTitle("绑定车牌");
		backImage.setVisibility(View.VISIBLE);
		backText.setVisibility(View.GONE);
		registerButton = (RelativeLayout)findViewById(R.id.activity_register_btn_submit);
		radioGroup = (RadioGroup) findViewById(R.id.activity_register_radioGroup);
		registerRadioGreen = (RadioButton) findViewById(R.id.register_radioGreen);
		radioGroup.setOnCheckedChangeListener(plateColorListener);
		carNumberLayout2 = (CarNumberLayout2) findViewById(R.id.register_tl_carnum);
		typeLayout = (LinearLayout) findViewById(R.id.activity_register_iv_type) ;
		gasType = (TextView) findViewById(R.id.activity_register_type_gus);
		eType = (TextView) findViewById(R.id.activity_register_type_ele);
		registerButton.setClickable(true);
		// The layout reports which kind of character it expects next, and the keyboard switches
		// between numeric and letter keys to match.
		carNumberLayout2.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {

			@Override
			public void onLetterMode() {
				Logger.logVerbose("------onClickOtherListener");
				keyboard.setNumericMode(false);

			}

			@Override
			public void onNumberMode() {
				Logger.logVerbose("------onClickProvinceListener");
				keyboard.setNumericMode(true);
			}

			@Override
			public void onCarNumClick() {
				keyboard.show();
			}

			@Override
			public void onCarNumChanged(String carNumberComplete) {
				// An 8-character plate checks the green colour and, if the type tag is still "0",
				// flips it to "1". A 7-character plate changes nothing here. The tag must already
				// hold a String, since it is cast and compared directly.
				if (carNumberComplete != null && carNumberComplete.length() == 8) {
					registerRadioGreen.setChecked(true);
					if (((String) typeLayout.getTag()).equals("0")) {
						toggleType();
					}
				}
			}
		});
	}

	/**
	 * 切换充电方式
	 */
	private void toggleType() {
		// Flips the tag between "0" and "1", swaps the background drawable and emphasises the
		// label for the new choice. Going from "0", eType is emphasised and gasType is dimmed. Any
		// tag other than "0" takes the else branch and ends as "0".
		String type = (String) typeLayout.getTag();
		// The keyboard is dismissed and then shown again in numeric mode in both branches, so
		// toggling always leaves numeric keys up.
		PasswordKeyboard.dismissKeyboard();
		if ("0".equals(type)) {
			keyboard.setNumericMode(true);
			keyboard.show();
			typeLayout.setBackgroundResource(R.drawable.mod_btn_ele);
			typeLayout.setTag("1");
			highLight(gasType, eType);

		} else {
			keyboard.setNumericMode(true);
			keyboard.show();
			typeLayout.setBackgroundResource(R.drawable.mod_btn_gus);
			typeLayout.setTag("0");
			highLight(eType, gasType);
		}
	}

	/**
	 * 绑定车牌提交数据
	 */

	private void postRegisterData(final String type) {
		// The loader is shown before the login check, so the early-return path has to dismiss it
		// itself.
		showLoading("加载中...", false);
		// Both a user id and a topic are required. If either is empty, the user is sent to
		// LoginActivity and no request is made.
		if(prefs.getStringOrEmpty("userid").isEmpty()||prefs.getStringOrEmpty("topic").isEmpty()){
			dismissLoading();
			startClass(LoginActivity.class);
			showToast("请先登录");
			return;
		}
		InfoPost infoPost = new InfoPost();
		infoPost.setCommand("carOperation");
		infoPost.setMethod("addCar");
		infoPost.setUserId(prefs.getStringOrEmpty("userid"));
		infoPost.setTopic(prefs.getStringOrEmpty("topic"));
		infoPost.setCarNum(carNum);
		infoPost.setCarNumColor(carNumColor);
		infoPost.setCarType(type);


		// The gateway takes an array of commands; here it holds only this one addCar request.
		InfoPost[] posts = { infoPost };
		apiClient.post(getClass().getName(),
				"https://mapi.gateway.example/tcserver/gateway",
				posts, new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						dismissLoading();
						Logger.logVerbose("注册json--------" + response);
						PostInfo postInfo = JsonUtils.fromJson(response,
								PostInfo.class);
						// isSuccess 0 stores the car; 2 shows a retry message; 9 sends the user to
						// log in and closes this screen; 1 shows the server's errorMSG. Any other
						// code only hides the loader.
						switch (postInfo.getIsSuccess()) {
						case 0:
							// These keys record the plate as the first car: index 0 for the plate
							// and the online flag, a list count of 1 and an online count of 0. The
							// online flag is taken from the first entry of the returned car list.
							prefs.setString("carNum0", carNum);
							prefs.setString("creditLine", postInfo.getCreditLine());
							prefs.setInt("carOnlineNum",0);
							prefs.setInt("carListNum", 1);
							prefs.setString("isOnline0", postInfo.getCarList().get(0).getIsOnline());
							// An empty message closes the screen at once. Otherwise the message
							// appears in a two-button dialog: the right button opens
							// NewMyCarActivity, and the left one just closes this screen.
							String msg = postInfo.getErrorMSG().trim();
							if (msg != null) {
								if("".equals(msg)){
									finish();
								}else{
									new EasyAlertDialog(RegisterActivity.this,
											0).setMessage(msg).setOperationListener(new EasyAlertDialog.OperationCallback() {

										@Override
										public void onRight(EasyAlertDialog ead) {
											ead.dismiss();
											startClass(NewMyCarActivity.class);
											finish();
										}

										@Override
										public void onLeft(EasyAlertDialog ead) {
											ead.dismiss();
											finish();
										}
									}).show();
								}
							} else {
								finish();
							}

							break;
						case 2:
							showToastDialog("注册失败，请重试", 1);

							break;
						case 9:
							showToastDialog("请先登录", 1);
							startClassAndFinish(LoginActivity.class);
							
							break;
						case 1:
							createDialog(postInfo.getErrorMSG(),
									6);
							break;

						default:
							break;
						}

					}

					@Override
					public void onFailure(String error) {
						dismissLoading();
						showNetworkError();
					}
				});
	}

	/**
	 * The first argument gets the light grey and the second the dark colour, so callers pass the
	 * label to dim first.
	 */
	private void highLight(TextView dimmed, TextView emphasised) {
		dimmed.setTextColor(Color.parseColor("#B3BCC6"));
		emphasised.setTextColor(Color.parseColor("#171e2f"));
	}

	@Override
	protected void onLayoutReady() {
		// The layout is set first, then the HTTP client and preferences are created, then initView
		// runs. initView looks up views, and later handlers use apiClient and prefs.
		setContentView(R.layout.activity_register);
		apiClient = new ApiClient(getApplicationContext());
		prefs = new UserPrefs(getApplicationContext());
		initView();
	}

	@Override
	protected void closeActivity() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_register_ly_blank:
			PasswordKeyboard.dismissKeyboard();
			break;

		case R.id.activity_register_btn_submit:
			// Plate length picks the action. An empty plate sets the "register" preference and
			// closes the screen. One to six characters shows a prompt. Seven or more posts the
			// binding, so a 7-character plate is submitted and a 6-character one is refused.
			String type = (String) typeLayout.getTag();
			carNum = carNumberLayout2.getCarNum();
			if(carNum.length()==0){
				prefs.setString("register", "register");
				finish();
			}else if(carNum.length()<7){
				showTipDialog("请输入完整车牌号",6);
			}else if(carNum.length()>=7){
				postRegisterData(type);
			}
			break;

		case R.id.activity_register_iv_type:
			toggleType();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		PasswordKeyboard.dismissKeyboard();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press of a held back key hides the custom keyboard and closes the screen;
		// the method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			PasswordKeyboard.dismissKeyboard();
			finish();
		}
		return false;
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Focus can be gained many times, for example after a dialog closes. Each time, a
			// fresh keyboard is attached to carNumberLayout2 and shown.
			keyboard = new PasswordKeyboard(this, true, carNumberLayout2);
			setUpKeyboard();
		}
	}
	@Override
	protected void hideKeyboardAndBack() {
		// Sets the same "register" marker as submitting an empty plate, then closes the screen.
		prefs.setString("register", "register");
		finish();
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}




}
