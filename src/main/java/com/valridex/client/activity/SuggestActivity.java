/*
 * Feedback screen that collects a text message and posts it to a remote gateway. onLayoutReady
 * must run first, since it creates the ApiClient and the views that the click handler and upload
 * use. Typing re-enables the commit button at 15 or more characters. On commit, the eight part
 * fields are joined into the score, the trimmed text is passed through encodeInvalidChars, and
 * upLoadData sends both in one InfoPost. An isSuccess of 0 in the response opens a dialog that
 * closes the screen when dismissed; any other value shows a toast.
 */
package com.valridex.client.activity;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PostInfo;

import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import app.prefs.UserPrefs;

import json.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.EmojiInputFilter;
import app.Logger;

import http.ApiClient;

import callback.ResponseCallback;

public class SuggestActivity extends BaseTemplateActivity implements
		View.OnClickListener {

	/**
	 * Filled in onClick just before the upload, then read by upLoadData as the request's score.
	 */
	private String score;
	private String custom;

	/**
	 * The eight parts are joined in declaration order into score; they stay empty unless set
	 * elsewhere.
	 */
	private String extraPart1 = "";
	private String extraPart2 = "";
	private String extraPart3 = "";
	private String extraPart4 = "";
	private String extraPart5 = "";
	private String middlePart = "";
	private String extraPart6 = "";
	private String extraPart7 = "";

	private EditText editContent; // 意见或建议

	private RelativeLayout commitButton; // 提交
	private TextView statisticsView; // 统计140
	private ApiClient api;
	/**
	 * Holds the text for the current position while encodeInvalidChars loops.
	 */
	private String encodedChunk;

	// 不是合法 XML 字符时返回 true
	private boolean isInvalidChar(char c) {
		// A Java char is at most 0xFFFF, so the last range test always passes and the first ranges
		// decide; a surrogate half such as 0xD83D returns true.
		return c != 0x0 && c != 0x9 && c != 0xA && c != 0xD
				&& (c < 0x20 || c > 0xD7FF) && (c < 0xE000 || c > 0xFFFD)
				&& (c < 0x10000 || c > 0x10FFFF);
	}

	private boolean containsInvalidChar(String inStr) {
		final int len = inStr.length();
		for (int i = 0; i < len; i++) {
			final char c = inStr.charAt(i);
			if (isInvalidChar(c)) {
				return true;
			}
		}
		return false;
	}

	// 非法字符与其后一个字符按 UTF-8 字节编码，各段以"⅞"分隔
	private String encodeInvalidChars(String inStr) {
		// Text with no invalid chars is returned unchanged, so plain input gets no separators.
		if (!containsInvalidChar(inStr)) {
			return inStr;
		}

		StringBuilder buf = null;
		final int len = inStr.length();
		System.out.println("filter running len = " + len);
		for (int i = 0; i < len; i++) {
			final char c = inStr.charAt(i);
			if (buf == null) {
				buf = new StringBuilder(inStr.length());
			}
			if (!isInvalidChar(c)) {
				encodedChunk = String.valueOf(c);
			} else {
				try {
					// Arrays.toString prints the pair's UTF-8 bytes as "[b1, b2, ...]" with signed
					// decimal values; the brackets are cut off below, giving "Γb1, b2, ...Γ".
					String newStr = Arrays.toString(new StringBuilder(2)
							.append(String.valueOf(c))
							.append(String.valueOf(inStr.charAt(i + 1)))
							.toString().getBytes("UTF-8"));

					encodedChunk = "Γ"
							+ newStr.substring(1, newStr.length() - 1) + "Γ";
					System.out.println("filters running newStr = "
							+ encodedChunk);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Skips the following char, which was already encoded with the invalid one.
				i++;
			}
			// Every chunk, valid or encoded, gets a trailing "⅞", so "ab" plus one invalid pair
			// becomes "a⅞b⅞Γ...Γ⅞" before the last separator is cut.
			buf.append(encodedChunk + "⅞");
		}
		if (null == buf) {
			return "";
		} else if (buf.length() == len) {
			return inStr;
		} else {
			System.out.println("filter running buf.toString() = "
					+ buf.toString());
			String bufstr = buf.toString();
			// Drops the final "⅞" so the separator appears only between chunks.
			return bufstr.substring(0, bufstr.length() - 1);
		}

	}

	private void initViews() {
		setTitle("反馈信息");
		backText.setVisibility(View.GONE);
		editContent = (EditText) findViewById(R.id.activity_suggest_edittext_content);

		commitButton = (RelativeLayout) findViewById(R.id.activity_suggest_btn_commit);
		TextView commitText = (TextView) findViewById(R.id.activity_suggest_tv_commit);
		// Starts disabled because the field is empty, which is below the 15-character minimum.
		commitButton.setClickable(false);
		commitButton.setBackgroundResource(R.drawable.theorder_icon20);

		statisticsView = (TextView) findViewById(R.id.activity_suggest_statistics);

		editContent.addTextChangedListener(new TextWatcher() {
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
				int len = s.toString().length();
				// With 14 characters the button stays disabled and grey; at 15 it becomes
				// clickable with the submit background.
				if (len < 15) {// 最少15个字符

					commitButton.setClickable(false);
					commitButton
							.setBackgroundResource(R.drawable.theorder_icon20);
				} else {
					commitButton.setClickable(true);
					commitButton
							.setBackgroundResource(R.drawable.btn_mycar_submit);
				}
				// Only shows the count against 140; it does not stop input at that length.
				statisticsView.setText(len + "/140");

			}
		});
		editContent.setFilters(new InputFilter[] { new EmojiInputFilter() });
	}

	private void upLoadData() {
		// The loading indicator is dismissed in both onSuccess and onFailure.
		showLoading("加载中...", true);
		InfoPost advicePost = new InfoPost();
		advicePost.setCommand("user");
		advicePost.setMethod("addUserAdvice");
		advicePost.setScore(score);
		advicePost.setCustom(custom);
		// The phone, user id and topic are read from appData under these keys at send time.
		advicePost.setPhone(appData.getString("phone"));
		advicePost.setUserId(appData.getString("userid"));
		advicePost.setTopic(appData.getString("topic"));

		api.post(this.getClass().getName(), "https://mapi.service.example/tcserver/gateway",new InfoPost[]{advicePost} , new ResponseCallback() {
			@Override
			public void onSuccess(String response) {/* 成功 */
				dismissLoading();
				Logger.logVerbose("提交反馈：----" + response);
				PostInfo pi = JsonUtils
						.fromJson(response, PostInfo.class);
				if (0 == pi.getIsSuccess()) {
					EasyAlertDialog alertDialog = new EasyAlertDialog(
							SuggestActivity.this, 4);
					alertDialog.setMessage("感谢您的评价，谢谢")
							.setDismissListener(
									new EasyAlertDialog.DismissCallback() {
										@Override
										public void onDismiss(
												DialogInterface dlg) {
											SuggestActivity.this.finish();
										}
									}).show();
				} else {
					showToast("提交用户较多，请稍后再试");
				}
			}

			@Override
			public void onFailure(String error) {/* 失败 */
				dismissLoading();
				showNetworkError();
			}
		});
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}

	@Override
	protected void onLayoutReady() {
		setContentView(R.layout.activity_suggest);
		api = new ApiClient(getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		initViews();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.activity_suggest_btn_commit) {
			UserPrefs prefs = new UserPrefs(activityContext);
			score = extraPart1 + extraPart2 + extraPart3 + extraPart4
					+ extraPart5 + middlePart + extraPart6 + extraPart7;
			custom = editContent.getText().toString().trim();
			custom = encodeInvalidChars(custom);
			// The tip dialog appears only when both score and the encoded text are empty; if
			// either has content, the upload goes ahead.
			if ("".equals(score) && "".equals(custom)) {
				showTipDialog("请填入信息", 5);
				return;
			} else {
				upLoadData();
			}
		}
	}
}
