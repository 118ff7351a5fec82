/*
 * Lets the user edit a bound car record that arrives as the "CarList" intent extra: plate number,
 * plate color, fuel type, brand, body color and an activation flag. loadCarInfo fills a snapshot
 * of saved values and the views, and the listeners on the plate layout, radio groups and switch
 * then keep the working values (numColor, the type group's tag, brand, color, isOnline) and the
 * submit button's enabled state up to date. Brand and color are picked in PublishActivity,
 * launched for a result, and come back through onActivityResult. Submitting sends a modifyCarInfo
 * request only when hasChanges finds a difference from the snapshot, and closeActivity confirms
 * and then sends deleteBindedCar. Both requests need userid and topic in appData, and without them
 * the user is sent to LoginActivity.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.AppConfig;
import app.Logger;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import cn.key.CarNumberLayout2;

import com.valridex.client.R;
import com.valridex.client.model.CarList;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;
import com.valridex.client.view.SwitchButton;

import json.JsonUtils;

import keyboard.PasswordKeyboard;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

public class NewMyCarEditActivity extends BaseTemplateActivity implements
		View.OnClickListener {

	private RadioGroup typeGroup;
	private RadioGroup radioGroup;
	private RadioButton electricRadio;
	private RadioButton blueRadio;
	private RadioButton blackRadio;
	private RadioButton yellowRadio;
	private RadioButton greenRadio;
	private RadioButton gasRadio;
	private TextView brandText;
	private TextView colorText;
	private TextView attestationText;
	private TextView submitButton;
	private SwitchButton activationSwitch;
	private CarNumberLayout2 carNumLayout;
	private PasswordKeyboard plateKeyboard;
	private LinearLayout bgLayout;

	/**
	 * numColor is one of "blue", "black", "yellow" or "green" and is set only by the plate-color
	 * radio listener. While it is empty, the submit button stays disabled.
	 */
	private String numColor = "";
	private String brand = "";
	private String color = "";
	/**
	 * Holds "1" or "0". It starts from savedOnline and then follows the switch, and it is sent
	 * unchanged in the modify request.
	 */
	private String isOnline;
	/**
	 * carId identifies the car in both the modify and delete requests. ccCarId and
	 * carNumForValidation are passed to CarValidationActivity.
	 */
	private String carId;
	private String ccCarId;
	private String carNumForValidation;
	/**
	 * These snapshot fields are assigned only in loadCarInfo. hasChanges compares the current
	 * selections against them.
	 */
	private String savedCarNum;
	private String savedCarType;
	private String savedBrand;
	private String savedColor;
	private String savedNumColor;
	private String savedOnline;

	private ApiClient apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_my_car_edit);
		apiClient = new ApiClient(getApplicationContext());
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The keyboard is dismissed through a static call, so it is not left showing after this
		// screen is destroyed.
		PasswordKeyboard.dismissKeyboard();
		super.onDestroy();
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results whose extras carry isWebView=true are used. The request code picks brand or
		// color, and an empty or null value leaves the earlier choice and its text untouched.
		if (data != null) {
			boolean isWebView = data.getBooleanExtra("isWebView", false);
			if (isWebView) {
				if (requestCode == 31181) {
					String result = data.getStringExtra("carBrand");
					if (!StringUtils.isEmptyOrNull(result)) {
						brand = result;
						brandText.setText(result);
						// Changing the text to dark replaces the gray placeholder color that
						// loadCarInfo uses when nothing is chosen.
						brandText.setTextColor(Color.parseColor("#222222"));
					}
				} else if (requestCode == 31182) {
					String result = data.getStringExtra("carColor");
					if (!StringUtils.isEmptyOrNull(result)) {
						color = result;
						colorText.setText(result);
						colorText.setTextColor(Color.parseColor("#222222"));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.new_my_car_edit_tv_carbrand:
				PasswordKeyboard.dismissKeyboard();
				Intent brandIntent = new Intent(getApplicationContext(), PublishActivity.class);
				brandIntent.putExtra("html", AppConfig.carBrandUrl);
				// The request code 31181 sends the returned "carBrand" extra to the brand branch
				// of onActivityResult. 31182 does the same for color.
				startActivityForResult(brandIntent, 31181);
				break;

			case R.id.new_my_car_edit_tv_color:
				PasswordKeyboard.dismissKeyboard();
				Intent colorIntent = new Intent(getApplicationContext(), PublishActivity.class);
				colorIntent.putExtra("html", AppConfig.carColorUrl);
				startActivityForResult(colorIntent, 31182);
				break;

			case R.id.new_my_car_edit_submit:
				// When nothing differs from the loaded record, only a notice is shown and no
				// request is sent.
				if (!hasChanges()) {
					new EasyAlertDialog(this, 1)
							.setMessage("请修改车辆信息")
							.setConfirmText("知道了")
							.show();
				} else {
					String typeTag = (String) typeGroup.getTag();
					String carNum = carNumLayout.getCarNum();
					// An empty plate and one shorter than 7 characters get the same message. For
					// example, 6 characters shows the dialog, while 7 or 8 characters reach
					// modifyCar, so the last check always holds when it is reached.
					if ("".equals(carNum)) {
						createDialog("请输入完整的车牌号码", 1);
					} else if (carNum.length() < 7) {
						createDialog("请输入完整的车牌号码", 1);
					} else if (carNum.length() >= 7) {
						modifyCar(carNum, typeTag);
					}
				}
				break;

			case R.id.new_my_car_edit_ly_bg:
				PasswordKeyboard.dismissKeyboard();
				break;

			case R.id.new_my_car_edit_tv_attestation:
				PasswordKeyboard.dismissKeyboard();
				// Validation uses ccCarId and carNumForValidation from the loaded record. Unsaved
				// edits must therefore be saved before opening it, or the screen would validate
				// values that no longer match what is shown.
				if (hasChanges()) {
					new EasyAlertDialog(this, 1)
							.setMessage("请先保存已修改的信息再尝试")
							.setConfirmText("知道了")
							.show();
					return;
				}
				Intent intent = new Intent(getApplicationContext(), CarValidationActivity.class);
				intent.putExtra("CarId", ccCarId);
				intent.putExtra("CarNum", carNumForValidation);
				startIntent(intent);
				break;
		}
	}

	private void initViews() {
		setTitle("车辆信息");
		setRightText("删除");
		carNumLayout = (CarNumberLayout2) findViewById(R.id.new_my_car_edit_tl_carnum);
		bgLayout = (LinearLayout) findViewById(R.id.new_my_car_edit_ll_bg);
		submitButton = (TextView) findViewById(R.id.new_my_car_edit_submit);
		radioGroup = (RadioGroup) findViewById(R.id.new_my_car_edit_radioGroup);
		typeGroup = (RadioGroup) findViewById(R.id.new_my_car_edit_iv_type);
		electricRadio = (RadioButton) findViewById(R.id.new_my_car_edit_type_ele);
		greenRadio = (RadioButton) findViewById(R.id.new_my_car_edit_radioGreen);
		brandText = (TextView) findViewById(R.id.new_my_car_edit_tv_carbrand);
		colorText = (TextView) findViewById(R.id.new_my_car_edit_tv_color);
		activationSwitch = (SwitchButton) findViewById(R.id.new_my_car_edit_activation);
		gasRadio = (RadioButton) findViewById(R.id.new_my_car_edit_type_gus);
		blueRadio = (RadioButton) findViewById(R.id.new_my_car_edit_radioBlue);
		yellowRadio = (RadioButton) findViewById(R.id.new_my_car_edit_radioYellow);
		blackRadio = (RadioButton) findViewById(R.id.new_my_car_edit_radioBlack);
		attestationText = (TextView) findViewById(R.id.new_my_car_edit_tv_attestation);

		// These callbacks read plateKeyboard only when they run. The keyboard is built just after
		// this listener is registered and before initInput, so it exists by the time input can
		// start.
		carNumLayout.setCNLayoutListener(new CarNumberLayout2.CNLayoutListener() {

			@Override
			public void onCarNumClick() {
				plateKeyboard.show();
			}

			@Override
			public void onNumberMode() {
				plateKeyboard.setNumericMode(true);
			}

			@Override
			public void onLetterMode() {
				plateKeyboard.setNumericMode(false);
			}

			@Override
			public void onCarNumChanged(String carNum) {
				if (carNum != null) {
					int length = carNum.length();
					// For example, a 6-character plate gets the gray background, while 7 or more
					// gets the blue one.
					if (length < 7) {
						bgLayout.setBackgroundResource(R.drawable.bg_car_num_gray);
					} else {
						bgLayout.setBackgroundResource(R.drawable.bg_car_num_blue);
					}
					// eight-character plates are green new-energy plates
					if (length == 8) {
						greenRadio.setChecked(true);
						electricRadio.setChecked(true);
					}
					updateSubmitState();
				}
			}
		});
		plateKeyboard = new PasswordKeyboard(this, true, carNumLayout);
		carNumLayout.initInput();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice writes the color name that is sent as carNumColor and compared with
				// savedNumColor.
				switch (checkedId) {
					case R.id.new_my_car_edit_radioBlue:
						numColor = "blue";
						break;

					case R.id.new_my_car_edit_radioBlack:
						numColor = "black";
						break;

					case R.id.new_my_car_edit_radioYellow:
						numColor = "yellow";
						break;

					case R.id.new_my_car_edit_radioGreen:
						numColor = "green";
						// A green plate forces the electric type. Checking electricRadio runs the
						// typeGroup listener's type_ele case, which sets the tag to "1".
						electricRadio.setChecked(true);
						break;
				}
				updateSubmitState();
			}
		});

		// The fuel type is stored as the group's view tag ("0" for gas, "1" for electric) rather
		// than in a field. hasChanges, updateSubmitState and the submit handler all read it from
		// there.
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.new_my_car_edit_type_gus:
						typeGroup.setTag("0");
						break;

					case R.id.new_my_car_edit_type_ele:
						typeGroup.setTag("1");
						break;
				}
				updateSubmitState();
			}
		});

		activationSwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
			@Override
			public void onSwitchOn() {
				// Turning the switch on takes effect at once, while turning it off waits for
				// confirmation.
				isOnline = "1";
			}

			@Override
			public void onSwitchOff() {
				new EasyAlertDialog(NewMyCarEditActivity.this, 0)
						.setMessage("关闭激活将会导致停车后无法收到订单\n是否确认关闭激活")
						.setLeftTextAndColor("看看再说", Color.parseColor("#07C4DD"))
						.setRightTextAndColor("确认关闭", Color.parseColor("#07C4DD"))
						.setOperationListener(new EasyAlertDialog.OperationCallback() {
							@Override
							public void onLeft(EasyAlertDialog dialog) {
								dialog.dismiss();
								// Cancelling puts the switch back on and leaves isOnline at its
								// earlier value.
								activationSwitch.setOnSwitchOnOff(true);
							}

							@Override
							public void onRight(EasyAlertDialog dialog) {
								dialog.dismiss();
								isOnline = "0";
							}
						})
						.show();
			}
		});
		// loadCarInfo runs after every listener is registered. Its setChecked calls therefore fire
		// those listeners, which is what sets numColor and refreshes the submit state. Without
		// this order numColor would stay empty and hasChanges would report a change.
		loadCarInfo();
	}

	private void updateSubmitState() {
		String carNum = carNumLayout.getCarNum();
		String typeTag = (String) typeGroup.getTag();
		// For example, a 7-character plate with blue selected and the tag "0" enables submit. The
		// same state with a 6-character plate, or with no plate color checked, disables it.
		if (StringUtils.isEmptyOrNull(numColor) || carNum.length() < 7 || StringUtils.isEmptyOrNull(typeTag)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	private boolean hasChanges() {
		String carNum = carNumLayout.getCarNum();
		String typeTag = (String) typeGroup.getTag();
		// Any single difference counts as a change. Plate, type, plate color, brand, color and
		// activation are each compared with String.equals against the loaded snapshot.
		return !carNum.equals(savedCarNum)
				|| !typeTag.equals(savedCarType)
				|| !numColor.equals(savedNumColor)
				|| !brand.equals(savedBrand)
				|| !color.equals(savedColor)
				|| !isOnline.equals(savedOnline);
	}

	private void loadCarInfo() {
		// The activity relies on this extra being present, since every saved field and view below
		// is filled from it.
		CarList car = (CarList) getIntent().getSerializableExtra("CarList");
		savedCarNum = car.getCarNum();
		savedCarType = car.getCarType();
		String checkMotorNum = car.getCheckMotorNum();
		savedBrand = car.getCarBrand();
		savedColor = car.getCarColor();
		savedNumColor = car.getCarNumColor();
		savedOnline = car.getIsOnline();
		// carId and ccCarId are both taken from getCcCarId, so modify, delete and validation all
		// refer to the same id.
		carId = car.getCcCarId();
		ccCarId = car.getCcCarId();
		carNumForValidation = car.getCarNum();
		brand = car.getCarBrand();
		color = car.getCarColor();

		carNumLayout.setText(savedCarNum);
		// The tag is set straight from the saved type, so it holds that value even when
		// savedCarType is neither "0" nor "1" and no radio is checked.
		typeGroup.setTag(savedCarType);
		switch (savedNumColor) {
			case "blue":
				blueRadio.setChecked(true);
				break;

			case "black":
				blackRadio.setChecked(true);
				break;

			case "yellow":
				yellowRadio.setChecked(true);
				break;

			case "green":
				greenRadio.setChecked(true);
				break;
		}

		switch (savedCarType) {
			case "0":
				gasRadio.setChecked(true);
				break;

			case "1":
				electricRadio.setChecked(true);
				break;
		}

		if (StringUtils.isEmptyOrNull(savedBrand)) {
			brandText.setText("请选择");
			brandText.setTextColor(Color.parseColor("#666666"));
		} else {
			brandText.setText(savedBrand);
			brandText.setTextColor(Color.parseColor("#222222"));
		}

		if (StringUtils.isEmptyOrNull(savedColor)) {
			colorText.setText("请选择");
			colorText.setTextColor(Color.parseColor("#666666"));
		} else {
			colorText.setText(savedColor);
			colorText.setTextColor(Color.parseColor("#222222"));
		}

		// The verification state picks the status label. "0" and "2" also get their own highlight
		// colors, while "1" and "3" keep the layout's color.
		switch (checkMotorNum) {
			case "0":
				attestationText.setText("未认证");
				attestationText.setTextColor(Color.parseColor("#07C4DD"));
				break;

			case "1":
				attestationText.setText("认证成功");
				break;

			case "2":
				attestationText.setText("认证失败");
				attestationText.setTextColor(Color.parseColor("#FF6666"));
				break;

			case "3":
				attestationText.setText("认证中");
				break;
		}

		// isOnline is set here as well as the switch position, because the switch listener is not
		// relied on to fill it. Values other than "0" and "1" leave both untouched.
		switch (savedOnline) {
			case "0":
				isOnline = "0";
				activationSwitch.setOnSwitchOnOff(false);
				break;

			case "1":
				isOnline = "1";
				activationSwitch.setOnSwitchOnOff(true);
				break;
		}
	}

	/**
	 * The loading indicator is shown before the login check and is dismissed on every path,
	 * whether the check fails or the request succeeds or errors. The post is sent as a one-element
	 * array together with this class's name.
	 */
	private void modifyCar(String carNum, String typeTag) {
		showLoading("加载中...", false);
		if (appData.getString("userid") != null && appData.getString("topic") != null) {
			InfoPost post = new InfoPost();

			post.setCommand("carOperation");
			post.setMethod("modifyCarInfo");
			post.setUserId(appData.getString("userid"));
			post.setTopic(appData.getString("topic"));
			post.setCarNum(carNum);
			post.setCarNumColor(numColor);
			post.setCarType(typeTag);
			post.setCarBrand(brand);
			post.setCarColor(color);
			post.setIsOnline(isOnline);
			post.setCarId(carId);

			apiClient.request(
					getClass().getName(),
					"https://api.parking.example/tcserver/gateway",
					new InfoPost[]{post},
					new ResponseCallback() {
						@Override
						public void onSuccess(String json) {
							dismissLoading();
							Logger.logDebug("修改车辆信息json" + json);
							PostInfo postInfo = JsonUtils.fromJson(json, PostInfo.class);
							int isSuccess = postInfo.getIsSuccess();
							// Code 0 closes the screen, 1 shows the server's message and 2 shows a
							// retry notice. Any other code only hides the loading indicator.
							switch (isSuccess) {
								case 0:
									finish();
									break;

								case 1:
									// subCode is captured for the dialog callback. When it equals
									// "1", confirming the message also closes the screen, and any
									// other value leaves the user on the form.
									String subCode = postInfo.getSubCode();
									new EasyAlertDialog(NewMyCarEditActivity.this, 1)
											.setMessage(postInfo.getErrorMSG())
											.setConfirmTextAndColor("知道了", Color.parseColor("#07C4DD"))
											.setConfirmListener(new EasyAlertDialog.ConfirmCallback() {
												@Override
												public void onConfirm(EasyAlertDialog dialog) {
													dialog.dismiss();
													if (!StringUtils.isEmptyOrNull(subCode) && subCode.equals("1")) {
														finish();
													}
												}
											})
											.show();
									break;

								case 2:
									showToastDialog("绑定失败,请重试", 1);
									break;
							}
						}

						@Override
						public void onError(String errorMsg) {
							dismissLoading();
							showNetworkError();
						}
					}
			);
		} else {
			dismissLoading();
			startClass(LoginActivity.class);
			showToast("请先登录");
		}
	}

	/**
	 * This follows the same flow as modifyCar, but the post carries only the user, topic and car
	 * id. The ccCarId parameter hides the field of the same name.
	 */
	private void deleteCar(String ccCarId) {
		showLoading("加载中...", false);
		if (appData.getString("userid") != null && appData.getString("topic") != null) {
			InfoPost post = new InfoPost();

			post.setCommand("carOperation");
			post.setMethod("deleteBindedCar");
			post.setUserId(appData.getString("userid"));
			post.setTopic(appData.getString("topic"));
			post.setCarId(ccCarId);

			apiClient.request(
					getClass().getName(),
					"https://api.parking.example/tcserver/gateway",
					new InfoPost[]{post},
					new ResponseCallback() {
						@Override
						public void onSuccess(String json) {
							dismissLoading();
							Logger.logDebug("删除车辆json" + json);
							PostInfo postInfo = JsonUtils.fromJson(json, PostInfo.class);
							int isSuccess = postInfo.getIsSuccess();
							switch (isSuccess) {
								case 0:
									finish();
									break;

								case 1:
									createDialog(postInfo.getErrorMSG(), 1);
									break;

								case 2:
									createDialog("删除失败", 1);
									break;

								// Code 9 sends the user to LoginActivity without a message. Codes
								// 1 and 2 show a dialog, and other codes only hide the loading
								// indicator.
								case 9:
									startClass(LoginActivity.class);
									break;
							}
						}

						@Override
						public void onError(String errorMsg) {
							dismissLoading();
							showNetworkError();
						}
					}
			);
		} else {
			dismissLoading();
			startClass(LoginActivity.class);
			showToast("请先登录");
		}
	}

	@Override
	protected void closeActivity() {
		new EasyAlertDialog(NewMyCarEditActivity.this, 0)
				.setMessage("删除车辆将会导致停车后无法收到订单\n是否确认删除车辆")
				.setLeftTextAndColor("看看再说", Color.parseColor("#07C4DD"))
				.setRightTextAndColor("确认删除", Color.parseColor("#07C4DD"))
				.setOperationListener(new EasyAlertDialog.OperationCallback() {
					@Override
					public void onLeft(EasyAlertDialog dialog) {
						dialog.dismiss();
					}

					@Override
					public void onRight(EasyAlertDialog dialog) {
						dialog.dismiss();
						deleteCar(carId);
					}
				})
				.show();
	}
}
