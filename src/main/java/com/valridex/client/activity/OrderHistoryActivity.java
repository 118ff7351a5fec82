/*
 * Shows one finished parking order. The order id from the launching intent drives one batched
 * gateway post that returns the order details, an advert list and an invoice link together. Its
 * callback fills the banner, the order card and the stored invoiceUrl. The parkId and invoiceUrl
 * fields filled there are later used by the fee-detail request and the action-bar popup, so those
 * actions depend on the load having returned. onPhone, onDelete and onInvoice open a dial prompt,
 * a delete confirmation and the invoice page. Requests carry tags so a reload, the fee-detail
 * request and onDestroy can cancel them by name.
 */
package com.valridex.client.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.valridex.client.R;
import com.valridex.client.model.AdvertsInfo;
import com.valridex.client.model.AdvertsdData;
import com.valridex.client.model.CarDetailDate;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OrderInfo;
import com.valridex.client.model.OrderInfoDate;
import com.valridex.client.model.ParkAllDate;
import com.valridex.client.utlis.OrderImageLoader;
import com.youth.banner.Banner;

import banner.BannerIndicator;

import app.base.BaseTemplateActivity;

import callback.ResponseCallback;

import app.AppConfig;
import app.Logger;

import http.ApiClient;

import json.JsonUtils;

import listener.OnBannerClickListener;

import app.ui2.EasyAlertDialog;
import app.ui2.OrderPopupWindow;

import util.DateUtils;
import util.SpannableBuilder;
import util.StringUtils;

public class OrderHistoryActivity extends BaseTemplateActivity implements View.OnClickListener, OrderPopupWindow.InvoiceListener
{
	/**
	 * Order id from the intent extra "parkOrderId"; reused by the delete and fee-detail requests
	 * and passed on to the detail screen.
	 */
	private String parkOrderId;

	// 当前订单
	private View currentOrderView;
	/**
	 * Its tags -16 and -17 hold the car id and car number; bindOrderInfo writes them and the
	 * order_validate_car click reads them back.
	 */
	private View validateCarView;

	private View topBannerLayout;
	private Banner topBanner;

	// 开票地址
	private String invoiceUrl = "";

	/**
	 * Single client for every request of this screen; posts made with a tag can later be cancelled
	 * through it by that tag.
	 */
	private ApiClient apiClient;

	// 停车场id
	private String parkId;

	@Override
	protected boolean useTemplate()
	{
		return false;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setLightStatusBar();
		setContentView(R.layout.activity_order_history);

		findViewById(R.id.action_bar_navigation).setVisibility(View.GONE);

		validateCarView = findViewById(R.id.order_validate_car);
		currentOrderView = findViewById(R.id.order_curr_view);
		topBannerLayout = findViewById(R.id.user_order_top_banner_layout);
		topBanner = (Banner) findViewById(R.id.user_order_top_banner);

		// The two dimension resources w_dp_296 and w_dp_65 are converted to whole pixels by the
		// int cast before they reach the loader, together with the tag string.
		OrderImageLoader tagImageAdapter = new OrderImageLoader((int) getResources().getDimension(R.dimen.w_dp_296), (int) getResources().getDimension(R.dimen.w_dp_65), "TAG_ORDER_INFO");
		topBanner.z(tagImageAdapter);
		// Stays hidden until the order load answers isSuccess "0".
		currentOrderView.setVisibility(View.GONE);


		// Must exist before readOrderIdFromIntent runs, because that call posts through it
		// straight away.
		apiClient = new ApiClient();

		// 读取订单id
		readOrderIdFromIntent();
		// 站点title
		initActionBar();
	}

	@Override
	protected void onDestroy()
	{
		// Both the order load and the fee-detail request are posted under this one tag.
		apiClient.cancel("getHistoryOrderInfomationV2");
		// The car-validation request uses the class name as its tag.
		apiClient.cancel(getClass().getName());
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Without setIntent, readOrderIdFromIntent would read the old intent through getIntent and
		// reload the previous order.
		setIntent(intent);

		readOrderIdFromIntent();
	}

	private void readOrderIdFromIntent()
	{
		final Intent intent = getIntent();
		// A missing extra gives null, which is passed unchanged to loadOrderInfo.
		parkOrderId = intent.getStringExtra("parkOrderId");

		loadOrderInfo(parkOrderId);
	}

	// 删除订单
	private void removeOrder(String parkOrderId)
	{
		// The loading dialog is dismissed in both callbacks, whatever the outcome.
		showLoading("加载中", false);

		InfoPost infoPost = new InfoPost();
		infoPost.setOmParkInfoId(parkOrderId);
		infoPost.setCommand("order");
		infoPost.setMethod("removeHistoryOrder");
		infoPost.setTopic(appData.getTopic());
		infoPost.setUserId(appData.getUserId());

		// This post takes no tag, so neither cancel in onDestroy reaches it.
		apiClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[] { infoPost }, new ResponseCallback()
		{
			@Override
			public void onSuccess(String json)
			{
				dismissLoading();

				// "0" means success and "1" means failure with errorMSG; any other value falls to
				// the default branch.
				final String isSuccess = getJsonField(json, "isSuccess");

				switch (isSuccess)
				{
					case "0":
						// 操作成功
						EasyAlertDialog dialog = new EasyAlertDialog(OrderHistoryActivity.this, 4).setMessage("操作成功").setDismissListener(dialog1 -> onBackPressed());
						dialog.show();
						break;
					case "1":
						String errorMSG = getJsonField(json, "errorMSG");
						// For "1" with an empty or null errorMSG nothing at all is shown.
						if (!StringUtils.isEmptyOrNull(errorMSG))
						{
							createDialog(errorMSG, 6);
						}
						break;
					default:
						showErrorMessage("未知异常");
						break;
				}
			}

			@Override
			public void onFailure(String errorMsg)
			{
				dismissLoading();
				showNetworkError();
			}
		});
	}

	// 加载历史订单详情
	private void loadOrderInfo(String parkOrderId)
	{
		// Cancels an earlier load still pending, for example when onNewIntent reloads, so only the
		// newest reply binds.
		apiClient.cancel("getHistoryOrderInfomationV2");
		showLoading("加载中", false);

		InfoPost infoPost = new InfoPost();
		infoPost.setCommand("order");
		infoPost.setMethod("getHistoryOrderInfomationV2");
		infoPost.setOmParkInfoId(parkOrderId);
		infoPost.setTopic(appData.getTopic());
		infoPost.setUserId(appData.getUserId());

		// 轮播图
		InfoPost advertPost = new InfoPost();
		advertPost.setCommand("activity");
		advertPost.setMethod("getAdvert");
		advertPost.setAdvertType("generalOrder");
		// The parkId field is filled only by bindOrderInfo after this reply arrives, so a path
		// naming the order reply's key is sent instead of a literal id; the key has the same
		// command_method form that the callback reads.
		advertPost.setParkId("$.order_getHistoryOrderInfomationV2.detailInfo.parkId");
		advertPost.setSecondResolution(AppConfig.screenSpec);
		// Fills AppConfig.screenSpecFormat with the screen width and height.
		advertPost.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));

		// 获取发票的h5地址
		InfoPost invoiceUrlPost = new InfoPost();
		invoiceUrlPost.setCommand("invoice");
		invoiceUrlPost.setMethod("getOrderInviceUrl");
		invoiceUrlPost.setParkId("$.order_getHistoryOrderInfomationV2.detailInfo.parkId");
		invoiceUrlPost.setParkInfoId(parkOrderId);
		invoiceUrlPost.setInvoiceChannel("C");
		invoiceUrlPost.setTopic(appData.getTopic());
		invoiceUrlPost.setUserId(appData.getUserId());

		// Three sub-requests go in one post, and the callback reads each result under command plus
		// "_" plus method: "order" and "getHistoryOrderInfomationV2" give
		// "order_getHistoryOrderInfomationV2", and "invoice" and "getOrderInviceUrl" give
		// "invoice_getOrderInviceUrl".
		apiClient.post("getHistoryOrderInfomationV2", "https://mapi.parking.example/tcserver/gateway", new InfoPost[] { infoPost, advertPost, invoiceUrlPost }, new ResponseCallback()
		{
			@Override
			public void onSuccess(String json)
			{
				dismissLoading();

				final String orderString = getJsonField(json, "order_getHistoryOrderInfomationV2");
				final String invoiceString = getJsonField(json, "invoice_getOrderInviceUrl");

				// Stored before the order result is checked, so the popup gets the link even when
				// the order part reports an error.
				invoiceUrl = getJsonField(invoiceString, "url");

				// 广告跳转
				AdvertsdData orderAdData = JsonUtils.fromJson(getJsonField(json, "activity_getAdvert"), AdvertsdData.class);

				// The banner shows only if the advert part parsed, has isSuccess "0" and holds at
				// least one advert; otherwise the whole layout is hidden.
				if (orderAdData != null && orderAdData.getIsSuccess().equals("0") && orderAdData.getAdverts().size() > 0)
				{
					topBannerLayout.setVisibility(View.VISIBLE);

					showAdBanner(topBannerLayout, topBanner, orderAdData);
				}
				else
				{
					topBannerLayout.setVisibility(View.GONE);
				}

				// Parsed after the banner and invoice link are handled, so those stay applied even
				// when the order part fails.
				OrderInfoDate orderInfo = JsonUtils.fromJson(orderString, OrderInfoDate.class);

				final String isSuccess = orderInfo.getIsSuccess();

				switch (isSuccess)
				{
					case "0":
						currentOrderView.setVisibility(View.VISIBLE);

						bindOrderInfo(orderInfo.getDetailInfo());
						break;
					case "1":
						createDialog(orderInfo.getErrorMSG(), 6);
						break;
					default:
						showErrorMessage("未知异常");
						break;
				}
			}

			@Override
			public void onFailure(String error)
			{
				dismissLoading();
				showNetworkError();
			}
		});
	}

	private void showAdBanner(View adLayout, Banner adBanner, AdvertsdData advertsdData)
	{
		// Repeats the caller's checks so any data can be passed; on a miss both the banner and its
		// layout are hidden.
		if (advertsdData == null || !advertsdData.getIsSuccess().equals("0") || advertsdData.getAdverts().size() == 0)
		{
			adBanner.setVisibility(View.GONE);
			adLayout.setVisibility(View.GONE);
			return;
		}

		adBanner.setVisibility(View.VISIBLE);
		adLayout.setVisibility(View.VISIBLE);

		// 设置间距
		adBanner.B(0, 0, 0, (int) (getResources().getDimension(R.dimen.w_dp_10)));

		adBanner.v(4);
		adBanner.H(advertsdData.getAdverts());
		adBanner.u(BannerIndicator.DEFAULT);
		adBanner.s(true);
		adBanner.y(3000);
		adBanner.A(6);
		adBanner.E();
		adBanner.setOnBannerClickListener(new OnBannerClickListener()
		{
			@Override
			public void onBannerClick(int position, Object data)
			{
				// 广告跳转
				Logger.logDebug("banner----------position---------" + position);

				String advertUrl = ((AdvertsInfo) data).getAdvertUrl();

				if (StringUtils.isEmptyOrNull(advertUrl))
				{
					return;
				}

				if (advertUrl.startsWith("tjdapp://"))
				{
					// 使用scheme的方式跳转,如果没有监听者不能跳
					Intent intent = new Intent(advertUrl);
					// MATCH_DEFAULT_ONLY limits the lookup to activities accepting the default
					// category; null means nothing can start the intent, so the tip dialog is
					// shown.
					ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

					if (resolveInfo != null)
					{
						// 1,如果需要登录就登录
						if (appData.isLoggedIn())
						{
							startIntent(intent);
						}
						else
						{
							// Before login opens, a fresh intent for the same url is kept in the
							// app extras under "loginStartIntent".
							app.getExtras().put("loginStartIntent", new Intent(advertUrl));
							startClass(LoginActivity.class);
						}
					}
					else
					{
						showTipDialog("暂不支持", 1);
					}

					return;
				}

				// H5跳转
				Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
				intent.putExtra("html", advertUrl);
				startIntent(intent);
			}
		});
	}

	// 绑定订单详情
	private void bindOrderInfo(OrderInfo orderInfo)
	{
		// The reply can arrive after finish has started; binding is then skipped.
		if (isFinishing())
		{
			return;
		}

		// Kept for openFeeDetail, which sends it in the toll-info request.
		parkId = orderInfo.getParkId();

		// When checkMotorNum is "0" the car number passes only through maskIdMiddle; for any other
		// value maskNameTail runs first and maskIdMiddle then runs on its result.
		findTextById(R.id.order_info_carNum, StringUtils.maskIdMiddle(orderInfo.getCheckMotorNum().equals("0") ? orderInfo.getCarNum() : StringUtils.maskNameTail(orderInfo.getCarNum())));

		findTextById(R.id.order_info_parkName, orderInfo.getParkName());

		// onClick ignores the validation click unless both tags are non-null.
		validateCarView.setTag(-16, orderInfo.getCarId());
		validateCarView.setTag(-17, orderInfo.getCarNum());
		validateCarView.setVisibility(View.GONE);

		findViewById(R.id.activity_order_current_item_a).setVisibility(View.VISIBLE);
		findViewById(R.id.activity_order_current_item_a).setVisibility(View.VISIBLE);
		// Only the park-time row and the paid amount stay visible; the amount, unpaid and discount
		// rows and the lucky-money selector are hidden.
		findViewById(R.id.order_item_a_parkAmount_layout).setVisibility(View.GONE);
		findViewById(R.id.order_item_a_unPayAmount_layout).setVisibility(View.GONE);
		findViewById(R.id.order_item_a_parkTime_layout).setVisibility(View.VISIBLE);
		findTextById(R.id.order_item_a_parkTime, DateUtils.formatElapsedString(orderInfo.getParkTime()));
		findViewById(R.id.order_item_a_discountedAmount_layout).setVisibility(View.GONE);
		findViewById(R.id.order_item_a_luckyMoneySelect).setVisibility(View.GONE);

		// 已支付
		SpannableBuilder paidAmount = new SpannableBuilder();
		// The amount is set at size w_dp_32 and the unit at w_dp_14, so "12.00" is followed by a
		// smaller "元".
		paidAmount.appendSized(orderInfo.getParkAmount(), R.dimen.w_dp_32);
		paidAmount.appendSized("元", R.dimen.w_dp_14);
		findTextById(R.id.order_info_paidAmount, paidAmount);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view)
	{
		final int id = view.getId();

		if (id == R.id.action_bar_menu)
		{
			OrderPopupWindow orderPopupWindow = OrderPopupWindow.getInstance();
			// invoiceUrl is still "" if the load has not returned; the popup's listener is then
			// set to this activity.
			orderPopupWindow.showWithInvoice(this, view, true, false, invoiceUrl);
			orderPopupWindow.setListener(this);
		}
		else if (id == R.id.order_info_detail)
		{
			// 费用明细
			openFeeDetail(parkOrderId, parkId);
		}
		else if (id == R.id.order_validate_car)
		{
			// 验证车辆
			if (view.getTag(-16) == null)
			{
				return;
			}

			if (view.getTag(-17) == null)
			{
				return;
			}

			final String carId = view.getTag(-16).toString();
			final String carNum = view.getTag(-17).toString();

			// Only the right button, "立即认证", leads on to validateCar.
			new EasyAlertDialog(this, 0).setMessage("显示具体车场名称需要认证您的车辆信息").setLeftTextAndColor("我不看了", Color.parseColor("#222222")).setRightText("立即认证").setOperationListener(new EasyAlertDialog.OperationCallback()
			{

				@Override
				public void onRight(EasyAlertDialog dialog)
				{
					dialog.dismiss();

					validateCar(carNum, carId);
				}

				@Override
				public void onLeft(EasyAlertDialog dialog)
				{
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * 开启费用明细
	 */
	private void openFeeDetail(String parkOrderId, String parkId)
	{
		// Shares its tag with the order load, so each cancels the other one still pending, and
		// onDestroy cancels both.
		apiClient.cancel("getHistoryOrderInfomationV2");

		showLoading("加载中", false);

		InfoPost orderHistoryInfo = new InfoPost();
		orderHistoryInfo.setCommand("order");
		orderHistoryInfo.setMethod("getHistoryOrderInfomationV2");
		orderHistoryInfo.setOmParkInfoId(parkOrderId);
		orderHistoryInfo.setTopic(appData.getTopic());
		orderHistoryInfo.setUserId(appData.getUserId());

		InfoPost parkAllData = new InfoPost();
		parkAllData.setCommand("park");
		parkAllData.setMethod("getParkTollInfo");
		parkAllData.setType("gaode");
		parkAllData.setParkId(parkId);

		apiClient.post("getHistoryOrderInfomationV2", "https://mapi.parking.example/tcserver/gateway", new InfoPost[] { orderHistoryInfo, parkAllData }, new ResponseCallback()
		{
			@Override
			public void onSuccess(String json)
			{
				dismissLoading();

				final String detailString = getJsonField(json, "order_getHistoryOrderInfomationV2");
				final String parkString = getJsonField(json, "park_getParkTollInfo");
				final String errorMSG = getJsonField(json, "errorMSG");
				final String isSuccess = getJsonField(json, "isSuccess");

				// Checks the top-level isSuccess and errorMSG of the batch reply, not the ones
				// nested inside the order or park parts.
				if (isSuccess.equals("0"))
				{
					Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
					intent.putExtra("parkOrderId", OrderHistoryActivity.this.parkOrderId);
					intent.putExtra("orderType", 16);
					// The order detail and park info are parsed from their own command_method keys
					// and passed on as extras.
					intent.putExtra("detailInfo", JsonUtils.fromJson(detailString, OrderInfoDate.class).getDetailInfo());
					intent.putExtra("parkInfo", JsonUtils.fromJson(parkString, ParkAllDate.class).getParkInfo());

					startIntent(intent);
				}
				else if (isSuccess.equals("1"))
				{
					showErrorMessage(errorMSG);
				}
				else
				{
					showErrorMessage("未知异常");
				}
			}

			@Override
			public void onFailure(String error)
			{
				dismissLoading();
				showNetworkError();
			}
		});

	}

	// 未认证车辆的订单认证
	private void validateCar(String carNum, String carId)
	{
		showLoading("加载中...", false);

		// Login is judged by the stored "userid" and "topic" strings; if either is null the user
		// is sent to the login screen instead.
		if (appData.getString("userid") == null || appData.getString("topic") == null)
		{
			// 未登录
			dismissLoading();
			startClass(LoginActivity.class);
			showErrorMessage("请先登录");

			return;
		}
		else
		{
			// The class name as tag matches the cancel in onDestroy.
			final String TAG = getClass().getName();

			InfoPost carDetailPost = new InfoPost();
			carDetailPost.setCommand("carOperation");
			carDetailPost.setMethod("getBindCarDetail");
			carDetailPost.setUserId(appData.getString("userid"));
			carDetailPost.setTopic(appData.getString("topic"));
			carDetailPost.setCarId(carId);
			carDetailPost.setCarNum(carNum);

			apiClient.post(TAG, "https://mapi.parking.example/tcserver/gateway", new InfoPost[] { carDetailPost }, new ResponseCallback()
			{

				@Override
				public void onSuccess(String json)
				{
					dismissLoading();

					// Parsed from the whole reply, not from a command_method key as in the batched
					// calls.
					CarDetailDate carDetailDate = JsonUtils.fromJson(json, CarDetailDate.class);

					final String isSuccess = carDetailDate.getIsSuccess();

					switch (isSuccess)
					{
						case "0":
							// 判断是已认证还是待认证
							if (carDetailDate.getSpecCmUserAndCar().getCheckMotorNum().equals("3"))
							{
								new EasyAlertDialog(OrderHistoryActivity.this, 1).setMessage("认证中车辆无法进行此操作").setConfirmText("知道了").show();
							}
							else
							{
								// 跳转到认证界面
								Intent validationIntent = new Intent(getApplicationContext(), CarValidationActivity.class);
								validationIntent.putExtra("CarId", carId);
								validationIntent.putExtra("CarNum", carNum);
								validationIntent.putExtra("activity", "order");

								startIntent(validationIntent);
							}
							break;
						case "1":
							new EasyAlertDialog(OrderHistoryActivity.this, 1).setMessage(carDetailDate.getErrorMSG()).setConfirmText("知道了").show();
							break;
						default:
							showErrorMessage("未知异常");
							break;
					}
				}

				@Override
				public void onFailure(String error)
				{
					dismissLoading();
					// A failure whose text ends in "Canceled" ends silently, without the
					// network-error message.
					if (error != null && error.endsWith("Canceled")) {
						return;
					}
					showNetworkError();
				}
			});
		}
	}

	/**
	 * 设置actionbar
	 */
	private void initActionBar()
	{
		// The back button goes through onBackClicked to onBackPressed.
		findViewById(R.id.action_bar_layout_back).setOnClickListener(this::onBackClicked);

		((TextView) findViewById(R.id.action_bar_layout_title)).setText("订单详情");

		// 更多按钮
		final View ab_menu = findViewById(R.id.action_bar_menu);
		// The menu button is the popup trigger handled in onClick.
		ab_menu.setVisibility(View.VISIBLE);
		ab_menu.setOnClickListener(this);
	}

	private void onBackClicked(View view)
	{
		onBackPressed();
	}

	@Override
	public final TextView findTextById(@IdRes int id, CharSequence content)
	{
		// The cast assumes the id names a TextView; the view is returned so callers can change it
		// further.
		TextView textView = (TextView) findViewById(id);
		textView.setText(content);
		return textView;
	}

	@Override
	public void onPhone()
	{
		new EasyAlertDialog(this, 0).setMessage("易泊将为您接通贵宾专线").setOperationListener(new EasyAlertDialog.OperationCallback()
		{
			@Override
			public void onRight(EasyAlertDialog dialog)
			{
				dialog.dismiss();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
			}

			@Override
			public void onLeft(EasyAlertDialog dialog)
			{
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onDelete()
	{
		new EasyAlertDialog(this, 0).setMessage("确认要删除订单？").setOperationListener(new EasyAlertDialog.OperationCallback()
		{
			@Override
			public void onRight(EasyAlertDialog dialog)
			{
				dialog.dismiss();

				// Uses the parkOrderId field, which holds the id from the current intent.
				removeOrder(parkOrderId);
			}

			@Override
			public void onLeft(EasyAlertDialog dialog)
			{
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onInvoice(String url)
	{
		Intent intent = new Intent(getApplicationContext(), PublishActivity.class);
		intent.putExtra("html", url);
		startIntent(intent);
	}
}
