/*
 * Fills the parking fee details screen from a ParkAllInfo record. onCreateView inflates the layout
 * into rootView, and onActivityCreated hides it and then fills it from the host activity's record
 * if that record is already loaded. The host can also call showParkInfo directly once data
 * arrives. showParkInfo makes the view visible and chooses between per-entry and time-based fee
 * layouts, once for the day period and once for the night period. setActivity must be called
 * before onActivityCreated, since that callback reads parkInfoActivity without a null check.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valridex.client.R;
import com.valridex.client.activity.ParkInfoActivity;
import com.valridex.client.model.ParkAllInfo;

import app.base.BaseFragment;

import util.DateUtils;
import util.StringUtils;

/**
 * 停车信息 - 计费
 */
public class ParkInfoFeeFragment extends BaseFragment {

    /**
     * The inflated layout. It stays null until onCreateView runs, which is what the guard in
     * showParkInfo relies on.
     */
    private View rootView;

    private ParkInfoActivity parkInfoActivity;

    public void setActivity(ParkInfoActivity activity) {
        this.parkInfoActivity = activity;
    }

    /**
     * The return type is inferred from the caller's target, so callers need no cast. It is only
     * valid after rootView has been inflated.
     */
    private <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Returns the TextView so callers can style it further. It throws if the id is absent from the
     * layout, because findViewById then returns null.
     */
    public final TextView setTextById(int id, CharSequence text) {
        TextView tv = rootView.findViewById(id);
        tv.setText(text);
        return tv;
    }

    /**
     * 显示停车信息.
     */
    public void showParkInfo(ParkAllInfo info) {
        // The activity may deliver data before this fragment's view exists. In that case the call
        // is dropped, and onActivityCreated fills the view later from the activity's stored
        // record.
        if (rootView == null) {
            return;
        }
        // Undoes the GONE that onActivityCreated sets, so the screen only appears once it has
        // data.
        rootView.setVisibility(View.VISIBLE);
        // Only the string prefixes are checked. For example, open "000000" with close "235959" or
        // "240000" shows the open-all-day text, and any other pair is shown as a formatted "open ~
        // close" range.
        if (info.getOpenTime().startsWith("0000")
                && (
                info.getCloseTime().startsWith("2359") || info.getCloseTime().startsWith("24")
        )
        ) {
            setTextById(R.id.park_info2_openTime_text, "24小时全天开放");
        } else {
            setTextById(R.id.park_info2_openTime_text, String.format("%s ~ %s", DateUtils.formatStringDateAlt(info.getOpenTime(), "hh:mm"), DateUtils.formatStringDateAlt(info.getCloseTime(), "hh:mm")));
        }
        setTextById(R.id.park_info2_freeTime, String.format("%s分钟", info.getDayFreeTime()));
        // A max amount that parses to zero or less shows the no-cap text. A positive value is
        // passed through formatTwoDecimals and suffixed with the currency unit.
        setTextById(R.id.park_info2_maxAmount, StringUtils.toDouble(info.getMaxAmount()) > 0 ? String.format("%s元", StringUtils.formatTwoDecimals(info.getMaxAmount())) : "无封顶");
        setTextById(R.id.park_info2_count, info.getCount());
        setTextById(R.id.park_info2_realCount, info.getRealCount());
        setTextById(R.id.park_info2_parkType, info.getParkType());


        setTextById(R.id.park_info2_dayOpenTime, String.format("%s ~ %s", DateUtils.formatStringDateAlt(info.getDayFeeStartTime(), "hh:mm"), DateUtils.formatStringDateAlt(info.getDayFeeEndTime(), "hh:mm")));
        // The string "1" selects per-entry charging. Any other value, including "0", falls through
        // to the time-based layout. The getter must not return null here.
        if (info.getIsSingle().equals("1")) {   // 按次计费
            findView(R.id.park_info2_dayOpen_layout_a).setVisibility(View.GONE);
            findView(R.id.park_info2_dayOpen_layout_c).setVisibility(View.GONE);
            findView(R.id.park_info2_dayOpen_layout_b).setVisibility(View.VISIBLE);
            // The comparison is an exact string match, so only "0.00" becomes " -- ". An amount of
            // "0" would be shown as "0元/次".
            setTextById(R.id.park_info2_dayOpen_singleAmount, String.format("%s元/次", info.getSingleAmount().equals("0.00") ? " -- " : info.getSingleAmount()));


        } else {
            findView(R.id.park_info2_dayOpen_layout_a).setVisibility(View.VISIBLE);
            findView(R.id.park_info2_dayOpen_layout_c).setVisibility(View.VISIBLE);
            findView(R.id.park_info2_dayOpen_layout_b).setVisibility(View.GONE);

            // Labels the first charging period. For example, 60 gives "first hour", 30 gives
            // "30分钟内: ", and 120 goes through formatMinutes followed by "小时".
            setTextById(R.id.park_info2_dayFree_text, String.format("%s内: ",
                    StringUtils.toInt(info.getDayFirstTime()) == 60 ? "首小时" :
                            StringUtils.toInt(info.getDayFirstTime()) < 60 ? info.getDayFirstTime() + "分钟": StringUtils.formatMinutes(info.getDayFirstTime()) + "小时"
                    )
            );
            // Price per billing step. A step of 1 gives "元/分钟", 60 gives "元/小时", 15 gives
            // "元/15分钟", and larger steps are converted with formatMinutes. For example, amount
            // "2.00" with step "15" gives "2.00元/15分钟".
            setTextById(R.id.park_info2_dayFree, String.format("%s元/%s",
                    info.getDayFirstMinAmount().equals("0.00") ? " -- " : info.getDayFirstMinAmount(),
                    StringUtils.toInt(info.getDayFirstMinTime()) == 1 ? "分钟" : StringUtils.toInt(info.getDayFirstMinTime()) == 60 ? "小时" : StringUtils.toInt(info.getDayFirstMinTime()) < 60 ? info.getDayFirstMinTime() + "分钟" : StringUtils.formatMinutes(info.getDayFirstMinTime()) + "小时"
            ));
            // Uses the same first-period length as the label above, but with the "外" suffix, so
            // both labels always name the same boundary.
            setTextById(R.id.park_info2_dayOther_text, String.format("%s外: ",
                    StringUtils.toInt(info.getDayFirstTime()) == 60 ? "首小时" :
                            StringUtils.toInt(info.getDayFirstTime()) < 60 ? info.getDayFirstTime() + "分钟": StringUtils.formatMinutes(info.getDayFirstTime()) + "小时"
                    )
            );
            setTextById(R.id.park_info2_dayOther, String.format("%s元/%s",
                    info.getDayOtherMinAmount().equals("0.00") ? " -- " : info.getDayOtherMinAmount(),
                    StringUtils.toInt(info.getDayOtherMinTime()) == 1 ? "分钟" : StringUtils.toInt(info.getDayOtherMinTime()) == 60 ? "小时" : StringUtils.toInt(info.getDayOtherMinTime()) < 60 ? info.getDayOtherMinTime() + "分钟" : StringUtils.formatMinutes(info.getDayOtherMinTime()) + "小时"
            ));

        }


        setTextById(R.id.park_info2_nightOpenTime, String.format("%s ~ %s", DateUtils.formatStringDateAlt(info.getNightFeeStartTime(), "hh:mm"), DateUtils.formatStringDateAlt(info.getNightFeeEndTime(), "hh:mm")));

        // Night settings repeat the day logic using the night fields. This includes the getter
        // spelled getNigthIssSingle, which must return non-null.
        if (info.getNigthIssSingle().equals("1")) { // 按次计费
            findView(R.id.park_info2_nightOpen_layout_a).setVisibility(View.GONE);
            findView(R.id.park_info2_nightOpen_layout_c).setVisibility(View.GONE);
            findView(R.id.park_info2_nightOpen_layout_b).setVisibility(View.VISIBLE);
            setTextById(R.id.park_info2_nightOpen_nigthIssSingle, String.format("%s元/次", info.getNigthSingleAmount().equals("0.00") ? " -- " : info.getNigthSingleAmount()));


        } else {
            findView(R.id.park_info2_nightOpen_layout_a).setVisibility(View.VISIBLE);
            findView(R.id.park_info2_nightOpen_layout_c).setVisibility(View.VISIBLE);
            findView(R.id.park_info2_nightOpen_layout_b).setVisibility(View.GONE);


            setTextById(R.id.park_info2_nightFree_text, String.format("%s内: ",
                    StringUtils.toInt(info.getNightFirstTime()) == 60 ? "首小时" :
                            StringUtils.toInt(info.getNightFirstTime()) < 60 ? info.getNightFirstTime() + "分钟" : StringUtils.formatMinutes(info.getNightFirstTime()) + "小时")
                    );
            setTextById(R.id.park_info2_nightFree, String.format("%s元/%s",
                    info.getNightFirstMinAmount().equals("0.00") ? " -- " : info.getNightFirstMinAmount(),
                    StringUtils.toInt(info.getNightFirstMinTime()) == 1 ? "分钟" : StringUtils.toInt(info.getNightFirstMinTime()) == 60 ? "小时" : StringUtils.toInt(info.getNightFirstMinTime()) < 60 ? info.getNightFirstMinTime() + "分钟" : StringUtils.formatMinutes(info.getNightFirstMinTime()) + "小时"
            ));
            setTextById(R.id.park_info2_nightOther_text, String.format("%s外: ",
                    StringUtils.toInt(info.getNightFirstTime()) == 60 ? "首小时" :
                            StringUtils.toInt(info.getNightFirstTime()) < 60 ? info.getNightFirstTime() + "分钟": StringUtils.formatMinutes(info.getNightFirstTime()) + "小时"
            )
                    );
            setTextById(R.id.park_info2_nightOther, String.format("%s元/%s",
                    info.getNightOtherMinAmount().equals("0.00") ? " -- " : info.getNightOtherMinAmount(),
                    StringUtils.toInt(info.getNightOtherMinTime()) == 1 ? "分钟" : StringUtils.toInt(info.getNightOtherMinTime()) == 60 ? "小时" : StringUtils.toInt(info.getNightOtherMinTime()) < 60 ? info.getNightOtherMinTime() + "分钟" : StringUtils.formatMinutes(info.getNightOtherMinTime()) + "小时"
            ));

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays hidden until showParkInfo runs. If the activity has no record yet, the view
        // remains hidden until the activity calls showParkInfo itself.
        rootView.setVisibility(View.GONE);
        if (parkInfoActivity.getParkInfo() != null) {
            showParkInfo(parkInfoActivity.getParkInfo());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_park_info_a, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
