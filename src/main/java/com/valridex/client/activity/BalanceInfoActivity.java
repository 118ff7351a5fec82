/*
 * Shows a pull-to-refresh list of wallet detail records in balance or credit mode, chosen by the
 * "creditorbalance" intent extra. onLayoutReady binds an adapter to the shared details list and
 * registers a listener whose callbacks call loadBalanceDetail or loadCreditDetail. Each loader
 * posts one InfoPost to the gateway and, on success, either replaces or appends to details and
 * then switches the empty view. Type "0" clears the list first, while type "2" appends and sends
 * the last record as a cursor. setLoadFinished closes every request and turns further pull loading
 * on after success or off after failure.
 */
package com.valridex.client.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.valridex.client.R;
import com.valridex.client.model.Balance;
import com.valridex.client.model.Detail;
import com.valridex.client.model.InfoPost;

import app.adapter.DetailAdapter;
import app.base.BaseTemplateActivity;
import app.Logger;
import json.JsonUtils;
import http.ApiClient;
import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:余额明细与信用明细
 */

public class BalanceInfoActivity extends BaseTemplateActivity {

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private DetailAdapter adapter;

	private LinearLayout emptyView; // 空页面

	private ApiClient apiClient;
	/**
	 * Given to the adapter at setup. The loaders change this list in place and then call
	 * notifyDataSetChanged so the rows are redrawn.
	 */
	List<Detail> details;

	@Override
	protected void onLayoutReady() {

		setContentView(R.layout.activity_balance_info);
		apiClient = new ApiClient(this.getApplicationContext());

		// Must exist before the adapter is built and before any load callback adds to it.
		details = new ArrayList<Detail>();
		refreshListView = (PullToRefreshListView) findViewById(R.id.activity_balance1_orde_list);
		refreshListView.setPullLoadEnabled(true);
		listView = refreshListView.getRefreshableView();
		adapter= new DetailAdapter(details,  activityContext,screenHeight,screenWidth);
		listView.setAdapter(adapter);
		emptyView = (LinearLayout) findViewById(R.id.activity_balance1_ordelist_img_background);

		// 手动触发一次刷新
		refreshListView.n(true, 0L);
		String actionInfo = getIntent().getStringExtra("creditorbalance"); //判断是信用明细还是余额明细
		// Any value other than "credit", including a missing extra, selects balance mode; null or
		// "balance" both lead here.
		if(actionInfo == null || !actionInfo.equals("credit")) {
			setupRefreshListener("balance");

		} else {
			setupRefreshListener("credit");
		}
		// Uses the same "credit" test as above, so the title always matches the list mode.
		setTitle("credit".equals(actionInfo) ? "信用明细" : "余额明细");
	}
	/**
	 * 加载信用明细
	 */
	public void loadCreditDetail(final String type, String creditDate,
			String creditTime) {
		// Credit loading needs both stored session values; if either is missing it opens login and
		// sends no request.
		if (appData.getString("userid") == null
				|| appData.getString("topic") == null) {

			startClass(LoginActivity.class);
			showToast("请先登录");
			return;
		}


		InfoPost infoPost = new InfoPost();
		infoPost.setCommand("wallet");
		infoPost.setMethod("getCreditDetail");
		infoPost.setDate(creditDate);
		infoPost.setTime(creditTime);
		infoPost.setType(type);
		infoPost.setUserId(appData.getString("userid"));
		infoPost.setTopic(appData.getString("topic"));
		apiClient.request(getClass()
				.getName(), "https://api.carpark.example/server/gateway", new InfoPost[] { infoPost },
				new ResponseCallback() {
					@Override
					public void onSuccess(String content) {
						Logger.logVerbose("查询信用明细返回值：----" + content);
						dismissLoading();
						Balance balance = JsonUtils.fromJson(content,
								Balance.class);
						// isSuccess 0 fills the list, 1 shows the server's error message, and 2
						// only ends the load.
						switch (balance.getIsSuccess()) {
						case 0: // 请求成功
							setLoadFinished(true);
							// "0" is a fresh load, so old rows are dropped and the results replace
							// them; "2" keeps them and appends the next page.
							if ("0".equals(type)) {
								details.clear();
							}

							// A null or empty detail list leaves details as it was, so an empty
							// next page keeps the rows already shown.
							if (balance.getDetail() != null
									&& balance.getDetail().size() > 0) {
								details.addAll(balance.getDetail());

							}
							// Checks the whole list, not this response: a load-more that returns
							// nothing on top of 10 existing rows keeps the empty view hidden.
							if (details.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {

								emptyView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();

							break;
						case 1: // 业务逻辑错误

							// false turns off pull loading until a later successful load turns it
							// back on.
							setLoadFinished(false);
							showToast(balance.getErrorMSG());
							break;
						case 2:
							setLoadFinished(false);
							break;

						default:
							break;
						}
					}

					@Override
					public void onFailure(String content) {

						setLoadFinished(false);
						dismissLoading();
						showNetworkError();
					}
				});
	}

	/**
	 * 获取余额明细列表
	 */
	  void loadBalanceDetail(final String type, String balanceId,
			String balanceDate,
			String balanceTime) {
		// Unlike the credit path, there is no login check here; userid and topic are sent as
		// stored.
		InfoPost infoPost = new InfoPost();
		infoPost.setCommand("wallet");
		infoPost.setMethod("getBalanceDetail");
		infoPost.setDate(balanceDate);
		infoPost.setTime(balanceTime);
		infoPost.setType(type);
		infoPost.setDetailId(balanceId);
		infoPost.setUserId(appData.getString("userid"));
		infoPost.setTopic(appData.getString("topic"));
		apiClient.request(getClass()
				.getName(), "https://api.carpark.example/server/gateway", new InfoPost[] { infoPost },
				new ResponseCallback() {
					@Override
					public void onSuccess(String content) {
						Logger.logVerbose("交易明细json:" + content);
						Balance balance = JsonUtils.fromJson(content,
								Balance.class);
						switch (balance.getIsSuccess()) {
						case 0: // 请求成功
							setLoadFinished(true);
							// Same rule as the credit loader: "0" replaces the rows, "2" appends.
							if ("0".equals(type)) {
								details.clear();
							}

							if (balance.getDetail() != null
									&& balance.getDetail().size() > 0) {
								details.addAll(balance.getDetail());
							}
							if (details.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
							} else {

								emptyView.setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();

							break;
						case 1: // 业务逻辑错误
							setLoadFinished(false);
							showToast(balance.getErrorMSG());

							break;
						case 2:
							setLoadFinished(false);
							break;

						default:
							break;
						}
					}

					@Override
					public void onFailure(String content) {
						setLoadFinished(false);
						dismissLoading();
						showNetworkError();
					}
				});
	}

	/**
	 * 刷新加载完毕时调用
	 * 
	 * @param isSucceed
	 */
	protected void setLoadFinished(boolean isSucceed) {
		refreshListView.y();
		refreshListView.z();
		// Success turns pull loading on again; failure turns it off.
		refreshListView.setPullLoadEnabled(isSucceed);
	}

	/**
	 * type is fixed when the listener is set; "balance" selects balance loading and any other
	 * value selects credit.
	 */
	void setupRefreshListener(final String type) {
		refreshListView.setOnRefreshListener(new com.lee.pullrefresh.ui.d_2.h_2<ListView>() {

			@Override
			public void a(com.lee.pullrefresh.ui.d_2<ListView> refreshView) {
				if (type.equals("balance")) {
					// Empty cursor fields with type "0" ask for the list from the start.
					loadBalanceDetail("0", "", "", "");
				} else {
					loadCreditDetail("0", "", "");

				}
			}

			@Override
			public void b(com.lee.pullrefresh.ui.d_2<ListView> refreshView) {
				// With no rows there is no cursor to page from, so it finishes without a request
				// and passing true keeps pull loading on.
				if (details == null || details.size() == 0) {
					setLoadFinished(true);
					return;
				}
				if (type.equals("balance")) {

					// The cursor comes from the last row: with 20 rows, details.get(19) supplies
					// the id, date and time.
					loadBalanceDetail("2", details.get(details.size() - 1)
							.getDetailId(), details.get(details.size() - 1)
							.getDate(),
							details.get(details.size() - 1).getTime());
				} else {
					// The credit cursor uses only the last row's date and time, with no id.
					loadCreditDetail("2", details.get(details.size() - 1)
							.getDate(),
							details.get(details.size() - 1).getTime());
				}
			}
		});
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}
}
