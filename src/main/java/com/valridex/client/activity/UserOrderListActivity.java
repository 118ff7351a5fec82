/*
 * Shows the signed-in user's parking orders in a swipe-refresh RecyclerView, filled in stages from
 * one gateway through tagged ApiClient requests. A full reload (onStart, pull-to-refresh, or a
 * broadcast whose state is "refreshOrder" or "pluse") fetches current and debt orders in one
 * batch. It then chains to arrears orders and, when those come up short of 20, to history orders;
 * current orders fill the adapter's top section and every later stage appends to its bottom items.
 * Paging at the list end picks its source from the last item's type, and OrderRefreshTimer calls
 * onTimeout to re-fetch only the current orders.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OrderListDate;
import com.valridex.client.model.OrderListInfo;
import com.valridex.client.recyler.EasySwipeRefreshLayout;

import app.adapter.OrderListAdapter;
import app.OrderRefreshTimer;
import app.base.BaseRecyclerAdapter;
import app.base.BroadcastActivity;
import json.JsonUtils;
import http.ApiClient;
import callback.ResponseCallback;
import util.StringUtils;

public class UserOrderListActivity extends BroadcastActivity implements OrderRefreshTimer.Callback {
	private RecyclerView recyclerView;
	private OrderListAdapter adapter;
	/**
	 * Re-armed with the adapter's items after each current-order load; its callbacks are suspended
	 * in onPause, resumed in onResume, and it is cancelled in onDestroy.
	 */
	private OrderRefreshTimer refreshTimer;
	/**
	 * Requests are keyed by a tag string; each load cancels its own tag before posting, and every
	 * callback ignores failures whose message ends in "Canceled", so a superseded request shows no
	 * error.
	 */
	private ApiClient requester;
	private EasySwipeRefreshLayout refreshLayout;
	private TextView emptyText;
	private View emptyImage;

	private void onBackClick(View view) {
		this.onBackPressed();
	}

	private void initActionBar() {
		this.findViewById(R.id.action_bar_layout_back).setOnClickListener(view -> onBackClick(view));
		TextView title = findViewById(R.id.action_bar_layout_title);
		title.setText("停车订单");
	}

	@Override
	public void onMessageReceived(Intent intent) {
		String state = intent.getStringExtra("state");
		if (StringUtils.isEmptyOrNull(state)) {
			return;
		}
		if (state.equals("refreshOrder") || state.equals("pluse")) {
			this.refreshOrders();
		}
	}

	public void onOrderClick(BaseRecyclerAdapter.ViewHolder holder, int position) {
		// Dispatches on the tapped item's order type: 16 opens OrderHistoryActivity with
		// omParkInfoId, 17 opens OrderCurrentActivity with parkInfoId and an empty debtAmount, and
		// 18 and 21 both open OrderRepaymentActivity as type 18, with isArrearsOrders true only
		// for 21. Any other type does nothing.
		OrderListInfo orderInfo = adapter.getItems().get(position);
		int type = orderInfo.getOrderType();
		switch (type) {
			case 16: {
				Intent intent = new Intent(this.getApplicationContext(), OrderHistoryActivity.class);
				intent.putExtra("parkOrderId", orderInfo.getOmParkInfoId());
				intent.putExtra("orderType", 16); //传入订单Type
				this.startIntent(intent);
				break;
			}
			case 17: {
				Intent intent = new Intent(this.getAppContext(), OrderCurrentActivity.class);
				intent.putExtra("parkOrderId", orderInfo.getParkInfoId());
				intent.putExtra("orderType", 17); //传入订单Type
				intent.putExtra("debtAmount", "");
				this.startIntent(intent);
				break;
			}
			case 18:
			case 21: {
				Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
				intent.putExtra("parkOrderId", orderInfo.getOmParkInfoId());
				intent.putExtra("orderType", 18); //传入订单type
				intent.putExtra("isArrearsOrders", orderInfo.getOrderType() == 21);
				intent.putExtra("debtAmount", orderInfo.getDebt());
				startIntent(intent);
				break;
			}
		}
	}

	@Override
	protected boolean useTemplate() {
		return false;
	}

	public void loadMoreOrders() {
		// With no items there is no bottom item to page from, so loading more does nothing.
		if (adapter.getItems().size() == 0) {
			return;
		}
		// The last item decides the next page: after a 21 or 16 item the next page is history with
		// limit 20; after any other type, such as a debt order at the bottom, arrears are loaded,
		// which can spill over into history.
		int type = adapter.getItems().get(adapter.getItems().size() - 1).getOrderType();
		if (type == 21 || type == 16) {
			loadHistoryOrders(20);
		} else {
			loadArrearsOrders();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLightStatusBar();
		setContentView(R.layout.activity_user_order_list);
		this.initActionBar();
		// A logged-out user is sent to login and the screen finishes before the requester, timer
		// and list listeners are set up.
		if (!appData.isLoggedIn()) {
			startClass(LoginActivity.class);
			this.finish();
			return;
		}
		requester = new ApiClient();
		refreshTimer = new OrderRefreshTimer();
		emptyImage = this.findViewById(R.id.order_list_default_image);
		emptyText = this.findViewById(R.id.order_list_lose_text);
		refreshLayout = findViewById(R.id.user_order_list_swipeRefresh);
		recyclerView = findViewById(R.id.user_order_list_recycler);

		recyclerView.setLayoutManager(new LinearLayoutManager(
				this.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
		refreshLayout.setRecyclerView(recyclerView);
		adapter = new OrderListAdapter(this.getApplicationContext());
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(this::onOrderClick);

		refreshLayout.setOnRefreshListener(this::refreshOrders);
		refreshLayout.setRefreshLoadMore(this::loadMoreOrders);
		// This indicator is dismissed by whichever stage ends the load chain, or by a failure.
		showLoading("加载中", true);
	}

	@Override
	protected void onDestroy() {
		// refreshTimer stays null when onCreate returned early for a logged-out user.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		refreshTimer.suspendCallbacks();
		super.onPause();
	}

	@Override
	protected void onResume() {
		refreshTimer.resumeCallbacks();

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the whole list every time the activity becomes visible, such as after returning
		// from an order screen.
		refreshOrders();
	}

	public void refreshOrders() {
		loadOrderList();
	}

	@Override
	public void onTimeout() {
		// Timer tick: refreshes only the current orders at the top, leaving the paged bottom items
		// in place.
		loadCurrentOrders();
	}

	private void loadCurrentOrders() {
		if (!appData.isLoggedIn()) {
			return;
		}
		final InfoPost postCurrentOrder = new InfoPost();
		postCurrentOrder.setCommand("order");
		postCurrentOrder.setMethod("getCurrentOrderList");
		postCurrentOrder.setSceneType("payGroupPayPark");
		postCurrentOrder.setUserId(appData.getUserId());
		postCurrentOrder.setTopic(appData.getTopic());
		requester.cancel("getCurrentOrderList");
		requester.postRequest("getCurrentOrderList", "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{postCurrentOrder}, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				new StringBuilder().append("刷新当前订单---").append(json);
				final OrderListDate orderListDate = JsonUtils.fromJson(json, OrderListDate.class);

				// On success only the top section is replaced; the timer is re-armed with the full
				// item list and the empty view follows the total item count. Any other code leaves
				// the list as it was.
				if (orderListDate.getIsSuccess().equals("0")) {
					adapter.setTopItems(orderListDate.getCurrentOrders());
					refreshTimer.scheduleRefresh(adapter.getItems(), UserOrderListActivity.this);
					adapter.notifyDataSetChanged();
					if (adapter.getItems().size() == 0) {
						emptyText.setText("您还没有停车订单哦~");
						emptyImage.setVisibility(View.VISIBLE);
					} else {
						emptyImage.setVisibility(View.INVISIBLE);
					}
				}

			}

			@Override
			public void onFailure(String error) {
				if (error != null && error.endsWith("Canceled")) {
					return;
				}
				emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
				new StringBuilder().append("刷新当前订单 --- ").append(error);
			}
		});
	}

	/**
	 * 加载补缴清单
	 */
	private void loadArrearsOrders() {
		refreshLayout.setIsLoadingData(true);
		if (!appData.isLoggedIn()) {
			return;
		}
		final InfoPost postArrears = new InfoPost();
		postArrears.setCommand("order");
		postArrears.setMethod("getArrearsOrder");
		// Paging cursor: if the bottom item is type 16, send type "2" with that item's end date
		// and time; otherwise send type "0" with empty date and time. loadHistoryOrders applies
		// the same rule.
		OrderListInfo bottomInfo = (adapter.getItems().size() != 0) ? adapter.getItems().get(adapter.getItems().size() - 1) : null;
		if (bottomInfo != null && bottomInfo.getOrderType() == 16) {
			postArrears.setType("2");
			postArrears.setDate(bottomInfo.getEndDate());
			postArrears.setTime(bottomInfo.getEndTime());
		} else {
			postArrears.setType("0");
			postArrears.setDate("");
			postArrears.setTime("");
		}
		postArrears.setLimit("20");
		postArrears.setUserId(appData.getUserId());
		postArrears.setTopic(appData.getTopic());
		requester.cancel("getArrearsOrder");
		requester.postRequest("getArrearsOrder", "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{postArrears}, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				new StringBuilder().append("补缴订单列表 --- ").append(json);
				final OrderListDate orderListDate = JsonUtils.fromJson(json, OrderListDate.class);
				String isSuccess = orderListDate.getIsSuccess();
				switch (isSuccess) {
					case "0": {
						adapter.addBottomItems(orderListDate.getArrearsOrder());
						break;
					}
					case "1": {
						String errorMsg = getJsonValue(json, "errorMSG");
						if (!StringUtils.isEmptyOrNull(errorMsg)) {
							showToast(errorMsg);
						}
						break;
					}
					default: {
						showToast("未知异常");
						break;
					}
				}

				adapter.notifyDataSetChanged();
				// Each round aims for 20 new rows: 7 arrears orders lead to loadHistoryOrders(13),
				// while exactly 20 ends the chain here and stops the refresh and loading
				// indicators.
				if (orderListDate.getArrearsOrder().size() != 20) {
					loadHistoryOrders(20 - orderListDate.getArrearsOrder().size());
				} else {
					refreshLayout.setRefreshing(false);
					refreshLayout.setIsLoadingData(false);
					dismissLoading();
				}
			}

			@Override
			public void onFailure(String error) {
				if (error != null && error.endsWith("Canceled")) {
					return;
				}
				emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
				refreshLayout.setRefreshing(false);
				refreshLayout.setIsLoadingData(false);
				dismissLoading();
				showNetworkError();
			}

		});
	}

	/**
	 * Sends the debt list and one history page as a single batch; the combined response keys each
	 * sub-result by command and method, as in "order_getHistoryOrderList", and only the history
	 * part is read here. limit is the number of rows still wanted for this round.
	 */
	private void loadHistoryOrders(int limit) {
		refreshLayout.setIsLoadingData(true);
		if (!appData.isLoggedIn()) {
			startActivity(new Intent(this.getAppContext(), LoginActivity.class));
			return;
		}

		final InfoPost postDebtOrders = new InfoPost();
		postDebtOrders.setCommand("order");
		postDebtOrders.setMethod("getDebtOrderList");
		postDebtOrders.setUserId(appData.getUserId());
		postDebtOrders.setTopic(appData.getTopic());

		final InfoPost postHistory = new InfoPost();
		postHistory.setCommand("order");
		postHistory.setMethod("getHistoryOrderList");
		OrderListInfo bottomInfo = (adapter.getItems().size() != 0) ? adapter.getItems().get(adapter.getItems().size() - 1) : null;
		if (bottomInfo != null && bottomInfo.getOrderType() == 16) {
			postHistory.setType("2");
			postHistory.setDate(bottomInfo.getEndDate());
			postHistory.setTime(bottomInfo.getEndTime());
		} else {
			postHistory.setType("0");
			postHistory.setDate("");
			postHistory.setTime("");
		}

		// This path points into the "order_getDebtOrderList" result of the same batch, so
		// postDebtOrders is sent ahead of postHistory in the array.
		postHistory.setDebtParkInfoIds("$.order_getDebtOrderList.debtOrders[*].omParkInfoId");
		postHistory.setLimit(String.valueOf(limit));

		postHistory.setUserId(appData.getUserId());
		postHistory.setTopic(appData.getTopic());
		requester.cancel("getHistoryOrderList");
		requester.postRequest("getHistoryOrderList", "https://mapi.parking.example/tcserver/gateway",
				new InfoPost[]{postDebtOrders, postHistory}, new ResponseCallback() {
					@Override
					public void onSuccess(String json) {
						new StringBuilder().append("历史订单列表 --- ").append(json);
						// History is the last stage of every chain, so all indicators stop as soon
						// as a response arrives, whatever its status.
						refreshLayout.setRefreshing(false);
						refreshLayout.setIsLoadingData(false);
						dismissLoading();

						String isSuccess = getJsonValue(json, "isSuccess");
						switch (isSuccess) {
							case "0": {
								String strOrder = getJsonValue(json, "order_getHistoryOrderList");
								if (strOrder != null) {
									OrderListDate orderListDate = JsonUtils.fromJson(strOrder, OrderListDate.class);
									if (orderListDate.getIsSuccess().equals("0")) {
										// A full page means more may exist: with limit 13,
										// receiving 13 rows sets hasMore, while 5 rows sets
										// noMore.
										if (orderListDate.getHistoryOrders().size() == limit) {
											refreshLayout.setHasMore(true);
										} else {
											refreshLayout.setNoMore(true);
										}
										adapter.addBottomItems(orderListDate.getHistoryOrders());
									}
								}
								// An empty list shows a blank footer instead of the completed
								// message.
								if (adapter.getItems().size() == 0) {
									refreshLayout.setNoMoreItemText(" ");
								} else {
									refreshLayout.setNoMoreItemText("已加载完成");
								}
								break;
							}
							case "1": {
								String errorMsg = getJsonValue(json, "errorMSG");
								if (!StringUtils.isEmptyOrNull(errorMsg)) {
									showToast(errorMsg);
								}
								break;
							}
							default: {
								showToast("未知异常");
								break;
							}
						}

						adapter.notifyDataSetChanged();
						if (adapter.getItems().size() == 0) {
							emptyText.setText("您还没有停车订单哦~");
							emptyImage.setVisibility(View.VISIBLE);
						} else {
							emptyImage.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onFailure(String error) {
						if (error != null && error.endsWith("Canceled")) {
							return;
						}
						emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
						refreshLayout.setRefreshing(false);
						refreshLayout.setIsLoadingData(false);
						dismissLoading();
						showNetworkError();
					}
				});
	}

	//加载当前订单和欠款订单，随后加载补缴清单
	private void loadOrderList() {
		// Clears the footer text and flags loading before the chain starts; whichever stage ends
		// the chain clears the indicators.
		refreshLayout.setNoMoreItemText(" ");
		refreshLayout.setIsLoadingData(true);
		if (!appData.isLoggedIn()) {
			return;
		}
		final InfoPost postCurrentOrder = new InfoPost();
		postCurrentOrder.setCommand("order");
		postCurrentOrder.setMethod("getCurrentOrderList");
		postCurrentOrder.setSceneType("payGroupPayPark");
		postCurrentOrder.setUserId(appData.getUserId());
		postCurrentOrder.setTopic(appData.getTopic());

		final InfoPost postDebtOrders = new InfoPost();
		postDebtOrders.setCommand("order");
		postDebtOrders.setMethod("getDebtOrderList");
		postDebtOrders.setUserId(appData.getUserId());
		postDebtOrders.setTopic(appData.getTopic());

		// Cancels every tag this screen uses, so requests from an earlier chain or timer tick are
		// abandoned before the reload.
		requester.cancel("getCurrentOrderList_getDebtOrderList");
		requester.cancel("getCurrentOrderList");
		requester.cancel("getArrearsOrder");
		requester.cancel("getHistoryOrderList");
		requester.postRequest("getCurrentOrderList_getDebtOrderList", "https://mapi.parking.example/tcserver/gateway",
				new InfoPost[]{postCurrentOrder, postDebtOrders}, new ResponseCallback() {
					@Override
					public void onSuccess(String json) {
						new StringBuilder().append("订单列表---").append(json);

						String isSuccess = getJsonValue(json, "isSuccess");
						switch (isSuccess) {
							case "0": {
								// Each sub-result sits under "order_" plus its method name; a null
								// value means that part is absent and its section is skipped.
								String strOrder = getJsonValue(json, "order_getCurrentOrderList");
								String strDebt = getJsonValue(json, "order_getDebtOrderList");
								if (strOrder != null) {
									final OrderListDate orderListDate = JsonUtils.fromJson(strOrder, OrderListDate.class);
									if (orderListDate.getIsSuccess().equals("0")) {
										adapter.setTopItems(orderListDate.getCurrentOrders());
									}
								}
								// The bottom section is cleared even when no debt result came
								// back, so a reload always rebuilds it from debt orders onward,
								// then arrears and history through loadArrearsOrders.
								adapter.clearBottomItems();
								if (strDebt != null) {
									final OrderListDate debtListDate = JsonUtils.fromJson(strDebt, OrderListDate.class);
									if (debtListDate.getIsSuccess().equals("0")) {
										adapter.addBottomItems(debtListDate.getDebtOrders());
									}
								}
								adapter.notifyDataSetChanged();
								refreshTimer.scheduleRefresh(adapter.getItems(), UserOrderListActivity.this);
								loadArrearsOrders();
								break;
							}
							case "1": {
								String errorMsg = getJsonValue(json, "errorMSG");
								if (!StringUtils.isEmptyOrNull(errorMsg)) {
									showToast(errorMsg);
								}
								break;
							}
							default: {
								showToast("未知异常");
								break;
							}
						}

						// Only failures end the chain here; on success the indicators stay on for
						// the arrears and history stages.
						if (!isSuccess.equals("0")) {
							refreshLayout.setRefreshing(false);
							refreshLayout.setIsLoadingData(false);
							dismissLoading();
						}

						adapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(String error) {
						if (error != null && error.endsWith("Canceled")) {
							return;
						}
						// The empty image is shown only if nothing is listed, so an earlier list
						// stays visible after a failed reload.
						if (adapter != null && adapter.getItems().size() == 0) {
							if (emptyImage != null)
								emptyImage.setVisibility(View.VISIBLE);
						}
						emptyText.setText("当前没有网络连接，请检查您的\n网络设置");
						refreshLayout.setRefreshing(false);
						refreshLayout.setIsLoadingData(false);
						dismissLoading();
						showNetworkError();
					}
				});
	}

}
