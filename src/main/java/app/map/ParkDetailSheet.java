/*
 * Shows a bottom sheet on the map screen with one car park's name, distance, address, price and
 * charging details, and handles its navigation and detail taps. bind fills the views from a
 * ParkInfo, hides the sheet and, for ordinary parks that are not charging stations, requests toll
 * rules from the server. updateParkInfo then fills the price and availability rows and slides the
 * sheet back up. The map location, navigation dialog and detail screen all read the ParkInfo kept
 * by the latest bind, so bind must run before any of them.
 */
package app.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;
import com.valridex.client.activity.LookPark2Activity;
import com.valridex.client.activity.MapChargeInfoActivity;
import com.valridex.client.activity.ParkInfoActivity;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.ParkAllDate;
import com.valridex.client.model.ParkAllInfo;
import com.valridex.client.model.ParkInfo;

import app.MapNavigator;
import core.AppContext;
import callback.ResponseCallback;
import app.datetime.EasyDate;
import json.JsonUtils;
import http.ApiClient;
import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;
import app.widget.BottomMenuDialog;

import java.util.Calendar;

public class ParkDetailSheet {
    private LinearLayout sheet;
    private LookPark2Activity activity;
    /**
     * Runs the delayed show of the sheet, 250 ms later, so it starts after the 250 ms hide
     * animation has had time to finish.
     */
    private final Handler handler;
    /**
     * One client is kept, so bind can cancel the previous toll request by its tag before a new one
     * starts.
     */
    private final ApiClient client;
    /**
     * Set by bind and later read by the navigation callback, so navigation always targets the park
     * bound last.
     */
    private ParkInfo parkInfo;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private Toast toast;
    /**
     * Chooses which panel bind shows for non-type-6 parks: the charging panel when true, the
     * park-type panel when false. It must be set before bind to take effect.
     */
    private boolean chargeMode = false;

    ///////////////////////////////////////////////////////////////////
    //                     停车详情
    ///////////////////////////////////////////////////////////////////
    private TextView parkNameView;      //停车场名
    private TextView addressView;       //距离|地址
    private TextView payTypeView;       //支付方式
    private TextView timeView;          //开放时间
    private TextView canChargeView;     //是否充电
    private TextView canRentView;       //是否租赁
    private TextView countView;         //车位充足
    private TextView latelyView;        //可近便捷车位等
    private TextView latelyView2;       //可近便捷车位等
    private TextView accountingRulesView; //计费规则
    private View navigationView;        //导航
    private View navigationView2;       //导航
    private View navigationView3;       //导航

    private TextView chargeTimeView;    //直流/交流桩数
    private TextView chargeAmountView;  //充电费用

    public ParkDetailSheet(LookPark2Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
        this.client = new ApiClient();
        bindViews();
    }

    private void bindViews() {
        sheet = (LinearLayout) activity.findViewById(R.id.look_park_relativeLayout);
        parkNameView = (TextView) sheet.findViewById(R.id.look_park2_parkName);
        addressView = (TextView) sheet.findViewById(R.id.look_park2_address);
        payTypeView = (TextView) sheet.findViewById(R.id.look_park2_payType);
        timeView = (TextView) sheet.findViewById(R.id.look_park2_time);
        canChargeView = (TextView) sheet.findViewById(R.id.look_park2_canCharge);
        canRentView = (TextView) sheet.findViewById(R.id.look_park2_canRent);
        countView = (TextView) sheet.findViewById(R.id.look_park2_count);
        latelyView = (TextView) sheet.findViewById(R.id.look_park2_lately);
        latelyView2 = (TextView) sheet.findViewById(R.id.look_park2_lately2);
        accountingRulesView = (TextView) sheet.findViewById(R.id.look_park2_accounting_rules);
        navigationView = sheet.findViewById(R.id.look_park2_navigation);
        navigationView2 = sheet.findViewById(R.id.look_park2_navigation2);
        navigationView3 = sheet.findViewById(R.id.look_park2_navigation3);
        navigationView.setOnClickListener(this::showNavigationDialog);
        navigationView2.setOnClickListener(this::showNavigationDialog);
        navigationView3.setOnClickListener(this::showNavigationDialog);

        //充电价格
        chargeTimeView = (TextView) sheet.findViewById(R.id.park_map_charge_current_time);
        chargeAmountView = (TextView) sheet.findViewById(R.id.park_map_charge_amount);
    }

    /**
     * Sends one InfoPost under the tag "park_getParkTollInfo", the same tag bind cancels.
     * canCharge and isLongRent are passed through unchanged so updateParkInfo can set the matching
     * badges once the reply arrives.
     */
    private void requestParkToll(String parkId, String canCharge, String isLongRent) {
        InfoPost post = new InfoPost();
        post.setCommand("park");
        post.setMethod("getParkTollInfo");
        post.setType("gaode");
        post.setParkId(parkId);
        client.post("park_getParkTollInfo", "https://mapi.parking-app.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                ParkAllDate parkInfo = JsonUtils.fromJson(response, ParkAllDate.class);
                // "0" fills the sheet and then shows it, "1" shows the server's error text, and
                // any other value shows a generic error. In the last two cases the sheet stays
                // hidden.
                switch (parkInfo.getIsSuccess()) {
                    case "1":
                        showToast(parkInfo.getErrorMSG());
                        break;

                    case "0":
                        updateParkInfo(parkInfo.getParkInfo(), canCharge, isLongRent);
                        break;
                    default:
                        showToast("未知异常");

                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure whose message ends with "Canceled" shows nothing, so a request
                // cancelled by a later bind produces no network-error toast.
                if (StringUtils.isEmptyOrNull(msg) || msg.endsWith("Canceled") == false) {
                    showToast("网络异常");
                }
            }
        });
    }

    /**
     * which is the index picked in the dialog, so it must fall within the three names built in
     * showNavigationDialog.
     */
    private void openMapNavigation(String[] types, int which) {
        MapNavigator.openNavigation(activity, parkInfo.getParkName(), parkInfo.getwLatitude(), parkInfo.getwLongitude(), types[which]);
    }

    private void openParkDetail(boolean isParkOrGun, ParkInfo parkInfo, View view) {
        // isParkOrGun picks the charging-station screen when true and the park info screen when
        // false. Both screens get the same four extras.
        final Intent intent = new Intent(getContext(), isParkOrGun ? MapChargeInfoActivity.class : ParkInfoActivity.class);
        intent.putExtra("parkId", parkInfo.getParkId());
        intent.putExtra("stationId", parkInfo.getCpChargestationId());
        intent.putExtra("isLongRent", parkInfo.getIsLongRent());
        intent.putExtra("canCharge", parkInfo.getCanCharge());
        activity.startIntent(intent);
    }

    private void showNavigationDialog(View view) {
        final String[] types = new String[]{"高德地图", "百度地图", "腾讯地图"};
        // The chosen map name, not its index, is passed on to MapNavigator.
        DialogFragment dialog = BottomMenuDialog.createWithTitle(types, which -> openMapNavigation(types, which), "导航");
        if (!dialog.isAdded()) {
            dialog.show(activity.getFragmentManager(), "Automatic");
        }
    }

    private void updateParkInfo(ParkAllInfo parkInfo, String canCharge, String isLongRent) {
        // The opening-hours badge shows only for an all-day park: opening at 0000 and closing at a
        // time starting with 2359 or 24.
        if (parkInfo.getOpenTime().startsWith("0000") && (parkInfo.getCloseTime().startsWith("2359") || parkInfo.getCloseTime().startsWith("24"))) {
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        // These flags are strings: canCharge must equal "true" and isLongRent must equal "0" for
        // the badges to show.
        if (canCharge.equals("true")) {
            canChargeView.setVisibility(View.VISIBLE);
        } else {
            canChargeView.setVisibility(View.GONE);
        }

        if (isLongRent.equals("0")) {
            canRentView.setVisibility(View.VISIBLE);
        } else {
            canRentView.setVisibility(View.GONE);
        }

        // 占用率 = (1 - 剩余/总数) * 100
        if (DecimalUtils.multiply2(DecimalUtils.subtractToString("1", DecimalUtils.divide2(parkInfo.getRealCount(), parkInfo.getCount(), 2).toString()), "100").intValue() < 90) {
            countView.setText("车位充足");
        } else {
            countView.setText("车位紧张");
        }

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String priceUnit = "分钟";

        EasyDate dayFeeTimeStart = new EasyDate(parkInfo.getDayFeeStartTime());
        EasyDate dayFeeEndTime = new EasyDate(parkInfo.getDayFeeEndTime());
        int startDay = dayFeeTimeStart.getHour();
        int endDay = dayFeeEndTime.getHour();
        // A daytime window that crosses midnight is moved onto one scale. With a start of 20 and
        // an end of 8, endDay becomes 32, and a current hour of 2 becomes 26, which falls inside
        // 20..32.
        if (endDay < startDay) {
            endDay = endDay + 24;
            if (hour < startDay) {
                hour = hour + 24;
            }
        }

        String accountingRules = "";
        // The daytime price is built first, and the night branch below overwrites it when now is
        // outside the day window. With isSingle "1" it is a flat fee per visit (次). Otherwise it
        // is the first-period amount per DayFirstMinTime minutes: "1" gives 分钟, "15" gives "15分钟",
        // "60" gives 小时, and values over 60 go through formatMinutes plus 小时.
        if (parkInfo.getIsSingle().equals("1")) {//单次收费
            accountingRules = StringUtils.formatTwoDecimals(parkInfo.getSingleAmount());
            priceUnit = "次";
        } else {
            accountingRules = StringUtils.formatTwoDecimals(parkInfo.getDayFirstMinAmount());
            if (StringUtils.toInt(parkInfo.getDayFirstMinTime()) < 60) {
                if (parkInfo.getDayFirstMinTime().equals("1")) {
                    priceUnit = "分钟";
                } else {
                    priceUnit = String.format("%s分钟", parkInfo.getDayFirstMinTime());
                }
            } else {
                if (parkInfo.getDayFirstMinTime().equals("60")) {
                    priceUnit = "小时";
                } else {
                    priceUnit = String.format("%s小时", StringUtils.formatMinutes(parkInfo.getDayFirstMinTime()));
                }
            }
        }

        // Inside the day window when the hour lies strictly between start and end, or equals the
        // start hour at or after the start minute, or equals the end hour at or before the end
        // minute. The empty branch keeps the daytime price.
        if ((hour > startDay && hour < endDay) || (hour == startDay && minute >= dayFeeTimeStart.getMinute()) || (hour == endDay && minute <= dayFeeEndTime.getMinute())) {//日间收费起始到结束时间点，沿用日间规则
        } else {
            if (parkInfo.getNigthIssSingle().equals("1")) {//单次收费
                accountingRules = StringUtils.formatTwoDecimals(parkInfo.getNigthSingleAmount());
                priceUnit = "次";
            } else {
                accountingRules = StringUtils.formatTwoDecimals(parkInfo.getNightFirstMinAmount());
                if (StringUtils.toInt(parkInfo.getNightFirstMinTime()) < 60) {
                    if (parkInfo.getNightFirstMinTime().equals("1")) {
                        priceUnit = "分钟";
                    } else {
                        priceUnit = String.format("%s分钟", parkInfo.getNightFirstMinTime());
                    }
                } else {
                    if (parkInfo.getNightFirstMinTime().equals("60")) {
                        priceUnit = "小时";
                    } else {
                        priceUnit = String.format("%s小时", StringUtils.formatMinutes(parkInfo.getNightFirstMinTime()));
                    }
                }
            }
        }

        SpannableBuilder builder = new SpannableBuilder();
        builder.appendColoredSized("¥ ", "#222222", R.dimen.w_dp_10);
        // A price of "0.00" shows as "--" instead of a zero fee.
        builder.appendColoredSized(accountingRules.equals("0.00") ? "--" : accountingRules, "#222222", R.dimen.w_dp_14);
        builder.appendColoredSized("/", "#999999", R.dimen.w_dp_10);
        builder.appendColoredSized(priceUnit, "#222222", R.dimen.w_dp_10);
        builder.appendColoredSized(String.format(" | %s", parkInfo.getParkType()), "#999999", R.dimen.w_dp_10);
        accountingRulesView.setText(builder);
        // Showing waits until the toll reply arrives, so for ordinary parks the sheet reappears
        // only on success.
        handler.postDelayed(this::showBottomSheet, 250);
    }

    public boolean isChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(boolean chargeMode) {
        this.chargeMode = chargeMode;
    }

    /**
     * gps is the user's position, used only for the distance text. isRent shows the
     * convenient-spot badge, and the second badge also needs isParkOrGun.
     */
    public void bind(boolean isParkOrGun, LatLng gps, ParkInfo parkInfo, boolean isRent) {
        this.parkInfo = parkInfo;
        String parkId = parkInfo.getParkId();
        String parkType = parkInfo.getParkType();
        // Cancels any toll request still pending for the park bound before, so its reply cannot
        // overwrite this park.
        client.cancel("park_getParkTollInfo");
        if (isParkOrGun) {
            parkNameView.setText(parkInfo.getStationName());
        } else {
            parkNameView.setText(parkInfo.getParkName());
        }
        String distanceText = "";
        double distanceMeters = AMapUtils.calculateLineDistance(gps, new LatLng(parkInfo.getwLatitude(), parkInfo.getwLongitude()));
        // A straight-line distance over 1000 m is divided by 1000 to two places and labelled 公里.
        // Shorter distances are rounded to whole metres.
        if (distanceMeters > 1000) {
            distanceText = DecimalUtils.divideToString(String.valueOf(distanceMeters), "1000", 2) + "公里";
        } else {
            distanceText = StringUtils.formatDecimal(String.valueOf(distanceMeters), 0) + "米";
        }
        addressView.setText(String.format("%s | %s", distanceText, parkInfo.getAddress()));
        // Type "6" parks get no tap action and no toll request, and show only the "other type"
        // panel. The sheet comes back after the usual 250 ms delay.
        if (parkType.equals("6")) {
            sheet.setOnClickListener(null);
            hideBottomSheet();
            findView(R.id.look_park2_typeOther).setVisibility(View.VISIBLE);
            findView(R.id.look_park2_type).setVisibility(View.GONE);
            findView(R.id.look_park2_charge).setVisibility(View.GONE);
            handler.postDelayed(this::showBottomSheet, 250);
        } else {
            hideBottomSheet();
            findView(R.id.look_park2_typeOther).setVisibility(View.GONE);
            if (isChargeMode()) {
                findView(R.id.look_park2_charge).setVisibility(View.VISIBLE);
                findView(R.id.look_park2_type).setVisibility(View.GONE);
            } else {
                findView(R.id.look_park2_type).setVisibility(View.VISIBLE);
                findView(R.id.look_park2_charge).setVisibility(View.GONE);
            }


            // The payment-type row shows only for type "1" parks.
            payTypeView.setVisibility(parkInfo.getParkType().equals("1") ? View.VISIBLE : View.GONE);

            sheet.setOnClickListener(view -> openParkDetail(isParkOrGun, parkInfo, view));
            // Charging stations (isParkOrGun) skip the toll request and show at once after the
            // delay. Ordinary parks show only through updateParkInfo.
            if (!isParkOrGun) {
                requestParkToll(parkId, parkInfo.getCanCharge(), parkInfo.getIsLongRent());
            } else {
                handler.postDelayed(this::showBottomSheet, 250);
            }

            latelyView.setVisibility(isRent ? View.VISIBLE : View.GONE);
            latelyView2.setVisibility(isRent && isParkOrGun ? View.VISIBLE : View.GONE);

            if (chargeTimeView != null) {
                SpannableBuilder builder = new SpannableBuilder();
                builder.appendColoredSized(String.format("直流%s个", parkInfo.getQuickNum()), "#222222", R.dimen.w_dp_10);
                builder.appendColoredSized(" | ", "#222222", R.dimen.w_dp_10);
                builder.appendColoredSized(String.format("交流%s个", parkInfo.getSlowNum()), "#222222", R.dimen.w_dp_10);
                chargeTimeView.setText(builder);
            }

            if (chargeAmountView != null) {
                SpannableBuilder builder = new SpannableBuilder();
                // An empty or null lowest price shows "--" in front of the per-kWh unit text.
                if (StringUtils.isEmptyOrNull(parkInfo.getLowestPowerAmount())) {
                    builder.appendColoredSized("--", "#222222", R.dimen.w_dp_18);
                }else{
                    builder.appendColoredSized(parkInfo.getLowestPowerAmount(), "#222222", R.dimen.w_dp_18);
                }
                builder.appendColoredSized(" 元/度起", "#222222", R.dimen.w_dp_10);
                builder.appendColoredSized(" - 含充电服务费", "#999999", R.dimen.w_dp_10);
                chargeAmountView.setText(builder);
            }
        }
    }

    /**
     * Returns early while a show is still animating, so repeated posts do not restart it.
     * Translating to 0 puts the sheet back at its layout position.
     */
    private synchronized void showBottomSheet() {
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        showAnimator = ObjectAnimator.ofFloat(sheet, "translationY", 0);
        showAnimator.setDuration(250).start();
    }

    public <T extends View> T findView(int rid) {
        return activity.findViewById(rid);
    }

    public Context getContext() {
        return AppContext.get();
    }

    /**
     * A single Toast is reused, so a new message replaces the text of one still on screen instead
     * of queueing another.
     */
    private void showToast(CharSequence message) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.setText(message);
            toast.show();
        }
    }

    /**
     * Slides the sheet down by its current height and ignores calls while a hide is still running.
     * The end listener sets the sheet VISIBLE, so it stays in the layout, only moved below its own
     * height, ready for showBottomSheet.
     */
    public synchronized void hideBottomSheet() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        hideAnimator = ObjectAnimator.ofFloat(sheet, "translationY", sheet.getHeight());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sheet.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator.setDuration(250).start();
    }
}
