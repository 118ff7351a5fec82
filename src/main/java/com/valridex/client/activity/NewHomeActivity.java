/*
 * Runs the home screen of a parking client, covering cars, the latest order, a charge-order card,
 * adverts, a slogan, a map preview and a nearest-park navigation label. Each onStart loads the
 * slogan and main adverts, and starts a location lookup. For a logged-in user it also sends one
 * batched request for order, car list and agreement status, plus a separate query for the most
 * recent unfinished charge order. A current parking order triggers a park-specific advert fetch,
 * whose results go ahead of the main adverts in the shared adList that the advert strip reads
 * from. Charging goes through ChargeController: its result callback opens a countdown dialog, and
 * a 2-second Timer re-queries the charge order until it leaves the waiting states or the wait time
 * is reset to zero. Taps that need a login store the target Intent under "loginStartIntent" in the
 * app extras and then open LoginActivity.
 */
package com.valridex.client.activity;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;
import com.valridex.client.activity.longRent.LRUserCardListActivity;
import com.valridex.client.activity.longRent.LRUserInputActivity;
import com.valridex.client.dialog.MapAgreementDialog;
import com.valridex.client.model.Advert;
import com.valridex.client.model.Adverts;
import com.valridex.client.model.CarList;
import com.valridex.client.model.HomeAgreeTJDP;
import com.valridex.client.model.HomeCarList;
import com.valridex.client.model.HomePageOrder;
import com.valridex.client.model.HomePageOrderInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.NewHomeBody;
import com.valridex.client.model.OmChargeBasicVo;
import com.valridex.client.model.OrderByChargeId;
import com.valridex.client.model.OrderListInfo;
import com.valridex.client.model.OwnerCarServices;
import com.valridex.client.model.ParkInfo;
import com.valridex.client.model.ParkInfoLists;
import com.valridex.client.model.PersonOwnerCarService;
import com.valridex.client.model.RentCard;
import com.valridex.client.model.ResourceSloganInfo;
import com.valridex.client.push.PushReceiver;
import com.valridex.client.view.EasyHorizontalScrollView;
import com.valridex.client.view.IndicatorView;
import com.valridex.client.view.LinearListLayout;
import com.valridex.client.view.NewHomeChargeLinearLayout;
import com.valridex.client.view.NewHomeOrderLinearLayout;
import com.valridex.client.view.RoundImageView;

import app.AppConfig;
import app.Logger;
import app.MapNavigator;
import app.OrderRefreshTimer;

import http.ApiClient;

import app.base.BroadcastActivity;

import callback.ResponseCallback;

import app.charge.ChargeController;

import androidx.core.content.ContextCompat;

import core.AppContext;

import image.ImageLoader;

import json.JsonUtils;

import app.map.LocationHelper;
import app.map.ParkMarkerManager2;
import app.map.TextureMapHelper;

import task.JsonTask;

import permission.PermissionHelper;

import app.prefs.AgreementPrefs;
import app.prefs.UserPrefs;

import com.valridex.client.push.PushSettingsHelper;

import app.ui2.ChargeCountdownDialog;
import app.ui2.EasyAlertDialog;

import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

import app.widget.BottomMenuDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener for the map and navigation views, as the OrderRefreshTimer
 * callback whose onTimeout reloads the home data, and as the pull-to-refresh listener, which
 * re-queries only the charge order.
 */
public class NewHomeActivity extends BroadcastActivity implements View.OnClickListener, OrderRefreshTimer.Callback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the car cards; its index-change callback moves the indicator dot through
     * onPageSelected.
     */
    private EasyHorizontalScrollView horizontalScrollView;
    /**
     * Holds one dot per car-list entry, including the trailing null add-car slot when showCarList
     * appends one.
     */
    private IndicatorView indicatorView;
    /**
     * Builds its children through createCarItemView; a null entry in its data list stands for an
     * add-car card.
     */
    private LinearListLayout carListLayout;
    /**
     * Login prompt panel, shown by showNoLoginPanel and hidden on every successful loadMainBody
     * reply and when the network dialog opens.
     */
    private RelativeLayout noLoginLayout;
    /**
     * Builds its children through createAdItemView, which reads images from adList by index, so
     * the list handed to setDataList here must be adList.
     */
    private LinearListLayout adLayout;
    private TextView sloganText;
    /**
     * Cleared at the start of every loadMainBody reply and rebound from the order in that reply.
     */
    private NewHomeOrderLinearLayout orderLayout;
    /**
     * Cleared at the start of every queryRecentOrder reply, and refilled only when that reply
     * carries a charge order.
     */
    private NewHomeChargeLinearLayout chargeLayout;
    private ChargeController chargeController;
    /**
     * Replaced by a new dialog on every charge result with code "0"; queryRecentOrder dismisses it
     * once no waiting charge order remains.
     */
    private ChargeCountdownDialog countdownDialog;
    /**
     * The single polling Timer; each start cancels the previous one, and it is cancelled when a
     * reply resets the wait, in showChargeFailure, and in onDestroy.
     */
    private Timer pollTimer;
    /**
     * Gate so that only the first reply in a waiting state starts polling; it is set back to true
     * just before the user starts or stops a charge, and set to false once polling begins.
     */
    private boolean canRefreshOrder = true;
    /**
     * Created in onCreate on the main thread; it runs the delayed marker refresh, and onDestroy
     * clears its queue.
     */
    private Handler handler;
    /**
     *  停车场地图
     */
    private TextureMapHelper mapHelper;
    /**
     *  停车场marker管理器
     */
    private ParkMarkerManager2 parkMarkerManager;
    /**
     * Tagged requests can be cancelled by tag; queryRecentOrder and loadSlogan share the
     * class-name tag, while the other requests have their own.
     */
    private ApiClient apiClient;
    /**
     * carCount counts real cars only, without the add slot; carLimit is the server limit from the
     * last car list. createCarItemView reads both to choose each card's layout.
     */
    private int carCount, carLimit;
    /**
     * The advert list that is currently displayed; it is cleared and refilled in place rather than
     * replaced, so the instance given to adLayout stays the one createAdItemView indexes.
     */
    private List<Adverts> adList;
    /**
     * Snapshot of the last park-plus-main list that loadParkAdvert rendered; it is compared with
     * new results to skip rebuilding the strip.
     */
    private List<Adverts> layoutAdverts;
    /**
     * The latest main carousel adverts; loadParkAdvert appends them after the park adverts.
     */
    private List<Adverts> mainAdverts;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Kept because the map helper is created later, in onStart, and restores its state from this
     * bundle.
     */
    private Bundle savedState;
    /**
     * Given the current parking order so it can call onTimeout later; it is suspended in onPause,
     * resumed in onResume and cancelled in onDestroy.
     */
    private OrderRefreshTimer orderRefreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.设置layout文件
        setContentView(R.layout.activity_new_home);
        // The map is not built here, so the bundle is stored until onStart creates
        // TextureMapHelper.
        savedState = savedInstanceState;
        // The pale status-bar colour is set only from API 23; setLightStatusBar is called on every
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.parseColor("#f7f8fa"));
        }
        setLightStatusBar();
        //2.初始化操作
        orderRefreshTimer = new OrderRefreshTimer();
        // ApiClient and appData must exist before initViews, which reads appData for the cached
        // slogan and the login date.
        apiClient = new ApiClient(getApplicationContext());
        appData = new UserPrefs(getApplicationContext());
        handler = new Handler();
        initViews();

        findViewById(R.id.new_home_park_map_navigation).setOnClickListener(this);
        findViewById(R.id.new_home_park_map_view).setOnClickListener(this);
        // Sets the starting label before any location fix: a null target gives the disabled
        // "location off" or "no nearby park" state, depending on permission.
        updateNavigationView(null);
        // Push alias and tags come from the stored topic and topic set, and they are registered
        // only for a logged-in user.
        if (appData.isLoggedIn()) {
            JPushInterface.init(this);
            String topic = appData.getStringOrEmpty("topic");
            Set<String> tags = appData.getTopics();
            PushSettingsHelper.setAlias(getApplicationContext(), topic);
            PushSettingsHelper.setTags(getApplicationContext(), tags);
        } else {
            Logger.logVerbose("用户未登录...");
        }
        //充电功能
        chargeController = new ChargeController(this);
        //3.设置充电结果回调
        chargeController.setResultListener(this::onChargeResult);

        // When the controller's flow is dismissed, the charge order is queried again so the card
        // shows the new state.
        chargeController.setDismissListener(this::refreshOrder);
    }

    //刷新充电订单信息
    private void refreshOrder() {
        // Same request as queryRecentOrder; it exists to match the dismiss-listener method
        // reference.
        queryRecentOrder();
    }

    /**
     * Fetches the user's most recent unfinished charge order, redraws the charge card, and decides
     * whether to start, keep or stop polling. It is called from lifecycle methods, broadcasts,
     * pull-to-refresh, the dismiss listener and, every 2 s, from the polling Timer's own thread.
     */
    private void queryRecentOrder() {
        InfoPost info = new InfoPost();
        info.setCommand("chargeOrder");
        info.setMethod("getRecentlyUnfinishOrderByUserId");
        info.setUserId(appData.getStringOrEmpty("userid"));
        info.setTopic(appData.getStringOrEmpty("topic"));
        // Sends a single chargeOrder/getRecentlyUnfinishOrderByUserId command, identified by the
        // stored userid and topic.
        apiClient.requestWithTag(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[] {info}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logDebug("通过用户Id获取最近未完成的订单接口json----" + response);
                // The spinner stops on any successful reply, even one whose status is not "0".
                swipeRefresh.setRefreshing(false);
                OrderByChargeId recentOrder = JsonUtils.fromJson(response, OrderByChargeId.class);
                // 清空列表
                chargeLayout.clearItems();
                // The card was cleared just above, so a status other than "0" leaves it empty.
                // With status "0" and no charge order, the wait time is reset, the dialog closed
                // and polling stopped, and the return skips adding a card.
                switch (recentOrder.getIsSuccess()) {
                    case "0":
                        //充电
                        if (recentOrder.getOmChargeVo() == null) {
                            // 无充电订单
                            chargeController.setWaitTime(0);
                            // 关闭可能打开的弹窗
                            if (countdownDialog != null && countdownDialog.isShowing()) {
                                countdownDialog.dismiss();
                            }
                            // 停止轮训
                            if (pollTimer != null) {
                                pollTimer.cancel();
                            }
                            return;
                        } else if (chargeController.getWaitTime() > 0 && recentOrder.getOmChargeVo().getOmChargeState().equals("5")) {
                            // 尝试开启充电中
                            if (canRefreshOrder) {
                                // Polling starts only while the controller still has wait time and
                                // the order is in state "5" or "6". For example, the user taps
                                // start (flag true), the reply gives state "5" with wait 30, so
                                // the Timer starts and the flag turns false. Later poll replies in
                                // state "5" only redraw the card.
                                startOrderPolling();
                                canRefreshOrder = false;
                            }
                        } else if (chargeController.getWaitTime() > 0 && recentOrder.getOmChargeVo().getOmChargeState().equals("6")) {
                            // 尝试停止充电中
                            if (canRefreshOrder) {
                                startOrderPolling();
                                canRefreshOrder = false;
                            }
                        } else {
                            // 无充电订单
                            chargeController.setWaitTime(0);
                            // 关闭可能打开的弹窗
                            if (countdownDialog != null && countdownDialog.isShowing()) {
                                // Reached for any other state, or for state "5" or "6" once the
                                // wait time is zero; unlike the null case it falls through, so the
                                // card is still shown.
                                countdownDialog.dismiss();
                            }
                            // 停止轮训
                            if (pollTimer != null) {
                                pollTimer.cancel();
                            }
                        }
                        chargeLayout.addCharge(recentOrder.getOmChargeVo());
                        if (recentOrder.getOmChargeVo() != null) {
                            // The controller's pay mode follows the order's current state, so its
                            // next action matches what the card shows.
                            chargeController.setPayMode(recentOrder.getOmChargeVo().getOmChargeState());
                        }
                        break;
                }
            }

            // Only the spinner is stopped; the card keeps its old contents, and a running Timer
            // keeps polling.
            @Override
            public void onFailure(String error) {
                //停止刷新动画
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected boolean useTemplate() {
        return false;
    }

    /**
     * Looks up the views, wires the order, charge, car and advert listeners, creates the advert
     * lists and records today's date. It runs once from onCreate, before any request that fills
     * these lists.
     */
    private void initViews() {
        // 顶部区域
        noLoginLayout = findViewById(R.id.homepage_rl_no_login);
        //最外围的父布局
        RelativeLayout newHomeLayout = findViewById(R.id.new_home_ll);
        //最新的订单布局
        orderLayout = findViewById(R.id.new_home_ll_order);
        // Item taps and action-button taps route alike: "current" opens OrderCurrentActivity with
        // orderType 17 and an empty debt, while "debtOrder" and "arreas" open
        // OrderRepaymentActivity with 18 and the unpaid amount. Other types do nothing.
        orderLayout.setOrderListener(new NewHomeOrderLinearLayout.OrderActionListener() {
            @Override
            public void onItemClick(HomePageOrderInfo orderInfo) {
                // The two checks are separate ifs, but the types are distinct strings, so at most
                // one of them opens a screen.
                if (orderInfo.getOrderType().equals("current")) {
                    // 当前订单
                    Intent intent = new Intent(getAppContext(), OrderCurrentActivity.class);
                    intent.putExtra("parkOrderId", orderInfo.getOrderId());
                    intent.putExtra("orderType", 17);
                    intent.putExtra("debtAmount", "");
                    startIntent(intent);
                }
                // 欠费订单 or 欠费提醒
                if (orderInfo.getOrderType().equals("debtOrder") || orderInfo.getOrderType().equals("arreas")) {
                    // isArrearsOrders is true only for "arreas"; "debtOrder" reaches the same
                    // screen with false.
                    Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
                    intent.putExtra("parkOrderId", orderInfo.getOrderId());
                    intent.putExtra("orderType", 18);
                    intent.putExtra("isArrearsOrders", orderInfo.getOrderType().equals("arreas"));
                    intent.putExtra("debtAmount", orderInfo.getUnPayAmount());
                    startIntent(intent);
                }
            }

            @Override
            public void onActionClick(HomePageOrderInfo orderInfo) {
                switch (orderInfo.getOrderType()) {
                    case "current": {
                        // 当前订单
                        Intent intent = new Intent(getAppContext(), OrderCurrentActivity.class);
                        intent.putExtra("parkOrderId", orderInfo.getOrderId());
                        intent.putExtra("orderType", 17);
                        intent.putExtra("debtAmount", "");
                        startIntent(intent);
                        break;
                    }
                    case "debtOrder":
                    // Same extras as onItemClick builds for these two types.
                    case "arreas": {
                        Intent intent = new Intent(getAppContext(), OrderRepaymentActivity.class);
                        intent.putExtra("parkOrderId", orderInfo.getOrderId());
                        intent.putExtra("orderType", 18);
                        intent.putExtra("isArrearsOrders", orderInfo.getOrderType().equals("arreas"));
                        intent.putExtra("debtAmount", orderInfo.getUnPayAmount());
                        startIntent(intent);
                        break;
                    }
                }
            }
        });

        //充电订单
        chargeLayout = findViewById(R.id.new_home_ll_charge);
        chargeLayout.setChargeListener(new NewHomeChargeLinearLayout.ChargeActionListener() {
            @Override
            public void onDetailClick(OmChargeBasicVo chargeVo) {
                // The detail screen only needs the charge id.
                Intent intent = new Intent(getApplicationContext(), ChargeOrderInfoActivity.class);
                intent.putExtra("omChargeId", chargeVo.getOmChargeId());
                startIntent(intent);
            }

            @Override
            public void onPayClick(OmChargeBasicVo chargeVo) {
                String payMode = chargeVo.getOmChargeState();
                // The action depends on the card's own state. State "2" asks for confirmation and
                // stops the charge on confirm, state "5" ignores the tap, and every other state
                // starts a charge after the controller's checks.
                switch (payMode) {
                    case "2":
                        // 结束充电
                        EasyAlertDialog dialog = new EasyAlertDialog(NewHomeActivity.this, 0);
                        dialog.setMessage("是否结束充电\r\n结束充电请尽快将车辆驶离车位\r\n以免产生车位占用费");
                        dialog.setLeftText("一会再说");
                        dialog.setRightText("确认结束");
                        dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }
                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
                                // Re-armed before stopping, so the next waiting-state reply from
                                // queryRecentOrder may start polling again.
                                canRefreshOrder = true;
                                chargeController.stopCharge(chargeVo.getOmChargeId(), chargeVo.getChargeGunCode());
                            }
                        });
                        dialog.show();
                        break;
                    case "5":
                        // 充电中
                        break;
                    default:
                        // Re-armed for the same reason; the check gets the stored phone number and
                        // the card's plate number.
                        canRefreshOrder = true;
                        // 开启充电
                        chargeController.checkBeforeCharge(chargeVo.getOmChargeId(),
                                chargeVo.getChargeGunCode(), appData.getStringOrEmpty("phone"),
                                chargeVo.getCarNum());
                        break;
                }
            }
        });

        indicatorView = findViewById(R.id.new_home_indicatorview);
        horizontalScrollView = findViewById(R.id.new_home_orizontalscrollview);
        carListLayout = findViewById(R.id.new_home_linearlayout);
        // Car and advert views are built on demand by the methods below when the layouts rebuild.
        carListLayout.setAddItemListener(this::createCarItemView);
        horizontalScrollView.setOnIndexChanged(this::onPageSelected);

        sloganText = findViewById(R.id.no_login_slogan);
        // Shows the slogan cached by the last successful loadSlogan; the built-in text is used
        // until one has been stored.
        sloganText.setText(appData.getString("sloganinfo", "简单停车 自由出行"));
        // 底部区域
        adLayout = findViewById(R.id.new_home_ll_ad);
        adLayout.setAddItemListener(this::createAdItemView);

        // Created before any request, because the advert callbacks clear and refill these lists
        // rather than create them.
        adList = new ArrayList<>();

        layoutAdverts = new ArrayList<>();

        mainAdverts = new ArrayList<>();

        updateLoginDate();

        swipeRefresh = findViewById(R.id.new_home_swiperefresh);
        // Pull-to-refresh calls onRefresh below.
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Below API 23 permissions are granted at install, so the method returns true. From 23 on it
     * needs both fine and coarse location, and a denied one of the two is enough to return false.
     */
    private boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        return true;
    }

    //记录登录时间的日期，不存在就写入，存在的话比较两个日期是否相等
    private void updateLoginDate() {
        // Defaults to "2000-01-01" when the key has never been written, so the first run always
        // stores today.
        String lastLoginTime = appData.getString("LoginTime","2000-01-01");
        // Uses the default locale and time zone, so "today" follows the device clock, e.g.
        // "2024-03-09" in the same yyyy-MM-dd form as the stored value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = dateFormat.format(new Date());
        if (!lastLoginTime.equals(nowDate)) {
            // Written only when the date changes, so repeated starts on the same day leave the
            // preference untouched.
            appData.setString("LoginTime",nowDate);
        }
    }

    /**
     * Routes a tap on an advert card by its URL: a null or empty URL is ignored, app-scheme URLs
     * become implicit Intents, and anything else opens as a web page.
     */
    private void onAdClick(Object item, View v) {
        Adverts adverts = (Adverts) item;
        String advertUrl = adverts.getAdvertUrl();
        if (advertUrl == null || "".equals(advertUrl)) {
            return;
        }
        if (advertUrl.startsWith("tjdapp://")) {
            // The whole URL string becomes the Intent's action, so an activity must declare that
            // exact action to receive it.
            Intent intent = new Intent(advertUrl);
            // 先检查是否存在处理相应action的activity
            PackageManager packageManager = getPackageManager();
            // MATCH_DEFAULT_ONLY limits the lookup to activities with the DEFAULT category, which
            // are the ones an implicit startActivity can reach.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // 查询不到直接丢弃
            if (resolveInfo == null) {
                return;
            }
            // 存在时再检查是否已登陆, 未登录保存意图等待登录回调启动
            if (!appData.isLoggedIn()) {
                app.getExtras().put("loginStartIntent", intent);
                startClass(LoginActivity.class);
            } else {
                startIntent(intent);
            }
        } else {
            // 加载H5
            Intent intent = new Intent();
            intent.setClass(this, PublishActivity.class);
            // PublishActivity receives the page URL under the "html" extra.
            intent.putExtra("html", advertUrl);
            // 检查是否含有需要登陆的路径
            boolean mustLogin = advertUrl.toLowerCase().contains("TJDAPPMustBeLogin".toLowerCase());
            if (mustLogin && !appData.isLoggedIn()){
                app.getExtras().put("loginStartIntent", intent);
                startClass(LoginActivity.class);
            } else {
                startIntent(intent);
            }
        }

    }

    /**
     * Opens the car screen from the small add card with the extra "activity" set to
     * "NewHomeActivity"; onCarClick below opens the same screen without that extra.
     */
    private void onAddCarClick(View view) {
        Intent intent = new Intent(this, NewMyCarActivity.class);
        intent.putExtra("activity","NewHomeActivity");
        if (appData.isLoggedIn()) {
            startIntent(intent);
        } else {
            app.getExtras().put("loginStartIntent", intent);
            startClass(LoginActivity.class);
        }
    }

    private void onCarClick(View view) {
        Intent intent = new Intent(this, NewMyCarActivity.class);
        if (appData.isLoggedIn()) {
            startIntent(intent);
        } else {
            app.getExtras().put("loginStartIntent", intent);
            startClass(LoginActivity.class);
        }
    }

    /**
     * Runs from the MapAgreementDialog callback. It first reports privacy display and consent to
     * the map SDK, then asks for the location and storage permissions, and opens LookPark2Activity
     * only if they are granted.
     */
    private void openParkMap() {
        //第一步：隐私合规检查
        MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);

        //第二步：权限检查
        checkPermissions(new String[] {
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                //打开地图页面
                startClass(LookPark2Activity.class);
            }

            @Override
            public void onDenied(String[] permissions) {
                showPermissionDenied();
            }
        });
    }

    /**
     * The chosen menu label picks the navigation app in MapNavigator, and "停车场" is passed as the
     * destination name.
     */
    private void navigateTo(LatLng destLatLng, String[] items, int which) {
        MapNavigator.openNavigation(this, "停车场",
                destLatLng.latitude, destLatLng.longitude, items[which]);
    }

    /**
     * Handles the controller's start/stop result. Code "0" opens a countdown dialog (start or
     * stop, after isStart), code "1" shows msg in a tip dialog, and a null or any other code shows
     * a toast.
     */
    private void onChargeResult(boolean isStart, String code, String msg) {
        // The first branch needs isStart, so a "0" result for stopping falls through to the third
        // branch.
        if (code != null && code.equals("0") && isStart) {
            // 开启充电成功引导
            countdownDialog = new ChargeCountdownDialog(this, true);
            // The dialog is created and stored in either case, but it is shown only while wait
            // time remains; a dialog that was never shown fails queryRecentOrder's isShowing
            // check.
            if (chargeController.getWaitTime() > 0) {
                // 设置剩余时间
                countdownDialog.setDuration(chargeController.getWaitTime());
                // 设置失败回调
                countdownDialog.setResultCallback(this::showChargeFailure);
                // 显示弹窗
                countdownDialog.show();
            }
        } else if (code != null && code.equals("1")) {
            // 错误信息提示弹窗
            showTipDialog(msg, 1);
        } else if (code != null && code.equals("0")) {
            // Stop counterpart: same duration and failure callback, with the dialog's start flag
            // set to false.
            countdownDialog = new ChargeCountdownDialog(this, false);
            if (chargeController.getWaitTime() > 0) {
                // 设置剩余时间
                countdownDialog.setDuration(chargeController.getWaitTime());
                // 设置失败回调
                countdownDialog.setResultCallback(this::showChargeFailure);
                // 显示弹窗
                countdownDialog.show();
            }
        } else {
            showToast("未知异常");
        }
    }

    /**
     * Called by the countdown dialog on failure. Resetting the wait time makes the next
     * charge-order reply take the reset branch, and the message uses "开启" or "结束" depending on
     * isStart.
     */
    private void showChargeFailure(boolean isStart) {
        chargeController.setWaitTime(0);
        // 停止轮训
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        new EasyAlertDialog(this, 1)
                .setMessage(String.format("%s充电失败，请刷新重试或联系客服解决", isStart ? "开启" : "结束"))
                .show();
    }

    /**
     * Asks for up to 50 parks within scope "1000" of the given point, using the AMap coordinate
     * type, and shows them on the home map.
     */
    private void queryNearbyParks(LatLng latLng) {
        InfoPost parkInfo = new InfoPost();
        parkInfo.setCommand("park");
        parkInfo.setMethod("queryParksInMap");
        parkInfo.setType("gaode"); // 地图类型：高德
        parkInfo.setLongitude(latLng.longitude);
        parkInfo.setLatitude(latLng.latitude);
        parkInfo.setScope("1000");
        parkInfo.setLimit("50");
        // Cancels any earlier park query under the same tag first, so a newer location's result is
        // the one that lands.
        apiClient.cancelRequest("park_queryParksInMap");
        apiClient.requestWithTag("park_queryParksInMap", "https://mapi.parking.example/tcserver/gateway", new InfoPost[] {parkInfo}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The reply is parsed by JsonUtils.runTask and delivered to the listener below
                // rather than parsed inline.
                JsonUtils.runTask(response, ParkInfoLists.class, new JsonTask.Listener() {
                    @Override
                    public void onParsed(Object data) {
                        ParkInfoLists parkLists = (ParkInfoLists) data;
                        switch (parkLists.getIsSuccess()) {
                            case "0":
                                //显示推荐停车场
                                if (parkLists.getParkList().size() > 0) {
                                    // 更新导航文案与按钮状态
                                    ParkInfo parkInfo = parkLists.getParkList().get(0);
                                    // The first park in the list becomes the navigation target,
                                    // built from its getwLatitude and getwLongitude values.
                                    updateNavigationView(new LatLng(parkInfo.getwLatitude(), parkInfo.getwLongitude()));
                                } else {
                                    // 无推荐停车场
                                    updateNavigationView(null);
                                }
                                // Reached only from onLocated after mapHelper exists, and onStart
                                // creates parkMarkerManager in the same block.
                                parkMarkerManager.setSelected(false);
                                //其他智慧停车场
                                parkMarkerManager.updateParks(parkLists.getPathHead(), parkLists.getParkList(), "", "");
                                if (handler != null) {
                                    // Here this::refreshMarkers is the listener's own private
                                    // method below; it runs on the main-thread handler after 200
                                    // ms, and the handler's queue is cleared in onDestroy.
                                    handler.postDelayed(this::refreshMarkers, 200);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void refreshMarkers() {
                        // Checked again because the delayed call can run after the manager's state
                        // has changed.
                        if (parkMarkerManager != null) {
                            parkMarkerManager.refreshSelected();
                        }
                    }
                });
            }

            // Failures are ignored; the navigation label and the markers keep their previous
            // state.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Restarts the charge-order poll: the first query comes 2000 ms after scheduling, then one
     * every 2000 ms.
     */
    private void startOrderPolling() {
        if (pollTimer != null) {
            // A cancelled java.util.Timer cannot take new tasks, so every restart builds a fresh
            // Timer.
            pollTimer.cancel();
        }
        // false makes the Timer thread non-daemon.
        pollTimer = new Timer(false);
        TimerTask pollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the main thread.
                queryRecentOrder();
            }
        };
        pollTimer.schedule(pollTask, 2000, 2000);
    }

    /**
     * Covers three states: no destination without location permission, no destination with
     * permission, or a destination. Distance in metres is measured from AppConfig.defaultLocation,
     * the last device fix the map helpers wrote there. Above 1000 m it shows kilometres to two
     * decimals, e.g. 2500 m as 2.50. Up to 1000 m it shows whole metres. The LatLng is kept as the
     * label's tag for the navigation click.
     */
    private void updateNavigationView(LatLng latLng) {
        TextView mapNavWrapper = findViewById(R.id.new_home_park_map_navigation);
        // Returns early when the layout has no such view.
        if (mapNavWrapper == null) {
            return;
        }
        SpannableBuilder mapNavText;
        Drawable drawable;
        // With no target, the permission state picks the message: "location off" without
        // permission, "no nearby park" with it. Both use the pressed icon and disable the button.
        if (latLng == null && !hasLocationPermission()) {
            mapNavText = new SpannableBuilder();
            drawable = getAppContext().getResources().getDrawable(R.drawable.homepage_navigation_press);
            mapNavWrapper.setEnabled(false);
            mapNavText.appendColored("未开启定位服务…", "#666666");
        } else if (latLng == null) {
            drawable = getAppContext().getResources().getDrawable(R.drawable.homepage_navigation_press);
            mapNavWrapper.setEnabled(false);
            mapNavText = new SpannableBuilder();
            mapNavText.appendColored("附近无易泊智慧停车场", "#666666");
        } else {
            drawable = getAppContext().getResources().getDrawable(R.drawable.homepage_navigation_normal);
            mapNavWrapper.setEnabled(true);
            mapNavText = new SpannableBuilder();
            mapNavText.appendColored("最近的停车场距您 ", "#666666");
            // Straight-line distance from AppConfig.defaultLocation to the park, in metres.
            double distance = AMapUtils.calculateLineDistance(AppConfig.defaultLocation,
                    latLng );
            String distanceString;
            // The test is strictly greater than, so exactly 1000 m stays in the metre branch and
            // shows as 1000米.
            if (distance > 1000) {
                distanceString = DecimalUtils.divideToString(String.valueOf(distance), "1000", 2) + "公里";
            } else {
                distanceString = StringUtils.formatDecimal(String.valueOf(distance), 0) + "米";
            }
            mapNavText.appendColored(distanceString, "#ff6969");
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they have to be set
        // before the call.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
        mapNavWrapper.setCompoundDrawables(null, null, drawable, null);

        TextView mapNavLabel = findViewById(R.id.new_home_park_map_text);
        mapNavLabel.setText(mapNavText);
        // The tag is null in both disabled states, so the navigation click then does nothing.
        mapNavLabel.setTag(latLng);
    }

    /**
     * Shows the user's cars and appends one null add slot when the count is below the limit, which
     * changes the caller's list. For example, 2 cars with limit 3 give [car, car, null] and 3
     * dots; 2 cars with limit 2 give no slot and 2 dots.
     */
    private void showCarList(List<CarList> carList, int limit) {
        carCount = carList.size();
        // Both are stored before the rebuild, because createCarItemView reads them while items are
        // created.
        carLimit = limit;
        // 判断剩余limit是否足够添加按钮
        if (carCount < limit) {
            // 添加按钮
            carList.add(null);
        }
        // The indicator is reset to the first dot and rebuilt for the new list size, add slot
        // included.
        indicatorView.setSelectedPoint(0);
        indicatorView.setTotalPoints(carList.size());
        indicatorView.buildPoints();
        carListLayout.setDataList(carList);
        carListLayout.rebuildItems();
        horizontalScrollView.scheduleOffsetRefresh();
        horizontalScrollView.fullScroll(View.FOCUS_UP);
        indicatorView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a single null entry with carCount 0, so createCarItemView inflates the large add-car
     * layout; carLimit keeps its previous value.
     */
    private void showEmptyCarList() {
        carCount = 0;
        List<CarList> carList = new ArrayList<>();
        carList.add(null);
        carListLayout.setDataList(carList);
        carListLayout.rebuildItems();
        horizontalScrollView.scheduleOffsetRefresh();
        // There is nothing to page through, so the dots are hidden.
        indicatorView.setVisibility(View.GONE);
    }

    private void showNoLoginPanel() {
        noLoginLayout.setVisibility(View.VISIBLE);
        showEmptyCarList();
    }

    /**
     * Opens a dialog whose confirm button opens the system settings screen; it is shown only when
     * the main advert request fails.
     */
    private void showNetworkErrorDialog() {
        EasyAlertDialog dialog = new EasyAlertDialog(this, 1)
                .setImageResource(R.drawable.homepage_bounced)
                .setMessage("暂无网络无法提供服务\r\n请检查您的网络设置")
                .setConfirmTextAndColor("网络设置", Color.parseColor("#07c4dd"))
                .setConfirmListener(new EasyAlertDialog.ConfirmCallback(){

                    @Override
                    public void onConfirm(EasyAlertDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(true);
        dialog.show();
        // Also hides the login panel, so the error dialog does not sit over it.
        noLoginLayout.setVisibility(View.GONE);
    }

    /**
     * Same effect as hideLoginPrompt; loadMainBody calls it when no order card was bound.
     */
    private void hideEmptyPrompt() {
        noLoginLayout.setVisibility(View.GONE);
    }

    private void hideLoginPrompt() {
        noLoginLayout.setVisibility(View.GONE);
    }

    /**
     * 子项生成器
     * @param index 下标
     * @param item 元数据
     * @param context 上下文
     * @param parent 父视图
     * @return 新的view对象
     */
    public View createAdItemView(int index, Object item, Context context, ViewGroup parent) {
        // Entries from the fourth onward get an empty plain View, so at most three advert cards
        // appear; with five adverts there are three cards and two empty views.
        if(index >= 3) { // 最多显示3条广告
            return new View(getApplicationContext());
        }
        View layout = LayoutInflater.from(context)
                .inflate(R.layout.new_home_ad_item, parent, false);
        RoundImageView roundImageView = layout.findViewById(R.id.newhome_item_roundimageview);
        // The click uses the item passed in, while the image below is read from adList at the same
        // index.
        roundImageView.setOnClickListener(view -> onAdClick(item, view));
        // This is correct only while adList is the list given to adLayout, which holds for every
        // setDataList call on adLayout in this class.
        ImageLoader.with(getAppContext()).load(adList.get(index).getAdvertImgUrl()).centerCrop().roundCorners().into(roundImageView);
        return layout;
    }

    /**
     * Chooses one of three layouts. With carCount 0 it uses the large add card; an index at or
     * past carCount gets the small add card; otherwise it gets a car card filled from the CarList
     * item.
     */
    public View createCarItemView(int index, Object item,Context context, ViewGroup parent) {
        View view;
        if(carCount == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.new_home_car_add, parent, false);
        } else if(index >= carCount) {
            view = LayoutInflater.from(context).inflate(R.layout.new_home_car_add_s, parent, false);
            RelativeLayout addCarLayout = view.findViewById(R.id.home_car_add_s_ll);
            // Only the small add card's inner area goes to onAddCarClick; the outer view still
            // goes to onCarClick below.
            addCarLayout.setOnClickListener(view1 -> onAddCarClick(view1));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.new_home_car_item, parent, false);
            TextView carNum = view.findViewById(R.id.home_car_item_num);
            TextView carType = view.findViewById(R.id.home_car_item_type);
            ImageView carTypeIc = view.findViewById(R.id.home_car_item_type_ic);
            TextView status = view.findViewById(R.id.home_car_item_state);
            TextView attestation = view.findViewById(R.id.home_car_item_attestation);
            ImageView attestationIc = view.findViewById(R.id.home_car_item_attestation_ic);

            CarList carData = (CarList) item;
            // The status label shows only when the online flag is "1".
            if ("1".equals(carData.getIsOnline())) {
                status.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
            }
            // Only "0" and "1" set text; any other value keeps the layout's default text.
            if ("0".equals(carData.getCarType())) {
                carType.setText("燃油车");
            } else if ("1".equals(carData.getCarType())) {
                carType.setText("新能源");
            }
            // Colours other than the four listed keep the icon's default background.
            switch (carData.getCarNumColor()) {
                case "blue":
                    carTypeIc.setBackgroundResource(R.drawable.bg_car_blue);
                    break;
                case "yellow":
                    carTypeIc.setBackgroundResource(R.drawable.bg_car_yellow);
                    break;
                case "black":
                    carTypeIc.setBackgroundResource(R.drawable.bg_car_black);
                    break;
                case "green":
                    carTypeIc.setBackgroundResource(R.drawable.bg_car_green);
                    break;
            }
            // The plate number is shown in full only when the check flag is "1"; otherwise
            // maskNameTail hides part of it and the card asks for verification.
            if (!StringUtils.isEmptyOrNull(carData.getCheckMotorNum()) && "1".equals(carData.getCheckMotorNum())) {
                carNum.setText(carData.getCarNum());
                attestation.setText("认证成功");
                attestationIc.setBackgroundResource(R.drawable.homepage_certification);
            } else {
                carNum.setText(StringUtils.maskNameTail(carData.getCarNum()));
                attestation.setText("认证享无感停车");
                attestationIc.setBackgroundResource(R.drawable.homepage_certificationofthevehicle);
            }
            // 最后一辆车且车辆数已达上限时隐藏
            if (index + 1 == carCount && carLimit == carCount) {
                // Hidden only on the last real car when the count equals the limit; for example
                // carCount 3, carLimit 3 hides it at index 2, while carLimit 4 keeps it visible.
                view.findViewById(R.id.main_item_text_view).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.main_item_text_view).setVisibility(View.VISIBLE);
            }
        }
        // Every card type, add cards included, opens the car screen through the login gate.
        view.setOnClickListener(view1 -> onCarClick(view1));
        return view;
    }

    /**
     * Returns true when the sizes match and list2 contains every element of list1 by equals; order
     * and repeat counts are ignored, so [A, A, B] against [A, B, B] gives true.
     */
    public boolean isSameList(List list1, List list2){
        if(list1.size() != list2.size()){
            return false;
        }
        if(list2.containsAll(list1)){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onMessageReceived(Intent intent) {
        // The broadcast's "state" extra picks the action; "refreshOrder", "pluse" and "logout" all
        // trigger the same reload.
        String action = intent.getStringExtra("state");
        if (!StringUtils.isEmptyOrNull(action) && (action.equals("refreshOrder")
                || action.equals("pluse") || action.equals("logout"))) {
            // 刷新订单等数据
            // 3.1先判断用户是否登录
            if (appData.isLoggedIn()) {
                // 3.1.1已登录-向后台请求数据
                loadMainBody();
                // A logged-in user gets both the home body and the charge order again; otherwise
                // the login panel is shown.
                queryRecentOrder();
            } else {
                // 3.2未登录-显示未登录界面
                showNoLoginPanel();
            }
        }
    }

    /**
     * 获取首页 用户的订单、车辆列表和协议签署状态
     */
    public void loadMainBody() {
        // The loading dialog is closed in both callbacks below.
        showLoading("加载中...",true);
        //获取最新订单
        InfoPost order = new InfoPost();
        order.setCommand("order");
        order.setMethod("getHomePageOrder");
        order.setUserId(appData.getStringOrEmpty("userid"));
        order.setTopic(appData.getStringOrEmpty("topic"));

        //获取用户车辆列表
        InfoPost carList = new InfoPost();
        carList.setCommand("carOperation");
        carList.setMethod("getCarList");
        carList.setUserId(appData.getStringOrEmpty("userid"));
        carList.setTopic(appData.getStringOrEmpty("topic"));

        //是否签署了用户协议
        InfoPost agreement = new InfoPost();
        agreement.setCommand("user");
        agreement.setMethod("isAgreeTJDP");
        // This command uses appData.getUserId(), while the other two use the stored "userid" and
        // topic.
        agreement.setUserId(appData.getUserId());

        // All three commands go in one batched request, and the reply is parsed into NewHomeBody
        // with one getter per command and method.
        apiClient.requestWithTag("NewHomeActivity_mainBody", "https://mapi.parking.example/tcserver/gateway",
                new InfoPost[]{order, carList,agreement}, new ResponseCallback(){

                    @Override
                    public void onSuccess(String mainBodys) {
                        dismissLoading();
                        NewHomeBody newHomeBody = JsonUtils.fromJson(mainBodys,NewHomeBody.class);
                        // Set to true when any order card is bound; it decides which hide call
                        // runs and whether the agreement screen may open.
                        boolean show = false;
                        // 清空订单列表
                        orderLayout.clearItems();

                        //车辆信息
                        HomeCarList carData = newHomeBody.getCarOperation_getCarList();
                        // The carousel changes only when the car command's status is "0";
                        // otherwise the previous cars stay on screen.
                        if (carData != null) {
                            switch (carData.getIsSuccess()) {
                                case "0": {
                                    // This local shadows the field; showCarList writes the field.
                                    int carLimit = StringUtils.toInt(carData.getCarLimit());
                                    List<CarList> carLists = carData.getCarList();
                                    if (carLists != null && carLists.size() > 0) {
                                        showCarList(carLists, carLimit);
                                    } else {
                                        showEmptyCarList();
                                    }
                                    break;
                                }
                            }
                        }
                        //订单信息
                        HomePageOrder homePageOrder = newHomeBody.getOrder_getHomePageOrder();
                        // The three blocks below read the same order reply, each for one orderType
                        // ("current", "debtOrder", "arreas"), so at most one of them binds a card.
                        if (homePageOrder != null && homePageOrder.getIsSuccess().equals("0") && homePageOrder.getOrderInfo() != null && homePageOrder.getOrderInfo().getOrderType().equals("current")) {
                            switch (homePageOrder.getIsSuccess()) {
                                case "0": {
                                    HomePageOrderInfo orderInfo = homePageOrder.getOrderInfo();
                                    if (orderInfo != null) {
                                        orderLayout.bindOrder(orderInfo, screenWidth, screenHeight);
                                        // A one-item list with the park time and type 17 lets
                                        // orderRefreshTimer call onTimeout later, which reloads
                                        // the home data.
                                        List<OrderListInfo> list = new ArrayList<>();
                                        OrderListInfo dataBean = new OrderListInfo();
                                        dataBean.setParkTime(orderInfo.getParkTime());
                                        dataBean.setOrderType(17);
                                        list.add(dataBean);
                                        orderRefreshTimer.scheduleRefresh(list,NewHomeActivity.this);
                                        // Only a current order fetches park adverts, using its
                                        // park id.
                                        loadParkAdvert(orderInfo.getParkId());
                                        hideLoginPrompt();
                                        show = true;
                                    } else {
                                        // 清空广告展示
                                        layoutAdverts.clear();
                                        if (adLayout != null && adList != null) {
                                            adLayout.setDataList(adList);
                                            adLayout.rebuildItems();
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        //欠费订单
                        HomePageOrder homeDebtPageOrder = newHomeBody.getOrder_getHomePageOrder();
                        if (homeDebtPageOrder != null && homeDebtPageOrder.getIsSuccess().equals("0") && homeDebtPageOrder.getOrderInfo() != null && homeDebtPageOrder.getOrderInfo().getOrderType().equals("debtOrder")) {
                            switch (homeDebtPageOrder.getIsSuccess()) {
                                case "0":{
                                    HomePageOrderInfo orderInfo = homeDebtPageOrder.getOrderInfo();
                                    if (orderInfo != null) {
                                        orderLayout.bindOrder(orderInfo, screenWidth, screenHeight);
                                        hideLoginPrompt();
                                        show = true;
                                    }
                                    break;
                                }
                            }
                        }

                        //欠费提醒
                        HomePageOrder homeArreasPageOrder = newHomeBody.getOrder_getHomePageOrder();
                        if (homeArreasPageOrder != null && homeArreasPageOrder.getIsSuccess().equals("0") && homeArreasPageOrder.getOrderInfo() != null && homeArreasPageOrder.getOrderInfo().getOrderType().equals("arreas")) {
                            switch (homeArreasPageOrder.getIsSuccess()) {
                                case "0":
                                    HomePageOrderInfo homePageOrderInfo = homeArreasPageOrder.getOrderInfo();
                                    if (homePageOrderInfo != null) {
                                        orderLayout.bindOrder(homePageOrderInfo, screenWidth, screenHeight);
                                        hideLoginPrompt();
                                        show = true;
                                    }
                                    break;
                            }
                        }

                        // Both hide calls close the same panel, so after a successful reply the
                        // login panel is hidden whether or not an order card was bound.
                        if (!show) {
                            // 隐藏空白视图
                            hideEmptyPrompt();
                        }
                        //获取是否签署协议
                        HomeAgreeTJDP agreeTJDP = newHomeBody.getUser_isAgreeTJDP();
                        if (agreeTJDP != null) {
                            switch (agreeTJDP.getIsSuccess()) {
                                case "0": {
                                    String agreementVersion = agreeTJDP.getAgreementVersion();
                                    String isAgree = agreeTJDP.getIsAgree();
                                    // The agreement version and flag are stored as strings for
                                    // later use.
                                    appData.setString("agreementVersion", agreementVersion);
                                    appData.setString("isAgree", isAgree);
                                    // The agreement screen opens only when isAgree is exactly
                                    // "false" and no order card was bound, so an active or owed
                                    // order comes first.
                                    if ("false".equals(isAgree) && !show) {
                                        startClass(AgreeActivity.class);
                                    }
                                    break;
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        // Closes the loading dialog, then shows the base class's network error.
                        dismissLoading();
                        showNetworkError();
                    }
                });
    }

    // 轮播图切换监听
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the scrolled car index.
        indicatorView.selectPoint(position);
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }

    //加载主页的轮播广告
    private void loadMainAdvert() {
        // Requests the main carousel ("mainTurnImg") with an empty park id and the current screen
        // size formatted by AppConfig.
        InfoPost advert = new InfoPost();
        advert.setCommand("activity");
        advert.setMethod("getAdvert");
        advert.setPmParkId("");
        advert.setAdvertType("mainTurnImg");
        advert.setSecondResolution(AppConfig.screenSpec);
        advert.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));
        advert.setUserId(appData.getStringOrEmpty("userid"));
        advert.setTopic(appData.getStringOrEmpty("topic"));

        apiClient.requestWithTag("NewHomeActivity_getMainAdvert", "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{advert}, new ResponseCallback() {
            @Override
            public void onSuccess(String adverts) {
                dismissLoading();
                Logger.logDebug("获取主页面活动轮播图接口json----" + adverts);
                Advert advert = JsonUtils.fromJson(adverts, Advert.class);
                // The status here is numeric, unlike the string statuses of the other replies.
                if (advert.getIsSuccess() == 0) {
                    List<Adverts> temMainAdvert = advert.getAdverts();
                    // The old list is cleared, then the field points at the reply's list, which
                    // loadParkAdvert appends later.
                    mainAdverts.clear();
                    mainAdverts = advert.getAdverts();
                    // adList is refilled in place with only the main adverts; any park adverts in
                    // it are dropped.
                    adList.clear();
                    if (temMainAdvert != null && temMainAdvert.size() > 0) {
                        adList.addAll(temMainAdvert);
                    }
                    if (adList.size() == 0) {
                        adLayout.setVisibility(View.GONE);
                    } else {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    // The strip is rebuilt only if the last park snapshot lacks some new item.
                    // With an empty snapshot and [M1, M2] it rebuilds; if the snapshot already
                    // holds [P1, M1, M2] it does not. An empty adList is contained in every list,
                    // so only the visibility changes.
                    if(!layoutAdverts.containsAll(adList)){
                        adLayout.setDataList(adList);
                        adLayout.rebuildItems();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
                // A failure shows both the base class's error and the settings dialog.
                showNetworkErrorDialog();
            }
        });
    }

    //个人中心
    private void loadOwnerCarServices(){
        // Checks the owner car services for the personal center; the request has no tag and no
        // login check.
        InfoPost ownerCarService = new InfoPost();
        ownerCarService.setCommand("ownerCarService");
        ownerCarService.setMethod("getValidInfo");
        ownerCarService.setPlatform("android");

        showLoading("加载中",false);

        // Untagged, so none of the cancellations in onDestroy cover it.
        apiClient.request("https://mapi.parking.example/tcserver/gateway",
                new InfoPost[] {ownerCarService},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String ownerLists) {
                        dismissLoading();
                        PersonOwnerCarService personOwnerCarService = JsonUtils.fromJson(ownerLists, PersonOwnerCarService.class);
                        switch (personOwnerCarService.getIsSuccess()) {
                            case "0":
                                List<OwnerCarServices> ownerCarServices = personOwnerCarService.getOwnerCarServices();
                                // The personal center opens only for status "0" with a non-empty
                                // service list, and it receives the whole raw JSON reply as the
                                // "OwnerCarService" extra. An empty list only closes the loading
                                // dialog.
                                if (ownerCarServices != null && ownerCarServices.size() > 0) {
                                    Intent intent = new Intent(getApplicationContext(), PersonCenterActivity.class);
                                    intent.putExtra("OwnerCarService", ownerLists);
                                    startIntent(intent);
                                }
                                break;
                            case "1":
                                // For status "1", errorMSG is read straight from the raw JSON and
                                // shown only if it is non-empty.
                                String msg = getJsonField(ownerLists, "errorMSG");
                                if (!StringUtils.isEmptyOrNull(msg)) {
                                    showTipDialog(msg, 5);
                                }
                                break;
                            default:
                                showToast("未知异常");
                                break;

                        }

                    }
                    @Override
                    public void onFailure(String error) {
                        dismissLoading();
                        showNetworkError();
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; the navigation label and the map view are the listeners
        // registered in onCreate.
        switch (view.getId()){
            case R.id.new_home_rent:
                //用户是否已登录，登录了，进行下一步动作
                if (appData.isLoggedIn()) {
                    checkRentCard();
                } else {
                    // Without a login this opens LoginActivity without storing a pending Intent,
                    // unlike wallet, orders and scan below.
                    startActivity(new Intent(getAppContext(), LoginActivity.class));
                }
                break;
            case R.id.new_home_parksearch:
                //跳转到搜索停车场页面
                startClass(ParkSearchActivity.class);
                break;
            case R.id.new_home_pc:
                //显示个人中心页面
                loadOwnerCarServices();
                break;
            case R.id.new_home_wallet:
                if (appData.isLoggedIn()) {
                    startIntent(new Intent(getAppContext(), WalletActivity.class));
                } else {
                    // The wallet Intent is stored so it can be started after login.
                    app.getExtras().put("loginStartIntent", new Intent(getAppContext(), WalletActivity.class));
                    startIntent(new Intent(getAppContext(), LoginActivity.class));
                }
                break;
            case R.id.new_home_order:
                if (appData.isLoggedIn()) {
                    startActivity(new Intent(getAppContext(), OrderListActivity.class));
                } else {
                    app.getExtras().put("loginStartIntent", new Intent(getAppContext(), OrderListActivity.class));
                    startActivity(new Intent(getAppContext(), LoginActivity.class));
                }
                break;
            case R.id.new_home_scan:
                if (appData.isLoggedIn()) {
                    //打开 车辆页面
                    startIntent(new Intent(getAppContext(), NewMyCarActivity.class));
                } else {
                    app.getExtras().put("loginStartIntent", new Intent(getAppContext(), NewMyCarActivity.class));
                    startIntent(new Intent(getAppContext(), LoginActivity.class));
                }
                break;
            // Once map consent has been recorded, the permissions are checked and the map opens;
            // before that, the agreement dialog runs openParkMap on acceptance, which reports
            // consent to the SDK first.
            case R.id.new_home_park_map_view:
                //第一步：隐私合规检查
                if (AgreementPrefs.getInstance(getApplicationContext()).isMapAgreed()) {
                    //第二步：权限检查
                    checkPermissions(new String[] {
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            //打开地图页面
                            startClass(LookPark2Activity.class);
                        }

                        @Override
                        public void onDenied(String[] permissions) {
                            showPermissionDenied();
                        }
                    });
                } else {
                    //首次请求进入
                    new MapAgreementDialog(this, false, (() ->  openParkMap())).show();
                }
                break;
            case R.id.homepage_rl_no_login:
                startActivity(new Intent(getAppContext(), LoginActivity.class));
                break;
            case R.id.new_home_park_map_navigation:
                // The tag holds the LatLng set by updateNavigationView; a null tag means the
                // disabled state, and the tap is ignored.
                TextView nav = findViewById(R.id.new_home_park_map_text);
                if (nav.getTag() != null) {
                    LatLng destLatLng = (LatLng)nav.getTag();
                    final String[] items = new String[] {"高德地图", "百度地图", "腾讯地图"};
                    // Offers three navigation-app labels; the selected index goes to navigateTo
                    // with the same items array.
                    DialogFragment dialog = BottomMenuDialog.createWithTitle(items,
                            (which) -> NewHomeActivity.this.navigateTo(destLatLng, items, which), "导航");
                    if (!dialog.isAdded()) {
                        dialog.show(getFragmentManager(), "Automatic");
                    }
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused while logged out, both cards are cleared and the login panel
        // is shown.
        if (!appData.isLoggedIn()) {
            orderLayout.clearItems();
            chargeLayout.clearItems();
            showNoLoginPanel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops charge polling first, so no Timer thread keeps querying after teardown.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        // Drops any pending delayed marker refresh.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancels requests by their tags; requests under other tags or with no tag are not
        // affected here.
        apiClient.cancelRequest("NewHomeActivity_getSaturationAndLimitInfo");
        apiClient.cancelRequest("NewHomeActivity_getMainAdvert");
        apiClient.cancelRequest("NewHomeActivity_mainBody");
        apiClient.cancelRequest("NewHomeActivity_getParkAdvert");
        orderRefreshTimer.cancel();
        // Marker icons and the map are released before super.onDestroy.
        if (parkMarkerManager != null) {
            parkMarkerManager.recycleIcons();
        }
        if (mapHelper != null) {
            mapHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (mapHelper != null) {
            mapHelper.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        if (mapHelper != null) {
            mapHelper.onPause();
        }
        // Paired with resumeCallbacks in onResume, so order-refresh timeouts are held while the
        // screen is paused.
        orderRefreshTimer.suspendCallbacks();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Android calls onStart right after this, and onStart also loads the home body and the
        // charge order.
        if (appData.isLoggedIn()) {
            loadMainBody();
            queryRecentOrder();
        } else {
            showNoLoginPanel();
        }
    }

    @Override
    protected void onResume() {
        if (mapHelper != null) {
            mapHelper.onResume();
        }
        super.onResume();
        // The map resumes before super.onResume, and the order-refresh callbacks resume after it.
        orderRefreshTimer.resumeCallbacks();

    }

    /**
     * Both overloads forward to the map helper, whose state is restored from savedState when
     * onStart creates it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (mapHelper != null) {
            mapHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapHelper != null) {
            mapHelper.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A pending debt notice stored in preferences is turned into a broadcast to PushReceiver
        // on every start while the order id is non-empty; the preference is not cleared here.
        String parkOrderId = appData.getStringOrEmpty("debtNotify_parkOrderId");
        String debtAmount = appData.getStringOrEmpty("debtNotify_content");
        if (!StringUtils.isEmptyOrNull(parkOrderId)) {
            // 存在欠费提醒时发送通知广播
            Intent notify = new Intent(AppContext.get(), PushReceiver.class);
            notify.setAction("com.valridex.client.push.PushReceiver");
            notify.putExtra("state", "debtNotify");
            notify.putExtra("debtNotify_parkOrderId", parkOrderId);
            notify.putExtra("debtNotify_content", debtAmount);
            // The broadcast carries state "debtNotify" with the stored order id and content, and
            // it is sent through the application context.
            AppContext.get().sendBroadcast(notify);
        }

        // Logged-in users reload the order, cars, agreement and charge order on each start; others
        // see the login panel.
        if (appData.isLoggedIn()) {
            loadMainBody();
            queryRecentOrder();
        } else {
            // 3.2显示未登录界面
            showNoLoginPanel();
        }
        // Main adverts load whatever the login state.
        loadMainAdvert();

        //定位工具类
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.locate(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(AMapLocation location) {
                // The callback does nothing while mapHelper is null; mapHelper is created further
                // down this method, and only after map consent, so without consent there is no
                // camera move and no park query.
                if (mapHelper == null) {
                    return;
                }
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mapHelper.moveCameraTo(latLng);
                    queryNearbyParks(latLng);
                }
                // Without location permission the label is reset to "location off", even when a
                // fix arrived.
                if (!hasLocationPermission()) {
                    updateNavigationView(null);
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });

        // The slogan is fetched on every start; a non-empty result updates both the cache and the
        // text.
        loadSlogan();

        // The map and the marker manager are each created once, on the first start after map
        // consent, and the map restores from the bundle kept in onCreate.
        if (AgreementPrefs.getInstance(getApplicationContext()).isMapAgreed()) {
            if(mapHelper == null) {
                mapHelper = new TextureMapHelper((TextureMapView) findViewById(R.id.new_home_park_map));
                mapHelper.onCreate(savedState);
            }
            // queryNearbyParks relies on this manager existing whenever mapHelper does.
            if (parkMarkerManager == null) {
                parkMarkerManager = new ParkMarkerManager2(mapHelper.getMap(), getAppContext(), true);
            }
        }
    }

    /**
     * Fetches the adverts for the current order's park ("parkTurnImg") and shows them ahead of the
     * main adverts.
     */
    private void loadParkAdvert(String parkId) {
        InfoPost advert = new InfoPost();
        advert.setCommand("activity");
        advert.setMethod("getAdvert");
        advert.setParkId(parkId);
        advert.setAdvertType("parkTurnImg");
        advert.setSecondResolution(AppConfig.screenSpec);
        advert.setResolution(String.format(AppConfig.screenSpecFormat, screenWidth, screenHeight));
        advert.setUserId(appData.getStringOrEmpty("userid"));
        advert.setTopic(appData.getStringOrEmpty("topic"));
        apiClient.requestWithTag("NewHomeActivity_getParkAdvert", "https://mapi.parking.example/tcserver/gateway", new InfoPost[] {advert}, new ResponseCallback() {
            @Override
            public void onSuccess(String adverts) {
                Logger.logDebug("获取车场的广告接口json----" + adverts);
                Advert advert = JsonUtils.fromJson(adverts, Advert.class);
                if (advert.getIsSuccess() == 0) {
                    List<Adverts> temParkAdvert = advert.getAdverts();
                    adList.clear();
                    if (temParkAdvert != null && temParkAdvert.size() > 0) {
                        adList.addAll(temParkAdvert);
                    }
                    // For example, park [P1] and main [M1, M2] give [P1, M1, M2].
                    adList.addAll(mainAdverts);
                    if(adList.size() == 0) {
                        adLayout.setVisibility(View.GONE);
                    }else {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    // The strip is rebuilt and the snapshot updated only when the set differs from
                    // the last render, so a repeat of the same adverts skips the rebuild.
                    if (!isSameList(layoutAdverts, adList)) {
                        layoutAdverts.clear();
                        layoutAdverts.addAll(adList);
                        adLayout.setDataList(adList);
                        adLayout.rebuildItems();
                    }
                }
            }

            // Failures are ignored, leaving the current strip as it is.
            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void loadSlogan() {
        InfoPost slogan = new InfoPost();
        slogan.setCommand("system");
        slogan.setMethod("getResource");
        slogan.setKey("homePageSlogan");

        // Shares the class-name tag with queryRecentOrder.
        apiClient.requestWithTag(getClass().getName(), "https://mapi.parking.example/tcserver/gateway", new InfoPost[] {slogan}, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonData) {
                Logger.logVerbose("根据资源key获取对应的资源内容：----" + jsonData);
                ResourceSloganInfo sloganInfo = JsonUtils.fromJson(jsonData, ResourceSloganInfo.class);
                switch (sloganInfo.getIsSuccess()) {
                    case "0":
                        String sloganValue = sloganInfo.getValue();
                        // An empty or null value keeps the cached slogan rather than clearing it.
                        if (!StringUtils.isEmptyOrNull(sloganValue)) {
                            appData.setString("sloganinfo", sloganValue);
                            sloganText.setText(sloganValue);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // 3.1先判断用户是否登录
        if (appData.isLoggedIn()) {
            // 3.1.1已登录-向后台请求数据
            queryRecentOrder();
        } else {
            // Logged out, the spinner is stopped at once because no request is sent.
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Called by orderRefreshTimer. A logged-in user gets a full reload, while a logged-out user
     * gets nothing.
     */
    @Override
    public void onTimeout() {
        // 3.1先判断用户是否登录
        if (appData.isLoggedIn()) {
            // 3.1.1已登录-向后台请求数据
            loadMainBody();
            queryRecentOrder();
        }
    }

    //长租：判断用户是否已有卡
    private void checkRentCard() {
        // Asks whether the user already holds a long-rent card.
        InfoPost rentCard = new InfoPost();
        rentCard.setCommand("rentV2");
        rentCard.setMethod("haveCardOrNot");
        rentCard.setPlatform("android");
        rentCard.setUserId(appData.getStringOrEmpty("userid"));
        rentCard.setTopic(appData.getStringOrEmpty("topic"));

        // 显示加载中的对话框
        showLoading("加载中",false);

        apiClient.request("https://mapi.parking.example/tcserver/gateway",
                new InfoPost[]{rentCard},
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        RentCard rentCard = JsonUtils.fromJson(response, RentCard.class);
                        switch (rentCard.getIsSuccess()) {
                            case "0":
                                // "true" opens the card list and "false" opens the input screen;
                                // any other value only closes the loading dialog.
                                switch (rentCard.getIsHave()) {
                                    case "true":
                                        // 新页面
                                        startClass(LRUserCardListActivity.class);
                                        break;
                                    case "false":
                                        // 新页面
                                        startClass(LRUserInputActivity.class);
                                        break;
                                }
                                break;
                            case "1":
                                // For status "1", errorMSG is read from the raw reply and shown
                                // only if it is non-empty.
                                String errorMSG = getJsonField(response, "errorMSG");
                                if (!StringUtils.isEmptyOrNull(errorMSG)) {
                                    showTipDialog(errorMSG, 5);
                                }
                                break;
                            default:
                                showToast("未知异常");
                                break;
                        }
                    }

                    // Closes the loading dialog, then shows the base class's network error.
                    @Override
                    public void onFailure(String error) {
                        // 隐藏加载中的对话框
                        dismissLoading();
                        showNetworkError();
                    }
                }
        );
    }
}
