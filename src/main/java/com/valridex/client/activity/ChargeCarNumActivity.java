/*
 * Lets the user confirm or type the plate number of the car to charge at one charge gun, then runs
 * two server checks in a row before opening the pre-charge screen. On create, gun details arrive
 * as JSON in the intent. They fill the header views and trigger a lookup of any plate already
 * occupying the gun's space, which is prefilled. Pressing submit posts canCharge. Only on result
 * "0" does it post allowOrNot with the stored phone, and only on "0" there does it start
 * ChargeBeforehandActivity. The chargeGunVo field, set from the intent, supplies the gun code to
 * the submit handler and to both response handlers.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import cn.key.CarNumberLayout2;
import app.ui2.EasyAlertDialog;
import json.JsonUtils;
import keyboard.PasswordKeyboard;
import app.ActivityStack;
import http.ApiClient;
import app.prefs.UserPrefs;
import util.StringUtils;

import com.valridex.client.R;
import com.valridex.client.model.CanCharge;
import com.valridex.client.model.ChargeGunDetail;
import com.valridex.client.model.ChargeGunVo;
import com.valridex.client.model.InfoPost;

public class ChargeCarNumActivity extends BaseTemplateActivity implements View.OnClickListener {
	private ApiClient requestClient;// 网络请求

	private CarNumberLayout2 carNumLayout;
	private LinearLayout editLayout;
	private TextView submitButton;

	private ChargeGunVo chargeGunVo;
	private TextView gunCodeView;
	private TextView chargeKwView;
	private TextView stationNameView;

	private PasswordKeyboard numberKeyboard;
	private UserPrefs preferenceStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_car_num);

		preferenceStore = new UserPrefs(getApplicationContext());
		requestClient = new ApiClient(getApplicationContext());
		initViews();

	}

	@Override
	protected void onDestroy() {
		// dismissKeyboard is called on the class, not the numberKeyboard instance, so whatever
		// keyboard is showing is closed before the activity goes away.
		PasswordKeyboard.dismissKeyboard();
		super.onDestroy();
	}
	/**
	 * 初始化控件
	 */
	private void initViews(){
		setTitle("充电车辆");
		gunCodeView = (TextView) findViewById(R.id.charge_car_num_num);
		chargeKwView = (TextView) findViewById(R.id.charge_car_num_chargekw);
		carNumLayout = (CarNumberLayout2) findViewById(R.id.charge_car_num_tl_carnum);
		stationNameView = (TextView) findViewById(R.id.charge_car_num_name);
		editLayout = (LinearLayout) findViewById(R.id.charge_car_num_edit_ll_bg);
		submitButton = (TextView) findViewById(R.id.charge_car_num_submit);

		// The listener is attached before numberKeyboard is created below; its callbacks that
		// touch the keyboard only run on later user input, by which time the field is set.
		carNumLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {
			@Override
			public void onCarNumChanged(String carNum) {
				if(carNum == null) return;
				// Plates under seven characters keep the gray background and a disabled submit
				// button; six characters stay disabled and the seventh enables submit with the
				// blue background.
				if(carNum.length() < 7){
					editLayout.setBackgroundResource(R.drawable.bg_car_num_gray);
					submitButton.setEnabled(false);
					return;
				}

				editLayout.setBackgroundResource(R.drawable.bg_car_num_blue);
				submitButton.setEnabled(true);
			}

			@Override
			public void onCarNumClick() {
				numberKeyboard.show();
			}

			@Override
			public void onLetterMode() {
				numberKeyboard.setNumericMode(false);
			}

			@Override
			public void onNumberMode() {
				numberKeyboard.setNumericMode(true);
			}
		});
		// Built with carNumLayout as its target view, after the listener that drives its show and
		// mode switches is in place.
		numberKeyboard = new PasswordKeyboard(this,true,carNumLayout);

		loadChargeGunFromIntent();
	}

	private void loadOccupyCarNum(String gunCode){
		showLoading("加载中...", false);
		InfoPost post = new InfoPost();
		post.setCommand("charge");
		post.setMethod("getOccupyCarNum");
		post.setChargeGunCode(gunCode);

		// Posts a one-element batch to the gateway; the parsed isSuccess value of the response
		// picks one of three branches below.
		requestClient.post(getClass().getName(),"https://mapi.parking.example/tcserver/gateway",new InfoPost[] {post}, new ResponseCallback() {
			@Override
			public void onSuccess(String responseInfo) {
				dismissLoading();
				ChargeGunDetail gunDetail = JsonUtils.fromJson(responseInfo,ChargeGunDetail.class);

				//先清空车牌,获取到车牌号码就填入
				carNumLayout.setText("");
				// 0 fills a returned plate (an empty plate leaves the field cleared), 1 shows the
				// server's errorMSG in a tip dialog when present, and any other value shows a
				// generic error.
				switch (gunDetail.getIsSuccess()){
					case 0:
						String carNum = gunDetail.getCarNum();
						if(StringUtils.isEmptyOrNull(carNum)){
							return;
						}
						carNumLayout.setText(carNum);
						submitButton.setEnabled(true);	//扫码后可以直接提交
						break;
					case 1:
						String errorMSG = getJsonField(responseInfo,"errorMSG");
						if(StringUtils.isEmptyOrNull(errorMSG)){
							return;
						}
						showTipDialog(errorMSG,5);
						break;
					default:
						showErrorMessage("未知异常");
						break;
				}
			}

			@Override
			public void onFailure(String errorInfo) {
				// Failure only hides the loading indicator; the field keeps whatever it held,
				// because the clearing above runs only on success.
				dismissLoading();
			}
		});
	}
	
	/**
	 * 从意图,检查充电枪
	 */
	private void loadChargeGunFromIntent() {
		// The extra holds a ChargeGunDetail as JSON; when it is missing, chargeGunVo stays null
		// and no occupied-plate lookup is made.
		String chargeGunDetail = getIntent().getStringExtra("chargegundetail");
		if(StringUtils.isEmptyOrNull(chargeGunDetail)) return;

		ChargeGunDetail gunDetail = JsonUtils.fromJson(chargeGunDetail,ChargeGunDetail.class);
		chargeGunVo = gunDetail.getChargeGunVo();
		gunCodeView.setText(chargeGunVo.getChargeGunCode());
		if(StringUtils.isEmptyOrNull(chargeGunVo.getChargeTypeName())){
			// For chargeKw 7 and type name "AC" the label reads "7kW AC"; with no type name it
			// reads "7kW ".
			chargeKwView.setText(chargeGunVo.getChargeKw() + "kW ");
		}else{
			chargeKwView.setText(chargeGunVo.getChargeKw() + "kW " + chargeGunVo.getChargeTypeName());
		}
		stationNameView.setText(chargeGunVo.getChargeStationName());
		
		//根据充电枪的号码,获取占用车位的车牌号
		loadOccupyCarNum(chargeGunVo.getChargeGunCode());
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reads the gun code from chargeGunVo, so it depends on the intent having carried gun
		// details.
		case R.id.charge_car_num_submit:
        	//检查是否可以充电
			checkCanCharge(chargeGunVo.getChargeGunCode());
			break;
		default:
			break;
		}
	}

	/**
	 * 判断用户是否可以充电
	 */
	private void checkCanCharge(String gunCode) {
		showLoading("加载中...", false);
		InfoPost post = new InfoPost();
		post.setUserId(appData.getUserId());
		post.setTopic(appData.getTopic());
		post.setChargeGunCode(gunCode);	//充电枪号码
		// The plate is read from the field at submit time, so edits made after the prefill are
		// what the server checks.
		post.setCarNum(carNumLayout.getCarNum());
		post.setSourceChannel("0");
		post.setCommand("charge");
		post.setMethod("canCharge");

		requestClient.post(
				getClass().getName(), "https://mapi.parking.example/tcserver/gateway",
				new InfoPost[] {post},
				new ResponseCallback() {
					
					@Override
					public void onSuccess(String responseInfo) {
						dismissLoading();
						
						// Top-level result "0" moves on to the phone check, "1" is read further by
						// subCode, and anything else shows a generic error.
						String isSuccess = getResultCode(responseInfo);
						switch (isSuccess) {
						case "0":
							String phone = preferenceStore.getStringOrEmpty("phone");
							// The phone comes from the value UserPrefs holds under the key
							// "phone", not from anything typed on this screen.
							checkPhoneAllowed(chargeGunVo.getChargeGunCode(),phone);
							break;
						case "1":
							CanCharge canCharge = JsonUtils.fromJson(responseInfo, CanCharge.class);
							String subCode = canCharge.getSubCode();
							// subCode "1" shows a single-button dialog with the message. subCode
							// "2" offers cancel or viewing the order. Any other subCode does
							// nothing visible.
							switch (subCode) {
							case "1":
								if(!StringUtils.isEmptyOrNull(canCharge.getErrorMSG())){
									new EasyAlertDialog(ChargeCarNumActivity.this, 1)
									.setMessage(canCharge.getErrorMSG())
									.setConfirmText("我知道了")
									.setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
										@Override
										public void onConfirm(EasyAlertDialog dialog) {
											dialog.dismiss();
										}
									})
									.show();
								}
								break;
							case "2":
								if(!StringUtils.isEmptyOrNull(canCharge.getErrorMSG())){
									EasyAlertDialog alertDialog = new EasyAlertDialog(ChargeCarNumActivity.this, 0);
									alertDialog.setMessage(canCharge.getErrorMSG())
									.setLeftText("取消")
									.setRightText("查看订单")
									.setOperationListener(new EasyAlertDialog.OperationCallback() {
										@Override
										public void onLeft(EasyAlertDialog dialog) {
											dialog.dismiss();
										}

										@Override
										public void onRight(EasyAlertDialog dialog) {
											dialog.dismiss();
											startClass(ChargeOrderInfoActivity.class);
											// Along with finish(), this removes both the scanning
											// screen and this one from the stack, so the order
											// info screen is left on top of whatever preceded
											// them.
											ActivityStack.getInstance().finishClass(ScanningChargingActivity.class);
											finish();
										}
									}).show();
								}
							default:
								break;
							}
							break;
						default:
							showErrorMessage("未知异常");
							break;
						}
					}

					@Override
					public void onFailure(String errorInfo) {
						dismissLoading();
					}
				});

	}

	/**
	 * 判断手机号是否在允许使用指定的充电枪
	 */
	private void checkPhoneAllowed(String gunCode,String phone) {
		showLoading("加载中...", false);
		InfoPost post = new InfoPost();
		post.setUserId(appData.getUserId());
		post.setTopic(appData.getTopic());
		post.setChargeGunCode(gunCode);	//充电枪号码
		post.setPhone(phone);
		post.setCommand("charge");
		post.setMethod("allowOrNot");
		
		requestClient.post(
				getClass().getName(), "https://mapi.parking.example/tcserver/gateway",
				new InfoPost[] {post},
				new ResponseCallback() {
					
					@Override
					public void onSuccess(String responseInfo) {
						dismissLoading();
						String isSuccess = getResultCode(responseInfo);

						switch (isSuccess){
							case "0":
								Intent intent = new Intent(getApplicationContext(), ChargeBeforehandActivity.class);
								// The next screen receives the gun code and the plate as typed,
								// under the keys "chargeguncode" and "carnum".
								intent.putExtra("chargeguncode", chargeGunVo.getChargeGunCode());
								intent.putExtra("carnum", carNumLayout.getCarNum());
								startIntent(intent);
								break;
							case "1":
								CanCharge canCharge = JsonUtils.fromJson(responseInfo, CanCharge.class);
								if(!StringUtils.isEmptyOrNull(canCharge.getErrorMSG())){
									new EasyAlertDialog(ChargeCarNumActivity.this, 1)
											.setMessage(canCharge.getErrorMSG())
											.setConfirmText("我知道了")
											.setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
												@Override
												public void onConfirm(EasyAlertDialog dialog) {
													dialog.dismiss();
												}
											})
											.show();
								}
								break;
							default:
								showErrorMessage("未知异常");
								break;
						}
					}

					@Override
					public void onFailure(String errorInfo) {
						dismissLoading();
					}
				});

	}

	@Override
	protected boolean useTemplate() {
		return true;
	}

}
