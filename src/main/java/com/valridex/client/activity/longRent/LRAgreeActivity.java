/*
 * Shows one rent agreement. It reads agreeType and rentId from the launching intent and posts a
 * getAgreement request with the user id and topic. It then fills the title, body and sign-off from
 * the first agreement in the reply. The loading indicator covers the request and is dismissed on
 * success or failure, unless the activity is already finishing.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.RentAgreement;
import com.valridex.client.model.RentDetailData;

import java.util.List;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import http.ApiClient;
import json.JsonUtils;

public class LRAgreeActivity extends BaseTemplateActivity
{

	private ApiClient httpClient;
	private TextView contentView;
	private TextView signsOffView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lragree);
		setTitle("用户协议");

		Intent intent = getIntent();
		String agreeType = intent.getStringExtra("agreeType");
		String rentId = intent.getStringExtra("rentId");

		loadAgreement(agreeType, rentId);

		contentView = (TextView) findViewById(R.id.lr_agree_text);
		signsOffView = (TextView) findViewById(R.id.lr_agree_signsOff);
	}

	/**
	 * Sends a one-element request batch and creates httpClient only on first use. Views change
	 * only when isSuccess is "0" and at least one agreement comes back; an empty list leaves the
	 * screen as it was.
	 */
	private void loadAgreement(String agreeType, String rentId)
	{
		showDefaultLoading(true);

		InfoPost request = new InfoPost();
		request.setCommand("rentV2");
		request.setMethod("getAgreement");
		request.setType(agreeType);
		request.setRentId(rentId);
		request.setUserId(appData.getUserId());
		request.setTopic(appData.getTopic());

		if (httpClient == null) httpClient = new ApiClient();
		httpClient.postRequest("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{ request }, new ResponseCallback()
		{
			@Override
			public void onSuccess(String s)
			{
				new StringBuilder().append("长租用户协议 --- ").append(s);

				// A reply that arrives after finish() is dropped, so no dialog, toast or view
				// update touches a closing activity.
				if (LRAgreeActivity.this.isFinishing()) return;


				LRAgreeActivity.this.dismissLoading();

				RentDetailData result = JsonUtils.fromJson(s, RentDetailData.class);

				switch (result.getIsSuccess())
				{
					case "0":

						List<RentAgreement> rentAgreements = result.getRentAgreements();

						if (rentAgreements.size() > 0)
						{
							final RentAgreement agreement = rentAgreements.get(0);

							LRAgreeActivity.this.setTitle(agreement.getTitle());
							// Each literal $tjd$ marker in the content becomes a CRLF break. The
							// dollar signs are escaped because replaceAll takes a regex, so
							// "a$tjd$b" shows as "a" and "b" on two lines.
							contentView.setText(agreement.getContent().replaceAll("\\$tjd\\$", "\r\n"));
							signsOffView.setText(agreement.getSignsOff());
						}

						break;

					case "1":
						showDialogWithButton(result.getErrorMSG(), 1);
						break;

					default:
						LRAgreeActivity.this.showToast("未知异常 ");
						break;
				}
			}

			@Override
			public void onFailure(String msg)
			{
				new StringBuilder().append("msg --- ").append(msg);

				if (LRAgreeActivity.this.isFinishing()) return;

				LRAgreeActivity.this.dismissLoading();
			}
		});
	}

	@Override
	protected boolean useTemplate()
	{
		return true;
	}
}
