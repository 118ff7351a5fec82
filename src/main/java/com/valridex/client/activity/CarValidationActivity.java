/*
 * Shows a car's plate number one character per cell and collects an engine number and a VIN to
 * verify the car through the gateway. initViews reads the CarId, CarNum and activity extras;
 * CarNum must be non-null because its length drives the cell loop. Two text watchers apply one
 * rule: submit is enabled only when both trimmed fields are non-empty. When onClick receives the
 * submit view, it checks the fields again and calls verifyCar. The response leads to a success
 * dialog, to an error dialog that offers manual verification through ArtificialValidationActivity,
 * or to a busy message.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;

import app.base.BaseTemplateActivity;
import app.Logger;
import app.ui2.EasyAlertDialog;
import json.JsonUtils;
import http.ApiClient;
import callback.ResponseCallback;
import util.StringUtils;

/**
 * 描述:车辆认证页面
 */

public class CarValidationActivity extends BaseTemplateActivity implements
		View.OnClickListener {

	/**
	 * Sent with the verification request and passed on under the extra key "carId".
	 */
	private String CarId;
	private String CarNum;
	private EditText et_motornum;
	private EditText et_vinum;
	private TextView tv_submit;

	/**
	 * The "activity" extra; only the manual-verification button passes it on, and only when it is
	 * non-empty.
	 */
	private String activity;
	private ApiClient gatewayClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the views are set up so that verifyCar always has a client.
		gatewayClient = new ApiClient(this.getApplicationContext());
		setContentView(R.layout.activity_car_validation);
		initViews();

	}

	private void initViews() {


		setTitle("认证车辆");
		Intent intent = getIntent();
		CarId = intent.getStringExtra("CarId");
		CarNum = intent.getStringExtra("CarNum");
		activity = intent.getStringExtra("activity");
		LinearLayout plateLayout = (LinearLayout) findViewById(R.id.validation_ll_bg);
		int cellCount = plateLayout.getChildCount();

		// 逐位显示车牌号
		for (int i = 0; i < cellCount && i < CarNum.length(); i++) {
			TextView view = (TextView) plateLayout.getChildAt(i);
			view.setText(String.valueOf(CarNum.charAt(i)));
		}
		// Only the last cell is hidden when the plate is shorter; in the 7-character, 8-cell case,
		// cell 7 is hidden.
		if (CarNum.length() < cellCount) {
			plateLayout.getChildAt(cellCount - 1).setVisibility(View.GONE);

		}

		et_motornum = (EditText) findViewById(R.id.validation_et_motornum);
		et_vinum = (EditText) findViewById(R.id.validation_et_vinum);
		tv_submit = (TextView) findViewById(R.id.validation_submit);
		et_motornum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads both fields rather than just s, because whether submit is enabled depends
				// on both.
				String viNum = et_vinum.getText().toString().trim();
				String motorNum = et_motornum.getText().toString().trim();
				if (StringUtils.isEmptyOrNull(viNum)
						|| StringUtils.isEmptyOrNull(motorNum)) {
					tv_submit.setEnabled(false);
				} else {
					tv_submit.setEnabled(true);

				}

			}
		});
		et_vinum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This watcher mirrors the engine-number watcher, so an edit to either field
				// checks both again.
				String viNum = et_vinum.getText().toString().trim();
				String motorNum = et_motornum.getText().toString().trim();
				if (StringUtils.isEmptyOrNull(viNum)
						|| StringUtils.isEmptyOrNull(motorNum)) {
					tv_submit.setEnabled(false);
				} else {
					tv_submit.setEnabled(true);

				}

			}
		});
	}

	private void verifyCar(String motorNum, String viNum) {
		hideKeyboard();
		// Both response callbacks dismiss this loading dialog.
		showLoading("加载中...", true);

		InfoPost infoPost = new InfoPost();
		infoPost.setCommand("carOperation");
		infoPost.setMethod("carVerify");
		infoPost.setUserId(appData.getString("userid"));
		infoPost.setTopic(appData.getString("topic"));
		infoPost.setMotorNum(motorNum);
		infoPost.setViNum(viNum);
		infoPost.setCarId(CarId);

		gatewayClient.request(getClass().getName(), "https://api.carpark.example/server/gateway",
						new InfoPost[] { infoPost }, new ResponseCallback() {

							@Override
							public void onSuccess(String content) {
								Logger.logDebug("车辆认证---------------------------json" + content);
								dismissLoading();

								PostInfo postInfo = JsonUtils.fromJson(
										content, PostInfo.class);
								// isSuccess 0 means verified, 1 means a business error with a
								// message, and 2 gets a busy dialog.
								switch (postInfo.getIsSuccess()) {
								case 0:
									// The message depends on the sum of the two credit lines: 0 +
									// 0 gives "车辆验证成功", and any other sum gives "验证成功".
									if (postInfo.getCarNumCreditLine()
											+ postInfo.getMotorNumCreditLine() == 0) {

										createDialog("车辆验证成功", 4);
									} else {
										createDialog("验证成功", 4);
									}
		
									break;
								case 1:
									EasyAlertDialog alertDialog = new EasyAlertDialog(
											CarValidationActivity.this,
											0);
									alertDialog
											.setMessage(postInfo.getErrorMSG())
											.setLeftTextAndColor("知道了",
													Color.parseColor("#07C4DD"))
											.setRightTextAndColor("人工验证",
													Color.parseColor("#07C4DD"))
											.setOperationListener(
													new EasyAlertDialog.OperationCallback() {
														@Override
														public void onRight(
																EasyAlertDialog dialog) {
															dialog.dismiss();
															// Opens manual verification with only the plate and
															// car id; the "activity" extra is not passed on from
															// here.
															Intent intent = new Intent(
																	getApplicationContext(),
																	ArtificialValidationActivity.class);
															intent.putExtra(
																	"CarNum",
																	CarNum);
															intent.putExtra(
																	"carId",
																	CarId);
															startIntent(intent);

														}

														@Override
														public void onLeft(
																EasyAlertDialog dialog) {
															dialog.dismiss();
														}
													}).show();

									break;
								case 2:

									createDialog("系统繁忙", 6);
									break;
								default:
									break;
								}
							}

							@Override
							public void onFailure(String content) {
								dismissLoading();
								showNetworkError();
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.validation_validation://人工验证

			Intent intent = new Intent(getApplicationContext(),
					ArtificialValidationActivity.class);
			intent.putExtra("CarNum", CarNum);
			intent.putExtra("carId", CarId);
			// Passes on the originating "activity" value only when one was supplied.
			if (!StringUtils.isEmptyOrNull(activity)) {
				intent.putExtra("activity", activity);

			}
			startIntent(intent);
			break;
		case R.id.validation_img_doubt://示例
			startClass(SamplesOfDocumentsActivity.class);
			break;
		case R.id.validation_img_doubt2://示例
			startClass(SamplesOfDocumentsActivity.class);
			break;
		case R.id.validation_submit://认证车辆

			// Checks each field separately so the dialog says which one is missing.
			hideKeyboard();
			String motorNum = et_motornum.getText().toString().trim();
			String viNum = et_vinum.getText().toString().trim();
			// The values are trimmed first, so input made only of spaces counts as empty.
			if ("".equals(motorNum)) {
				createDialog("请输入您需要验证车辆的发动机号", 2);
				return;
			}
			if ("".equals(viNum)) {
				createDialog("请输入您需要验证车辆的车架号", 2);
				return;
			}
			verifyCar(motorNum, viNum);

			break;

		default:
			break;
		}
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}
}
