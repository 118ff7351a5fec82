/*
 * Binds a list of ParkInfo records to RecyclerView rows that show either parking lots or charging
 * stations. getItemType picks a type for each row, createItemViewHolder inflates one of three
 * layouts for it, and ParkItemHolder.bindData fills in the name, the straight-line distance, tags,
 * occupancy, the fee for the current time of day and a navigation button. The user location, the
 * footer distance and the showCharge flag are shared fields that are read only at bind time. They
 * therefore need to be set before rows are bound, or followed by a refresh. Tapping navigation
 * opens a bottom menu of map apps and hands the park's coordinates to MapNavigator.
 */
package app.adapter;

import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.valridex.client.R;
import com.valridex.client.model.ParkInfo;

import app.MapNavigator;
import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;
import app.datetime.EasyDate;
import app.widget.BottomMenuDialog;
import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * 停车场列表 适配器
 */
public class ParkListAdapter extends BaseRecyclerAdapter {

    /**
     * Supplies the fragment manager for the chooser dialog and the context for MapNavigator.
     */
    private BaseTemplateActivity activity;
    /**
     * Origin for every row's distance; bindData reads it each time a row is bound.
     */
    private LatLng userLocation;

    /**
     * The order matters: the index picked in the bottom menu is used directly as an index here, so
     * the menu labels and the app names passed to MapNavigator line up by position.
     */
    private String[] mapApps = new String[]{"高德地图", "百度地图", "腾讯地图"};


    /**
     * Changes both the displayed name (station name instead of park name) and the layout type of
     * rows whose park type is not "6".
     */
    private boolean showCharge = false;
    private List<ParkInfo> parks;
    /**
     * Kilometre figure inserted into the last row's footer text, for example "5" gives
     * 附近5公里已经没有充电站了~.
     */
    private String distance;

    /**
     * The list is kept by reference, not copied, so getDataCount and binding reflect whatever list
     * the caller passed.
     */
    public ParkListAdapter(Context context, List<ParkInfo> parks, BaseTemplateActivity activity) {
        super(context);
        this.parks = parks;
        this.activity = activity;
    }

    @Override
    public void onBindItem(final ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder only ever returns ParkItemHolder instances.
        ParkItemHolder parkItemHolder = (ParkItemHolder) holder;
        parkItemHolder.bindData(parks.get(position), position);
        parkItemHolder.bindClickListener(position);

    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 6 comes from parkType "6" and type 7 from showCharge; any other type falls back to
        // the default layout.
        if (viewType == 6) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.look_park_list_item2, parent, false);
        } else if (viewType == 7) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.look_park_list_item3, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.look_park_list_item, parent, false);
        }
        return new ParkItemHolder(itemView);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }


    private class ParkItemHolder extends BaseRecyclerAdapter.ViewHolder {

        /**
         * selected is the menu index and must lie within 0..2 to match mapApps.
         */
        private void startNavigation(final ParkInfo park, int selected) {
            String mapApp = mapApps[selected];
            MapNavigator.openNavigation(activity, park.getParkName(), park.getwLatitude(), park.getwLongitude(), mapApp);
        }

        private void showNavigationChooser(final ParkInfo park, View view) {
            // Each tap builds a fresh dialog whose callback captures this row's park, so the
            // selection always navigates to the tapped park.
            DialogFragment dialog = BottomMenuDialog.createWithTitle(mapApps, selected -> startNavigation(park, selected), "导航");
            if (!dialog.isAdded()) {
                dialog.show(activity.getFragmentManager(), "Automatic");
            }
        }

        /**
         * The views below are looked up once per holder; several exist in only some of the three
         * layouts, which is why bindData null-checks them before use.
         */
        private final TextView nameView = findView(R.id.park_list_item_parkName);

        private final TextView addressView = findView(R.id.park_list_item_address);

        private final TextView payTypeView = findView(R.id.look_park_item_payType);

        private final TextView timeView = findView(R.id.look_park_item_time);

        private final TextView rentView = findView(R.id.look_park_item_rent);

        private final TextView canChargeView = findView(R.id.look_park_item_canCharge);

        private final TextView countView = findView(R.id.look_park_item_count);

        private final TextView latelyView = findView(R.id.look_park_item_lately);

        private final TextView rulesView = findView(R.id.look_park_item_accounting_rules);

        private final View navigationView = findView(R.id.look_park_item_navigation);

        private final TextView currentTimeView = findView(R.id.park_list_item_current_time);

        private final TextView chargeAmountView = findView(R.id.park_list_item_charge_amount);

        private final TextView noChargeView = findView(R.id.look_park_list_item4_text);

        ParkItemHolder(View itemView) {
            super(itemView);
        }

        void bindData(final ParkInfo park, int position) {

            // Only the last row shows the end-of-list notice: layouts that have noChargeView show
            // the text, and the others show the _item_bottom view instead. Every other row hides
            // both, so a recycled holder does not carry the footer over.
            if (position == parks.size() - 1) { // 附近公里已经没有充电站提示
                if (noChargeView != null) {
                    noChargeView.setVisibility(View.VISIBLE);
                    noChargeView.setText(String.format("附近%s公里已经没有充电站了~", distance));
                } else {
                    findView(R.id._item_bottom).setVisibility(View.VISIBLE);
                }
            } else {
                if (noChargeView != null) {
                    noChargeView.setVisibility(View.GONE);
                }
                findView(R.id._item_bottom).setVisibility(View.GONE);
            }
            if (showCharge) { // 充电站名称
                nameView.setText(park.getStationName());
            } else { // 停车场名称
                nameView.setText(park.getParkName());
            }
            // 计算停车场距离
            double distanceMeters = AMapUtils.calculateLineDistance(userLocation, new LatLng(park.getwLatitude(), park.getwLongitude()));
            String distanceText = "";
            if (distanceMeters > 1000) {
                distanceText = DecimalUtils.divideToString(String.valueOf(distanceMeters), "1000", 2) + "公里";
            } else {
                String s = StringUtils.formatDecimal(String.valueOf(distanceMeters), 0);
                distanceText = s + "米";
            }
            addressView.setText(String.format("%s | %s", distanceText, park.getAddress()));
            if (payTypeView != null) {
                payTypeView.setVisibility(park.getParkType().equals("1") ? View.VISIBLE : View.GONE);
            }
            // 停车仓是24小时营业的
            if (timeView != null) {
                // A value such as open "000000" with close "235959" or "2400" counts as
                // round-the-clock and shows the 24-hour tag.
                if (park.getOpenTime().startsWith("0000") && (park.getCloseTime().startsWith("2359") || park.getCloseTime().startsWith("24"))) {
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
            if (canChargeView != null) {
                if (park.getCanCharge().equals("true")) {
                    canChargeView.setVisibility(View.VISIBLE);

                } else {
                    canChargeView.setVisibility(View.GONE);
                }
            }
            if (rentView != null) {
                if (park.getIsLongRent().equals("0")) {  // 长租
                    rentView.setVisibility(View.VISIBLE);
                } else {
                    rentView.setVisibility(View.GONE);
                }
            }
            // Occupancy is the share of taken spaces, compared against 90. Example: restCount 5
            // and count 50 give 0.10, ratio 0.90, occupancyPercent 90, so the row shows 车位紧张. At
            // 89 or below it shows 车位充足.
            BigDecimal restShare = DecimalUtils.divide2(park.getRestCount(), park.getCount(), 2);

            String ratio = DecimalUtils.subtractToString("1", restShare.toString());
            // 便于可视化 将百分比转换成数字 如原来的82%变成82

            int occupancyPercent = DecimalUtils.multiply2(ratio, "100").intValue();
            if (countView != null) {
                if (occupancyPercent < 90) {
                    countView.setText("车位充足");
                } else {
                    countView.setText("车位紧张");
                }

            }
            if (latelyView != null) {
                // Only the first position gets the "lately" tag, so it depends on the caller
                // having sorted the list.
                latelyView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
            if (currentTimeView != null) {
                SpannableBuilder builder = new SpannableBuilder();
                // Shows the DC and AC charger counts, e.g. 直流4个 | 交流6个.
                builder.appendColoredSized(String.format("直流%s个", park.getQuickNum()), "#222222", R.dimen.w_dp_10);
                builder.appendColoredSized(" | ", "#222222", R.dimen.w_dp_10);
                builder.appendColoredSized(String.format("交流%s个", park.getSlowNum()), "#222222", R.dimen.w_dp_10);
                currentTimeView.setText(builder);
            }
            if (chargeAmountView != null) {
                SpannableBuilder builder = new SpannableBuilder();
                // A missing lowest price renders as " -- " so the 元/度起 suffix still has a value
                // before it.
                if (StringUtils.isEmptyOrNull(park.getLowestPowerAmount())) {
                    builder.appendColoredSized(" -- ", "#222222", R.dimen.w_dp_18);
                } else {
                    builder.appendColoredSized(park.getLowestPowerAmount(), "#222222", R.dimen.w_dp_18);
                }
                builder.appendColoredSized(" 元/度起", "#222222", R.dimen.w_dp_10);
                builder.appendColoredSized(" - 含充电服务费", "#999999", R.dimen.w_dp_10);
                chargeAmountView.setText(builder);
            }
            String price = "00.00";
            String unit = "次";

            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // Only the hour and minute of each parsed time are used for the day-fee window test.
            EasyDate startTime = new EasyDate(park.getDayFeeStartTime());
            EasyDate endTime = new EasyDate(park.getDayFeeEndTime());
            // 日间收费时间
            int sTime = startTime.getHour();
            int eTime = endTime.getHour();

            // Worked case: a day fee from 20:00 to 06:00 gives sTime 20 and eTime 30. Hours before
            // sTime are shifted the same way, so the window test below matches 20:00 through 06:00.
            if (endTime.getHour() < startTime.getHour()) { // 当结束时间 小于开始时间时，就表示跨日了
                eTime = eTime + 24;
                if (hour < sTime) {
                    hour = hour + 24;
                }
            }
            // The daytime price and unit are always computed first. The night branch below
            // overwrites them only when the current time falls outside the day window.
            if (park.getIsSingle().equals("1")) { // 白天--是否是单次计费
                price = StringUtils.formatTwoDecimals(park.getSingleAmount());
                unit = "次";
            } else {  // 白天--第一时段的费用
                price = StringUtils.formatTwoDecimals(park.getDayFirstMinAmount());
                // The unit comes from the first billing period in minutes: "1" gives 分钟, "30"
                // gives 30分钟, "60" gives 小时, and other values of 60 or more go through
                // formatMinutes and get 小时 appended.
                if (StringUtils.toInt(park.getDayFirstMinTime()) < 60) {
                    if (park.getDayFirstMinTime().equals("1")) {
                        unit = "分钟";
                    } else {
                        unit = String.format("%s分钟", park.getDayFirstMinTime());
                    }
                } else {
                    if (park.getDayFirstMinTime().equals("60")) {
                        unit = "小时";
                    } else {
                        unit = String.format("%s小时", StringUtils.formatMinutes(park.getDayFirstMinTime()));
                    }
                }
            }

            // The window is inclusive at both ends. For a day fee of 08:30–18:00, 08:30 and 18:00
            // count as day, while 08:29 and 18:01 fall to night pricing.
            if (hour > sTime && hour < eTime || hour == sTime && minute >= startTime.getMinute() || hour == eTime && minute <= endTime.getMinute()) {
                // 日间：沿用日间价格
            } else { // 夜间
                // Night pricing mirrors the day logic, with single-charge amounts taking priority
                // over the first-period amount.
                if (park.getNightIsSingle().equals("1")) {  // 夜间--是否是单次计费
                    price = StringUtils.formatTwoDecimals(park.getNightSingleAmount());
                    unit = "次";
                } else {
                    price = StringUtils.formatTwoDecimals(park.getNightFirstMinAmount());
                    if (StringUtils.toInt(park.getNightFirstMinTime()) < 60) {
                        if (park.getNightFirstMinTime().equals("1")) {
                            unit = "分钟";
                        } else {
                            unit = String.format("%s分钟", park.getNightFirstMinTime());
                        }
                    } else {
                        if (park.getNightFirstMinTime().equals("60")) {
                            unit = "小时";
                        } else {
                            unit = String.format("%s小时", StringUtils.formatMinutes(park.getNightFirstMinTime()));
                        }
                    }
                }
            }


            // Codes other than 1–4 leave the generic 停车场 label.
            String areaTYpe = "停车场";

            // 标识类型
            // 特征 1. 占道 2. 路外开放式 3. 路外封闭式 4. 地下封闭式
            if (park.getRealParkType().equals("1")) {
                areaTYpe = "占道";
            } else if (park.getRealParkType().equals("2")) {
                areaTYpe = "路外开放式";
            } else if (park.getRealParkType().equals("3")) {
                areaTYpe = "路外封闭式";
            } else if (park.getRealParkType().equals("4")) {
                areaTYpe = "地下封闭式";
            }
            // Produces text such as "¥ 5.00/小时 | 路外开放式". A formatted price of exactly "0.00" is
            // shown as "--".
            SpannableBuilder builder = new SpannableBuilder();
            builder.appendColoredSized("¥ ", "#222222", R.dimen.w_dp_10);
            builder.appendColoredSized(!price.equals("0.00") ? price : "--", "#222222", R.dimen.w_dp_14);
            builder.appendColoredSized("/", "#999999", R.dimen.w_dp_10);
            builder.appendColoredSized(unit, "#222222", R.dimen.w_dp_10);
            builder.appendColoredSized(String.format(" | %s", areaTYpe), "#999999", R.dimen.w_dp_10);
            if (rulesView != null) {
                rulesView.setText(builder);
            }

            // The listener is reassigned on every bind so a recycled holder navigates to the park
            // now in it, not the one it showed before.
            navigationView.setOnClickListener(view -> {
                showNavigationChooser(park, view);
            });

        }
    }


    /**
     * Call before the list is bound or refreshed; rows already shown keep their old distances
     * until rebound.
     */
    public void setUserLocation(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    public int getDataCount() {
        return parks.size();
    }

    /**
     * Only the last row's footer reads this value.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public int getItemType(int position) {
        // Park type "6" takes priority over showCharge, so such rows keep their own layout even in
        // charging mode.
        if (parks.get(position).getParkType().equals("6")) {
            return 6;
        } else if (showCharge) {
            return 7;
        }
        return super.getItemType(position);
    }

    public void setShowCharge(boolean showCharge) {
        this.showCharge = showCharge;
    }


}
