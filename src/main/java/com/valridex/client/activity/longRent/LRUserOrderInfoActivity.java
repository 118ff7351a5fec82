/*
 * Shows one long-rent card order and lets the user pay for it, get a refund, cancel it, delete it,
 * request an invoice or call the parking lot's service number. onCreate takes the order from the
 * app-wide extras map, wires the buttons and passes the order to bindOrderDetail. bindOrderDetail
 * sets which sections are visible and also sets canPay and isInvoice, the flags the action popup
 * opened from closeActivity uses to choose its items. Each server action posts one InfoPost to the
 * gateway through apiClient and branches on isSuccess: "0" is success, "1" shows the server's
 * message and any other value shows a generic error. Payment runs from startPay to submitPay to
 * payByChannel, with results coming back through OrderPayCallback, so payChannel must already be
 * set by the pay-way list when the pay button is pressed.
 */
package com.valridex.client.activity.longRent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.charge.RentInfoApi;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;
import app.ui2.GifLoadingDialog;
import app.ui2.OrderInfoPopup;

import com.valridex.client.R;
import com.valridex.client.activity.AddBankCardActivity;
import com.valridex.client.activity.invoice.InvoiceOrderUserActivity;
import com.valridex.client.model.ApplyOrder;
import com.valridex.client.model.AutoPayState;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardOrderInfo;
import com.valridex.client.model.LRUCardOrderPayInfo;
import com.valridex.client.model.LRUCardOrderRefundInfo;
import com.valridex.client.model.LRUOrderDetail;
import com.valridex.client.model.PayModel;
import com.valridex.client.model.RentOderInvoice;
import com.valridex.client.model.ResultsJson;
import com.valridex.client.view.LinearListLayout;

import json.JsonUtils;

import pay.PayCallback;
import pay.PayManager;
import pay.PayWayListView;

import http.ApiClient;

import callback.ResponseCallback;

import util.DateUtils;
import util.SpannableBuilder;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class LRUserOrderInfoActivity extends BaseTemplateActivity implements View.OnClickListener
{

	/**
	 * One client serves every request on this screen and is also handed to RentInfoApi when
	 * orderHelper is created.
	 */
	private ApiClient apiClient;
	/**
	 * The order on screen. loadOrderDetail replaces only its orderDetailVO, so the pay-way list,
	 * real balance and rent tips keep the values the screen opened with.
	 */
	private LRUOrderDetail orderDetail;
	private LRUserInfoView userInfoView;
	private TextView payButton;
	private TextView refundButton;
	private GifLoadingDialog progressDialog;
	/**
	 * Rebuilt on every bindOrderDetail call that shows the pay section, so it always reflects the
	 * latest pay-way list.
	 */
	private PayWayListView payWayHelper;
	/**
	 * Set by bindOrderDetail and passed to the popup. It is true only when isAuditBeforePay is "1"
	 * and the state is "01".
	 */
	private boolean canPay = false;//是否可以进行支付操作

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		apiClient = new ApiClient();

		setContentView(R.layout.activity_lruser_order_info);
		// Clicks on the root layout also reach onClick, whose switch acts only on the pay and
		// refund button ids.
		findViewById(R.id.lruser_order_info_layout).setOnClickListener(this);

		// The order arrives through app.getExtras() rather than the Intent. If the key is missing
		// the screen finishes. If the key holds null, onCreate returns without binding anything.
		if (app.getExtras().containsKey("orderInfoDetail"))
		{
			orderDetail = (LRUOrderDetail) app.getExtras().get("orderInfoDetail");
			if (orderDetail == null)
				return;
		}
		else
		{
			finish();
			return;
		}

		setTitle("");
		// Puts the "more" image in the template's right slot. closeActivity, below, anchors its
		// popup to rightContainer.
		setRightImage(R.drawable.more);

		userInfoView = (LRUserInfoView) findViewById(R.id.order_info_LRUserInfoView);
		userInfoView.setDecorView(getWindow().getDecorView());
		userInfoView.setOrderInfoShow(true);

		payButton = findViewById(R.id.lr_order_info_payBut);
		refundButton = findViewById(R.id.lr_order_info_refundBut);

		payButton.setOnClickListener(this);
		refundButton.setOnClickListener(this);

		// The first bind uses the object from the extras map. Later binds come from
		// loadOrderDetail after a refund.
		bindOrderDetail(orderDetail);

	}

	@Override
	protected void onDestroy()
	{
		// Drops the shared entry so that a later instance of this screen does not find this order
		// in the extras map.
		app.getExtras().remove("orderInfoDetail");
		// payManager exists only once payByChannel has run, hence the null check before
		// unregistering its receiver.
		if (payManager != null) payManager.unregisterCmbReceiver(this);

		// Clears both payment references so that nothing created during payment outlives the
		// activity.
		payManager = null;
		payCallback = null;
		super.onDestroy();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/*取消订单*/
	private void cancelOrder(String orderId)
	{
		showDefaultLoading(false);

		InfoPost cancelOrder = new InfoPost();
		cancelOrder.setOrderId(orderId);
		cancelOrder.setUserId(appData.getUserId());
		cancelOrder.setTopic(appData.getTopic());
		// The command and method pair selects the server operation. The same gateway call shape is
		// used for cancel, delete, detail, refund and pay.
		cancelOrder.setCommand("rentV2");
		cancelOrder.setMethod("cancel");

		apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ cancelOrder }, new ResponseCallback()
		{
			@Override
			public void onResponse(String result)
			{
				dismissLoading();

				new StringBuilder().append("").append(result);

				ClientBackInfo info = JsonUtils.fromJson(result, ClientBackInfo.class);

				// On "0" the success dialog's dismiss listener finishes the activity, so the user
				// reads the confirmation before the screen closes.
				switch (info.getIsSuccess())
				{
					case "0":
						showDialogWithButton("取消订单成功", 4).setDismissListener(di -> finishActivity(di));
						break;
					case "1":
						showDialogWithButton(info.getErrorMSG(), 1);
						break;
					default:
						// Any isSuccess value other than "0" or "1" falls through to a generic
						// error message.
						showErrorMessage("");
						break;
				}
			}

			/*延迟页面退出*/
			private void finishActivity(DialogInterface di)
			{
				LRUserOrderInfoActivity.this.finish();
			}

			@Override
			public void onError(String msg)
			{
				new StringBuilder().append(" msg --- ").append(msg);
				// On a transport failure the loading indicator is hidden before the network error
				// is shown, so the two never overlap.
				dismissLoading();
				showNetworkError();
			}
		});
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(String orderId)
	{
		showDefaultLoading(false);

		InfoPost deletePost = new InfoPost();
		deletePost.setOrderId(orderId);
		// Unlike cancelOrder, the delete request also carries the stored phone number.
		deletePost.setPhone(appData.getString("phone"));
		deletePost.setUserId(appData.getUserId());
		deletePost.setTopic(appData.getTopic());
		deletePost.setCommand("rentV2");
		deletePost.setMethod("deleteOrder");
		apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ deletePost }, new ResponseCallback()
		{
			@Override
			public void onResponse(String result)
			{
				dismissLoading();

				new StringBuilder().append("").append(result);

				ClientBackInfo info = JsonUtils.fromJson(result, ClientBackInfo.class);

				switch (info.getIsSuccess())
				{
					case "0":
						// The flow matches cancelOrder: a successful delete closes the screen once
						// the dialog is dismissed.
						showDialogWithButton("删除订单成功", 4).setDismissListener(di -> finishActivity(di));
						break;
					case "1":
						showDialogWithButton(info.getErrorMSG(), 1);
						break;
					default:
						showErrorMessage("");
						break;
				}
			}

			/**
			 * 结束当前Activity
			 */
			private void finishActivity(DialogInterface di)
			{
				LRUserOrderInfoActivity.this.finish();
			}

			@Override
			public void onError(String msg)
			{
				new StringBuilder().append(" msg --- ").append(msg);
				dismissLoading();
				showNetworkError();
			}
		});

	}

	/*加载订单详情*/
	private void loadOrderDetail(String orderId)
	{
		showDefaultLoading(false);

		InfoPost find = new InfoPost();

		find.setCommand("rentV2");
		find.setMethod("getOrderDetail");
		find.setOrderId(orderId);
		// User id and topic are read here through getString keys, while the other requests use
		// getUserId and getTopic.
		find.setUserId(appData.getString("userid"));
		find.setTopic(appData.getString("topic"));

		apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ find }, new ResponseCallback()
		{

			@Override
			public void onResponse(String result)
			{
				new StringBuilder().append("").append(result);

				dismissLoading();

				// This local variable hides the field of the same name, so the field is reached
				// through LRUserOrderInfoActivity.this below.
				LRUOrderDetail orderDetail = JsonUtils.fromJson(result, LRUOrderDetail.class);

				switch (orderDetail.getIsSuccess())
				{
					case "0":
						// Only the VO is copied into the existing order. bindOrderDetail then
						// redraws every section from the current order.
						LRUserOrderInfoActivity.this.orderDetail.setOrderDetailVO(orderDetail.getOrderDetailVO());
						bindOrderDetail(LRUserOrderInfoActivity.this.orderDetail);
						break;
					case "1":
						showDialogWithButton(orderDetail.getErrorMSG(), 1);
						break;
					default:
						showErrorMessage("");
						break;
				}
			}

			@Override
			public void onError(String msg)
			{
				new StringBuilder().append(" msg --- ").append(msg);
				dismissLoading();
				showNetworkError();
			}
		});

	}

	/* 获取车场客服电话 */
	private void dialServicePhone(final String parkId)
	{
		// Created lazily on the first service-phone request and reused after that.
		if (orderHelper == null)
			orderHelper = new RentInfoApi(appData, apiClient);
		showDefaultLoading(false);
		orderHelper.getParkSetInfo(parkId, new RentInfoApi.ParkInfoCallback()
		{

			@Override
			public void onError(String message)
			{
				new StringBuilder().append(" msg --- ").append(message);

				// If the activity is finishing, the callback skips all UI work, including the
				// dialog.
				if (isFinishing())
				{
					return;
				}
				else
				{
					dismissLoading();
					// On failure this dialog appears. Its right button starts an ACTION_DIAL
					// intent, which opens the dialer without placing a call.
					new EasyAlertDialog(LRUserOrderInfoActivity.this, 0)
							.setMessage("")
							.setOperationListener(new EasyAlertDialog.OperationCallback()
							{

								@Override
								public void onLeft(EasyAlertDialog dialog)
								{
									dialog.dismiss();
								}

								@Override
								public void onRight(EasyAlertDialog dialog)
								{
									dialog.dismiss();
									Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
									startActivity(intent);
								}

							}).show();
				}
			}

			@Override
			public void onParkInfo(String state, String errorMsg, String servicePhone)
			{
				if (isFinishing())
				{
					return;
				}
				else
				{
					dismissLoading();
				}

				// Only state "0" with a non-empty phone shows the number. An empty phone or any
				// other state goes to onError, so the user gets the same dialog as on a network
				// failure.
				switch (state)
				{
					case "0":
						if (!StringUtils.isEmptyOrNull(servicePhone))
						{
							showDialogWithButton(String.format("", servicePhone), 1);
						}
						else
						{
							onError("");
						}

						break;
					default:
						onError("");
						break;
				}
			}

		});
	}

	/*退款接口*/
	private void refundOrder(final String orderId)
	{
		// No confirmation is asked here. onClick calls this directly from the refund button.
		showDefaultLoading(false);

		InfoPost refund = new InfoPost();
		refund.setCommand("rentV2");
		refund.setMethod("refund");
		refund.setOrderId(orderId);
		refund.setUserId(appData.getUserId());
		refund.setTopic(appData.getTopic());

		apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ refund }, new ResponseCallback()
		{
			@Override
			public void onResponse(String result)
			{
				new StringBuilder().append("").append(result);

				dismissLoading();

				ClientBackInfo info = JsonUtils.fromJson(result, ClientBackInfo.class);

				switch (info.getIsSuccess())
				{
					case "0":
						//重新加载订单详情
						loadOrderDetail(orderId);
						break;
					case "1":
						showDialogWithButton(info.getErrorMSG(), 3);
						break;
					default:
						showErrorMessage("");
						break;
				}

			}

			@Override
			public void onError(String msg)
			{
				new StringBuilder().append(" msg --- ").append(msg);
				dismissLoading();
				showNetworkError();
			}
		});

	}

	@Override
	protected boolean useTemplate()
	{
		return true;
	}

	@Override
	protected void closeActivity()
	{
		// The popup is a shared instance, so its listener is set again on each open to route the
		// choice back to this activity's handleOrderAction.
		OrderInfoPopup infoPopup = OrderInfoPopup.getInstance();
		infoPopup.setItemListener(new OrderInfoPopup.OrderPopupItemListener()
		{
			@Override
			public void onItemSelected(int actionType)
			{
				handleOrderAction(actionType);
			}
		});
		// The items shown depend on canPay and isInvoice from the last bindOrderDetail, and on
		// showMore.
		infoPopup.setItemVisibility(canPay, showMore, isInvoice);
		infoPopup.show(this, rightContainer);
	}

	/**
	 *
	 * @param actionType 点击编号
	 *                   0: 意外有问题点击联系客服
	 *                   1：不要了点击删除
	 *                   2：取消订单
	 *                   3: 申请发票
	 */
	private void handleOrderAction(int actionType)
	{
		// Action types outside 0 to 3 match no case and are ignored. Delete and cancel send their
		// request only after the right button of the confirmation dialog is pressed.
		switch (actionType)
		{
			case 0:
				dialServicePhone(orderDetail.getOrderDetailVO().getParkId());
				break;
			case 1:
				new EasyAlertDialog(this, 0)
						.setMessage("删除订单后将无法对订单进行操作\r\n是否确认删除 ").setLeftText("").setRightText("")
						.setOperationListener(new EasyAlertDialog.OperationCallback()
						{

							@Override
							public void onLeft(EasyAlertDialog dialog)
							{
								dialog.dismiss();
							}

							@Override
							public void onRight(EasyAlertDialog dialog)
							{
								dialog.dismiss();
								deleteOrder(orderDetail.getOrderDetailVO().getOrderId());
							}

						}).show();
				break;
			case 2:
				new EasyAlertDialog(this, 0)
						.setMessage("取消订单后需要重新购买\r\n是否确认取消 ").setLeftText("").setRightText("")
						.setOperationListener(new EasyAlertDialog.OperationCallback()
						{

							@Override
							public void onLeft(EasyAlertDialog dialog)
							{
								dialog.dismiss();
							}

							@Override
							public void onRight(EasyAlertDialog dialog)
							{
								dialog.dismiss();
								cancelOrder(orderDetail.getOrderDetailVO().getOrderId());
							}

						}).show();
				break;
			case 3:
				orderDetail.getOrderDetailVO();//发票相关
				String orderId = orderDetail.getOrderDetailVO().getOrderId();
				String parkId = orderDetail.getOrderDetailVO().getParkId();
				// The invoice request needs both the order id and the park id. The park id is
				// forwarded to the invoice screen.
				requestInvoice(orderId, parkId);//申请发票
				break;
		}
	}

	/**
	 * 申请发票信息
	 */
	private void requestInvoice(String orderId, String parkId)
	{
		// First asks the server how much can still be invoiced for this rent order. It opens the
		// invoice screen only if that amount is above zero.
		showDefaultLoading(false);
		InfoPost invoiceIn = new InfoPost();
		invoiceIn.setRentOrderId(orderId);
		invoiceIn.setUserId(appData.getUserId());
		invoiceIn.setTopic(appData.getTopic());
		invoiceIn.setCommand("invoice");
		invoiceIn.setMethod("rentOderInfo");

		apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ invoiceIn }, new ResponseCallback()
		{
			@Override
			public void onResponse(String result)
			{
				dismissLoading();
				new StringBuilder().append("包月订单开发票信息 --- ").append(result);

				RentOderInvoice bean = JsonUtils.fromJson(result, RentOderInvoice.class);

				switch (bean.getIsSuccess())
				{
					case "0":

						RentOderInvoice.InfoBean info = bean.getInfo();
						double invoiceAmount = StringUtils.toDouble(info.getDrawableAmount());
						// For example, a drawableAmount of "0.00" parses to 0 and shows the
						// "cannot invoice" dialog. "120.5" opens the invoice screen with the raw
						// string "120.5" as invoiceAmount.
						if (invoiceAmount <= 0)
						{
							showDialogWithButton("当前可开金额为0元，不可开发票。", 1);
						}
						else
						{
							Intent invoice = new Intent(getApplicationContext(), InvoiceOrderUserActivity.class);
							// The invoice screen receives a one-element list of ApplyOrder,
							// serialized to a JSON string extra, describing this single RENT
							// order.
							ArrayList<ApplyOrder> applyOrderList = new ArrayList<>();
							ApplyOrder applyOrder = new ApplyOrder();
							applyOrder.setInvoiceType("ELECTRIC");
							applyOrder.setOrderType("RENT");
							applyOrder.setOrderId(orderId);
							applyOrder.setParkId(parkId);
							applyOrderList.add(applyOrder);
							invoice.putExtra("applyOrders", JsonUtils.toJson(applyOrderList));
							invoice.putExtra("invoiceAmount", info.getDrawableAmount());
							invoice.putExtra("orderType", "RENT");
							invoice.putExtra("invoiceType", 0);
							startIntent(invoice);
						}
						break;
					case "1":
						showDialogWithButton(bean.getErrorMSG(), 1);
						break;
					default:
						showErrorMessage("");
						break;
				}
			}

			@Override
			public void onError(String msg)
			{
				new StringBuilder().append(" msg --- ").append(msg);
				dismissLoading();
				showNetworkError();
			}
		});
	}

	/**
	 * A numeric code kept as a string. It is compared with String.valueOf(3048) and converted with
	 * StringUtils.toInt before reaching PayManager and the callbacks.
	 */
	private String payChannel;

	/**
	 * Both are created lazily during payment and cleared in onDestroy. payCallback can also be
	 * created in submitPay when the server reports the order as already paid.
	 */
	OrderPayCallback payCallback;
	PayManager payManager;

	public void setPayChannel(String payChannel)
	{
		this.payChannel = payChannel;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded so that payManager can finish the payment flows it
		// started and report through OrderPayCallback.
		if (payManager != null) payManager.onActivityResult(requestCode, resultCode, data);
	}

	/* 按支付渠道调起支付 */
	private void payByChannel(int channel, String secuParam, String payId)
	{
		// The callback is created before the manager, so setCallback always receives a non-null
		// callback. The callback is attached only when the manager is first built.
		if (payCallback == null)
		{
			payCallback = new OrderPayCallback();
		}
		if (payManager == null)
		{
			payManager = new PayManager();
			payManager.setCallback(payCallback);
		}

		// Maps the channel code to a PayManager method. Code 3048 launches no payment app and
		// instead queries the pay state after a delay, using payId. A code not listed here does
		// nothing.
		switch (channel)
		{
			case 3019:
				payManager.payByBankSdk(secuParam, this);
				break;
			case 3020:
				payManager.paySnPay(secuParam, this);
				break;
			case 30221:
				payManager.payUnionPaySe(secuParam, this);
				break;
			case 3022:
				payManager.payUnionPay(secuParam, this);
				break;
			case 3001:
				payManager.payWeChat(secuParam, this);
				break;
			case 3030:
				payManager.payAlipay(secuParam, this);
				break;
			case 3012:
				payManager.payCmbApp(secuParam, this);
				break;
			case 3048:
				payManager.queryPayStateAfterDelay(this, payId);
				break;
		}
	}

	/* 支付结果回调 */
	private class OrderPayCallback extends PayCallback
	{
		@Override
		public void onSuccess(int payChannel)
		{
			if (progressDialog != null)
			{
				progressDialog.cancelDialog();
				progressDialog = null;
			}
			new StringBuilder().append(" 支付成功 payChannel --- ").append(payChannel);
			dismissLoading();
			// The success dialog's dismiss listener opens the card list and finishes this screen.
			showDialogWithButton("", 4)
					.setDismissListener(di -> goToCardList(di));
		}

		private void goToCardList(DialogInterface di)
		{
			startClass(LRUserCardListActivity.class);
			finish();
		}

		@Override
		public void onError(Exception e)
		{
			if (progressDialog != null)
			{
				progressDialog.cancelDialog();
				progressDialog = null;
			}
			showTipDialog("", 1);
		}

		@Override
		public void onException(Exception e)
		{
			if (progressDialog != null)
			{
				progressDialog.cancelDialog();
				progressDialog = null;
			}
			dismissLoading();
			showDialogWithButton("", 6);
		}

		@Override
		public void onFailure(int payChannel, String errorMsg)
		{
			if (progressDialog != null)
			{
				progressDialog.cancelDialog();
				progressDialog = null;
			}
			dismissLoading();
			showDialogWithButton(errorMsg, 6);
		}

		@Override
		public void onStart2()
		{
			// Shows the loading indicator when a payment starts. The later result methods dismiss
			// it.
			showDefaultLoading(false);
		}

		@Override
		public void onQueryResult(String result)
		{
			if (progressDialog != null)
			{
				progressDialog.cancelDialog();
				progressDialog = null;
			}
			ResultsJson resultsJson = JsonUtils.fromJson(result, ResultsJson.class);
			// Only isSuccess "1" shows the server's message as a tip. Any other value, "0"
			// included, shows the generic error message.
			if ("1".equals(resultsJson.getIsSuccess()))
			{
				showTipDialog(resultsJson.getErrorMSG(), 1);
			}
			else
				showErrorMessage("");
		}

	}

	/* 开始支付 */
	private void startPay(final String amount, final String orderId)
	{

		// For code 3048 the wallet is first asked whether auto-pay is signed. If it is, payment
		// proceeds. If not, the user is sent to AddBankCardActivity. The loading started here
		// stays up into submitPay.
		if (payChannel.equals(String.valueOf(3048)))
		{
			showLoading("", false);
			InfoPost in = new InfoPost();
			in.setCommand("wallet");
			in.setMethod("getAutoPayState");
			in.setSignType(String.valueOf(3048));
			in.setUserId(appData.getUserId());
			in.setTopic(appData.getTopic());
			apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ in }, new ResponseCallback()
			{

				@Override
				public void onResponse(String result)
				{
					AutoPayState state = JsonUtils.fromJson(result, AutoPayState.class);

					switch (state.getIsSuccess())
					{
						case "0":
							// The sign state arrives as the string "true", not as a boolean.
							if (state.getSignState().equals("true"))
							{
								submitPay(amount, orderId);
							}
							else
							{
								dismissLoading();
								LRUserOrderInfoActivity.this.startClass(AddBankCardActivity.class);
							}
							break;
						case "1":
							// On "1" and on any other value, loading is dismissed after the error
							// is shown, because no submitPay follows.
							showErrorMessage(state.getErrorMSG());
							dismissLoading();
							break;
						default:
							showErrorMessage("");
							dismissLoading();
							break;
					}
				}

				@Override
				public void onError(String msg)
				{
					dismissLoading();
					showNetworkError();
				}
			});
		}
		else
		{
			submitPay(amount, orderId);
		}

	}

	/* 提交支付 */
	private void submitPay(final String amount, final String orderId)
	{
		// For code 3048 the default loading is swapped for a GifLoadingDialog. It is held in
		// progressDialog so that whichever callback ends the flow can close it.
		if (payChannel.equals(String.valueOf(3048)))
		{
			dismissLoading();
			progressDialog = new GifLoadingDialog(this);
			progressDialog.show();
		}
		else
			showDefaultLoading(false);

		InfoPost payPost = new InfoPost();

		payPost.setUserId(appData.getUserId());
		payPost.setTopic(appData.getTopic());
		payPost.setCommand("rentV2");
		payPost.setMethod("pay");
		payPost.setAmount(amount);
		// The server takes the order id as omPrOrderId. The amount is the VO's amount string, sent
		// as-is.
		payPost.setOmPrOrderId(orderId);
		payPost.setReturnUrl("http://http.pay.returnurl.finish/");
		payPost.setPayChannel(this.payChannel);
		payPost.setPhone(appData.getString("phone"));

		apiClient.post("https://mapi.service.example/tcserver/gateway", new InfoPost[]{ payPost }, new ResponseCallback()
		{

			@Override
			public void onResponse(String result)
			{
				dismissLoading();
				new StringBuilder().append("").append(result);
				// secuParam is read straight from the raw JSON, apart from the PayModel parse, and
				// is passed unchanged to the payment SDK call.
				final String securityInfo = getJsonField(result, "secuParam");

				final PayModel model = JsonUtils.fromJson(result, PayModel.class);

				switch (model.getIsSuccess())
				{
					case "0":

						if (payCallback == null)
						{
							payCallback = new OrderPayCallback();
						}
						// A payState of "1" means the order is already paid, so onSuccess runs
						// without opening any SDK. "0" starts the channel flow with the server's
						// prPayId. Any other value reports a failure.
						if (model.getPayState().equals("1"))
						{
							if (progressDialog != null)
							{
								progressDialog.cancelDialog();
								progressDialog = null;
							}
							payCallback.onSuccess(StringUtils.toInt(payChannel));
						}
						else if (model.getPayState().equals("0"))
						{
							payByChannel(StringUtils.toInt(payChannel), securityInfo,
									model.getPrPayId());
						}
						else
						{
							payCallback.onFailure(StringUtils.toInt(payChannel), "");
						}
						break;

					case "1":
						if (progressDialog != null)
						{
							progressDialog.cancelDialog();
							progressDialog = null;
						}
						showDialogWithButton(model.getErrorMSG(), 1);
						break;
					default:
						if (progressDialog != null)
						{
							progressDialog.cancelDialog();
							progressDialog = null;
						}
						showErrorMessage("");
						break;
				}

			}

			@Override
			public void onError(String msg)
			{
				if (progressDialog != null)
				{
					progressDialog.cancelDialog();
					progressDialog = null;
				}
				dismissLoading();
				new StringBuilder().append(" msg --- ").append(msg);

				showNetworkError();
			}
		});

	}

	/* 绑定订单数据 */
	private void bindOrderDetail(LRUOrderDetail orderDetail)
	{
		// The divider starts hidden. Each section that becomes visible below shows it again, so it
		// ends visible only if the pay, rejection, refund, pay-info or user-data section is shown.
		findViewById(R.id._lruser_order_info_line_a).setVisibility(View.GONE);

		LRUCardOrderInfo orderInfo = orderDetail.getOrderDetailVO();
		if (orderInfo.getIsAuditBeforePay().equals("1") && orderInfo.getState().equals("01"))
		{
			canPay = true;//是否可以进行支付操作
		}
		else
		{
			canPay = false;
		}
		// Enables the popup's invoice item only when the state is "03", the audit state is "03"
		// and invoiceDrawable is "0".
		if (orderInfo.getState().equals("03") && orderInfo.getAuditState().equals("03") && orderInfo.getInvoiceDrawable().equals("0"))
		{
			isInvoice = true;//是否显示"开发票"
		}
		else
		{
			isInvoice = false;
		}
		findTextById(R.id.lr_order_info_rentName, orderInfo.getRentName());
		// A count above zero shows the first rent info layout. Zero or less shows the second
		// layout instead.
		if (StringUtils.toInt(orderInfo.getCount()) > 0)
		{
			findViewById(R.id.lr_order_info_rent_info_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.lr_order_info_rent_info_layout2).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.lr_order_info_rent_info_layout).setVisibility(View.GONE);
			findViewById(R.id.lr_order_info_rent_info_layout2).setVisibility(View.VISIBLE);
		}
		// Card types "1" and "2" show a long-term validity text. Other types show a date range.
		if (orderInfo.getCardType().equals("1") || orderInfo.getCardType().equals("2"))
		{
			findTextById(R.id.lr_order_info_rentDate, "有效期  " + "长期有效");
		}
		else
		{
			// One second is taken off the end time so that an end stamp of 00:00:00 displays as
			// 23:59:59 on the day before.
			findTextById(R.id.lr_order_info_rentDate, String.format("",
					DateUtils.formatDate(orderInfo.getStartDt(), "")
					, DateUtils.formatDate(new Date(orderInfo.getEndDt().getTime() - 1000), "")));
		}

		TextView rentAmount = findViewById(R.id.lr_order_info_rentAmount);
		SpannableBuilder stringSB = new SpannableBuilder();
		// The rent amount is drawn large and dark, followed by a small grey suffix.
		stringSB.appendColoredSized(orderInfo.getRentAmount(), "#222222", R.dimen.w_dp_22);
		stringSB.appendColoredSized("", "#999999", R.dimen.w_dp_12);
		rentAmount.setText(stringSB);

		findTextById(R.id.lr_order_info_rentCount, String.format("", orderInfo.getCount()));

		TextView state = (TextView) findViewById(R.id.lr_order_info_rentState);
		// States "81" and "82" are checked before anything else. When isAuditBeforePay is "0", the
		// audit state is checked first. In every other case the order state "01" wins. The branch
		// for audit "03" with state "01" must come before the plain "03" branch, or it would never
		// be reached.
		if (orderInfo.getState().equals("81") || orderInfo.getState().equals("82"))
		{
			state.setText("");
		}
		else
		{
			if (orderInfo.getIsAuditBeforePay().equals("0"))
			{
				if (orderInfo.getAuditState().equals("01"))
				{
					state.setText("");
				}
				else if (orderInfo.getAuditState().equals("02"))
				{
					state.setText("");
				}
				else if (orderInfo.getAuditState().equals("03") && orderInfo.getState().equals("01"))
				{
					state.setText("");
				}
				else if (orderInfo.getAuditState().equals("03"))
				{
					state.setText("");
				}
				else
				{
					state.setText("");
				}
			}
			else
			{
				if (orderInfo.getState().equals("01"))
				{
					state.setText("");
				}
				else if (orderInfo.getAuditState().equals("01"))
				{
					state.setText("");
				}
				else if (orderInfo.getAuditState().equals("02"))
				{
					state.setText("");
				}
				else if (orderInfo.getAuditState().equals("03"))
				{
					state.setText("");
				}
				else
				{
					state.setText("");
				}
			}

		}
		findTextById(R.id.lr_order_info_rentCreateDt,
				DateUtils.formatDate(orderInfo.getCreateDt(), ""));
		if (StringUtils.isEmptyOrNull(orderInfo.getLastAuditDtStr()))
		{
			findViewById(R.id.lr_order_info_rentLastAuditDt_Layout).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.lr_order_info_rentLastAuditDt_Layout).setVisibility(View.VISIBLE);
			findTextById(R.id.lr_order_info_rentLastAuditDt,
					DateUtils.formatDate(orderInfo.getLastAuditDt(), ""));
		}
		if (StringUtils.isEmptyOrNull(orderInfo.getCancelDtStr()))
		{
			findViewById(R.id.lr_order_info_rentCancelDt_Layout).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.lr_order_info_rentCancelDt_Layout).setVisibility(View.VISIBLE);
			findTextById(R.id.lr_order_info_rentCancelDt,
					DateUtils.formatDate(orderInfo.getCancelDt(), ""));
		}
		//显示支付按钮
		if ((orderInfo.getIsAuditBeforePay().equals("0") && orderInfo.getAuditState().equals("03") && orderInfo.getState().equals("01"))
				|| (!orderInfo.getIsAuditBeforePay().equals("0") && orderInfo.getState().equals("01")))
		{
			findViewById(R.id._lruser_order_info_line_a).setVisibility(View.VISIBLE);
			findViewById(R.id.lr_order_info_pay_layout).setVisibility(View.VISIBLE);
			LinearListLayout payListView = findViewById(R.id.lr_order_info_payList);
			payWayHelper = new PayWayListView(payListView);
			// Choosing a pay way sets payChannel, which startPay and submitPay read.
			payWayHelper.setOnPayWaySelectedListener(this::setPayChannel);
			payWayHelper.setAmount(orderDetail.getRealBalance());
			payWayHelper.loadPayWayList(orderDetail.getPayWayListJson());
			if (StringUtils.isEmptyOrNull(orderInfo.getPayDeadline()))
			{
				findViewById(R.id.lr_order_info_payDeadline).setVisibility(View.GONE);
			}
			else
			{
				findTextById(R.id.lr_order_info_payDeadline,
						String.format("请在 %s 前支付超时自动取消",
								DateUtils.formatDate(orderInfo.getPayDeadline_dt(), ""))).setVisibility(View.VISIBLE);
			}
			// The pay-way list gets the real balance as its amount and the order amount as its
			// limit.
			payWayHelper.setAmountLimit(orderInfo.getAmount());
			payButton.setText(String.format("", orderInfo.getAmount()));
			// The pay button stays disabled while the helper is showing its default list.
			payButton.setEnabled(!payWayHelper.isUsingDefaultList());

			if (!StringUtils.isEmptyOrNull(orderDetail.getRentSetTips()))
			{
				findTextById(R.id.lr_order_info_rentSetTips, orderDetail.getRentSetTips()).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.lr_order_info_rentSetTips).setVisibility(View.GONE);
			}
		}
		else
		{
			findViewById(R.id.lr_order_info_pay_layout).setVisibility(View.GONE);
			findViewById(R.id.lr_order_info_rentSetTips).setVisibility(View.GONE);
		}

		//驳回原因
		if (orderInfo.getAuditState().equals("02"))
		{
			findViewById(R.id.lr_order_info_rentRemark_layout).setVisibility(View.VISIBLE);
			findViewById(R.id._lruser_order_info_line_a).setVisibility(View.VISIBLE);
			findTextById(R.id.lr_order_info_rentRemark, orderInfo.getRemark());
			if (orderInfo.getAuditState().equals("02") && orderInfo.getState().equals("03"))
			{
				refundButton.setVisibility(View.VISIBLE);
			}
			else
			{
				refundButton.setVisibility(View.GONE);
			}
		}
		else
		{
			findViewById(R.id.lr_order_info_rentRemark_layout).setVisibility(View.GONE);
		}

		//退款信息
		if (orderInfo.getRefundVO() != null && !StringUtils.isEmptyOrNull(orderInfo.getRefundVO().getState()))
		{
			LRUCardOrderRefundInfo refundInfo = orderInfo.getRefundVO();
			findViewById(R.id.lr_order_info_refundVO_layout).setVisibility(View.VISIBLE);
			findViewById(R.id._lruser_order_info_line_a).setVisibility(View.VISIBLE);
			findTextById(R.id.lr_order_info_refundVO_amount, String.format("", refundInfo.getAmount()));
			TextView refundState = (TextView) findViewById(R.id.lr_order_info_refundVO_state);
			if (orderInfo.getRefundVO().getState().equals("0"))
			{
				refundState.setText("");
			}
			else if (orderInfo.getRefundVO().getState().equals("1"))
			{
				refundState.setText("");
			}
			else if (orderInfo.getRefundVO().getState().equals("2"))
			{
				refundState.setText("");
			}
			else if (orderInfo.getRefundVO().getState().equals("3"))
			{
				refundState.setText("");
			}
			else
			{
				refundState.setText("");
			}
			findTextById(R.id.lr_order_info_refundVO_createDt,
					DateUtils.formatDate(refundInfo.getCreateDt(), ""));
			// The success time row shows only when the refund has a success date string.
			if (StringUtils.isEmptyOrNull(refundInfo.getRefundSucDtStr()))
			{
				findViewById(R.id.lr_order_info_refundVO_refundSucDt_layout).setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.lr_order_info_refundVO_refundSucDt_layout).setVisibility(View.VISIBLE);
				findTextById(R.id.lr_order_info_refundVO_refundSucDt,
						DateUtils.formatDate(refundInfo.getRefundSucDt(), ""));
			}
		}
		else
		{
			findViewById(R.id.lr_order_info_refundVO_layout).setVisibility(View.GONE);
		}

		//支付信息
		LRUCardOrderPayInfo payInfo = orderInfo.getPayVO();
		// Pay details appear only when there is a payVO with a non-empty success date string.
		if (payInfo != null && !StringUtils.isEmptyOrNull(payInfo.getPaySucDtStr()))
		{
			findViewById(R.id._lruser_order_info_line_a).setVisibility(View.VISIBLE);
			findViewById(R.id.lr_order_info_payVO_layout).setVisibility(View.VISIBLE);
			findTextById(R.id.lr_order_info_payVO_paySucDt,
					DateUtils.formatDate(payInfo.getPaySucDt(), ""));
			findTextById(R.id.lr_order_info_payVO_amount, String.format("", payInfo.getAmount()));
			findTextById(R.id.lr_order_info_payVO_channel, payInfo.getChannel());
		}
		else
		{
			findViewById(R.id.lr_order_info_payVO_layout).setVisibility(View.GONE);
		}

		// User extra info entries appear only when orderData has at least one entry.
		if (orderInfo.getOrderData().size() > 0)
		{
			findViewById(R.id._lruser_order_info_line_a).setVisibility(View.VISIBLE);
			userInfoView.setVisibility(View.VISIBLE);
			userInfoView.setPmRentExtrainfoVos(orderInfo.getOrderData());
		}
		else
		{
			userInfoView.setVisibility(View.GONE);
		}

		// The rent content block is hidden when its text is empty or null.
		if (!StringUtils.isEmptyOrNull(orderInfo.getRentContent()))
		{
			findViewById(R.id.lr_order_info_rentContent_layout).setVisibility(View.VISIBLE);
			findTextById(R.id.lr_order_info_rentContent, orderInfo.getRentContent());
		}
		else
		{
			findViewById(R.id.lr_order_info_rentContent_layout).setVisibility(View.GONE);
		}

	}

	/**
	 * Created lazily by dialServicePhone and reused by later calls.
	 */
	RentInfoApi orderHelper;

	/**
	 * Never reassigned in this class, so the popup always receives true here.
	 */
	private boolean showMore = true;
	private boolean isInvoice;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lr_order_info_payBut:
				LRUCardOrderInfo info = orderDetail.getOrderDetailVO();
				// Pays with the amount and order id of the current VO, which a reload after a
				// refund may have replaced.
				startPay(info.getAmount(), info.getOrderId());
				break;
			case R.id.lr_order_info_refundBut:
				refundOrder(orderDetail.getOrderDetailVO().getOrderId());
				break;

		}
	}
}
