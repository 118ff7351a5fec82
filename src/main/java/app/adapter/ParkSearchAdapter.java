/*
 * Shows park and charging-station search results, using layout b for entries flagged isGaoDe and
 * layout a for the rest. Binding sets the name and address for every entry. Stations add a price
 * summary with the lowest power amount and the fast and slow counts, while other non-isGaoDe parks
 * get a fee line. That fee line uses the day fee by default and swaps in the night fee when the
 * current local time falls outside the daytime window, which may run past midnight.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.ParkSearchInfo;

import app.base.BaseRecyclerAdapter;
import app.datetime.EasyDate;
import util.SpannableBuilder;
import util.StringUtils;

import java.util.Calendar;
import java.util.List;

public class ParkSearchAdapter extends BaseRecyclerAdapter {
    /**
     * Held by reference as passed in; null means zero rows, while getItemType and binding index
     * the list directly.
     */
    private List<ParkSearchInfo> parkList;

    public ParkSearchAdapter(Context context, List<ParkSearchInfo> parkList) {
        super(context);
        this.parkList = parkList;
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        ((ParkViewHolder) holder).bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_a, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_b, parent, false);
        }
        return new ParkViewHolder(itemView);
    }

    @Override
    public int getDataCount() {
        return parkList == null ? 0 : parkList.size();
    }

    @Override
    public int getItemType(int position) {
        // isGaoDe maps to view type 1 and anything else to 0, matching the layouts chosen in
        // createItemViewHolder.
        if (parkList.get(position).isGaoDe()) {
            return 1;
        } else {
            return 0;
        }
    }

    private class ParkViewHolder extends ViewHolder {
        private final TextView nameText = findView(R.id.search_item_parkName);
        private final TextView addressText = findView(R.id.search_item_address);
        private final TextView rentAmountText = findView(R.id.search_item_parkAmount_isLongRent);
        private final TextView priceSummaryText = findView(R.id.search_item_lowestChargeUnitprice_fastChargeNum_slowChargeNum);

        ParkViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindClickListener(int position) {
            super.bindClickListener(position);
            ParkSearchInfo parkInfo = parkList.get(position);
            // Stations show their station name, other entries their park name.
            if (parkInfo.isStation()) {
                nameText.setText(parkInfo.getStationName());
            } else {
                nameText.setText(parkInfo.getParkName());
            }
            addressText.setText(parkInfo.getAddress());
            if (parkInfo.isStation()) {
                priceSummaryText.setVisibility(View.VISIBLE);
                rentAmountText.setVisibility(View.GONE);
                SpannableStringBuilder ssBuilder = new SpannableBuilder();
                // A null or empty lowest power amount is shown as "-- ".
                ssBuilder.append(String.format("", StringUtils.isEmptyOrNull(parkInfo.getLowestPowerAmount()) ? "-- " : parkInfo.getLowestPowerAmount()));
                ssBuilder.append(String.format("", parkInfo.getQuickNum()));
                ssBuilder.append(String.format("", parkInfo.getSlowNum()));
                priceSummaryText.setText(ssBuilder);
            } else {
                // isGaoDe parks skip the fee line entirely.
                if (!parkInfo.isGaoDe()) {
                    priceSummaryText.setVisibility(View.GONE);
                    // The hour and minute of the current local time drive the day or night choice
                    // below.
                    Calendar calendar = Calendar.getInstance();
                    int h = calendar.get(Calendar.HOUR_OF_DAY);
                    int m = calendar.get(Calendar.MINUTE);
                    int s = calendar.get(Calendar.SECOND);
                    StringBuilder time = new StringBuilder();
                    time.append("Calendar获取当前日期  ").append(h).append(":").append(m).append(":").append(s);
                    // Only the hour and minute of these two times take part in the window test.
                    EasyDate startTime = new EasyDate(parkInfo.getDayFeeStartTime());
                    EasyDate endTime = new EasyDate(parkInfo.getDayFeeEndTime());
                    // Daytime period running past midnight
                    int crossDay = 0;
                    // When a window ends at an earlier hour than it starts, early-morning hours
                    // are shifted by 24 and the end hour is compared as end plus 24. Example: for
                    // 20:00 to 06:00, at 02:00 h becomes 26, inside 20..30, so day applies; at
                    // 10:00 h becomes 34, past 30, so night applies.
                    if (endTime.getHour() < startTime.getHour()) {
                        crossDay = 1;
                        if (h < startTime.getHour()) {
                            h = h + 24;
                        }
                    }
                    String amount, time_msg;
                    // The day fee comes first: a single fee when isSingle is "1", otherwise the
                    // first-period amount. The time message then depends on whether the first
                    // period is under 60 minutes, with the values "1" and "60" getting their own
                    // messages.
                    if (parkInfo.getIsSingle().equals("1")) {
                        amount = StringUtils.formatTwoDecimals(parkInfo.getSingleAmount());
                        time_msg = "";
                    } else {
                        amount = StringUtils.formatTwoDecimals(parkInfo.getDayFirstMinAmount());
                        // The parsed number is used only for the range test; the text itself is
                        // used for the exact matches and the formatting.
                        int dayFirstMinutes = StringUtils.toInt(parkInfo.getDayFirstMinTime());
                        if (dayFirstMinutes < 60) {
                            if (parkInfo.getDayFirstMinTime().equals("1")) {
                                time_msg = "";
                            } else {
                                time_msg = String.format("", parkInfo.getDayFirstMinTime());
                            }
                        } else {
                            if (parkInfo.getDayFirstMinTime().equals("60")) {
                                time_msg = "";
                            } else {
                                time_msg = String.format("", StringUtils.formatMinutes(parkInfo.getDayFirstMinTime()));
                            }
                        }
                    }
                    StringBuilder dayFeeLog = new StringBuilder();
                    dayFeeLog.append(" 日间收费时间 ").append(startTime.formatDefault()).append(" --- ").append(endTime.formatDefault());

                    // Outside the daytime fee period the night fees apply
                    if (!(h > startTime.getHour() && h < endTime.getHour() + crossDay * 24) && !(h == startTime.getHour() && m >= startTime.getMinute()) && !(h == endTime.getHour() + crossDay * 24 && m <= endTime.getMinute())) {
                        // Reached only outside the day window, which is inclusive at both ends:
                        // for 08:30 to 18:00, both 08:30 and 18:00 count as day and 18:01 as
                        // night. Night values then replace amount and time_msg by the same rules
                        // as the day fee.
                        if (parkInfo.getNigthIssSingle().equals("1")) {
                            amount = StringUtils.formatTwoDecimals(parkInfo.getNigthSingleAmount());
                            time_msg = "";
                        } else {
                            amount = StringUtils.formatTwoDecimals(parkInfo.getNightFirstMinAmount());
                            int nightFirstMinutes = StringUtils.toInt(parkInfo.getNightFirstMinTime());
                            if (nightFirstMinutes < 60) {
                                if (parkInfo.getNightFirstMinTime().equals("1")) {
                                    time_msg = "";
                                } else {
                                    time_msg = String.format("", parkInfo.getNightFirstMinTime());
                                }
                            } else {
                                if (parkInfo.getNightFirstMinTime().equals("60")) {
                                    time_msg = "";
                                } else {
                                    time_msg = String.format("", StringUtils.formatMinutes(parkInfo.getNightFirstMinTime()));
                                }
                            }
                        }
                    }
                    SpannableBuilder ssBuilder = new SpannableBuilder();
                    // A formatted amount of exactly "0.00" is shown as "--".
                    ssBuilder.appendColoredSized(amount.equals("0.00") ? "--" : amount, "#FF6600", R.dimen.w_dp_11);
                    ssBuilder.appendColoredSized("", "#999999", R.dimen.w_dp_11);
                    ssBuilder.appendColoredSized(time_msg, "#999999", R.dimen.w_dp_11);
                    ssBuilder.appendColoredSized(parkInfo.getIsLongRent().equals("0") ? "" : "", "#999999", R.dimen.w_dp_11);
                    rentAmountText.setText(ssBuilder);
                    rentAmountText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
