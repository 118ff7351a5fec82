/*
 * Shows a charging station's DC (quick) and AC (slow) gun lists, with a radio group that switches
 * which list is visible. The host MapChargeInfoActivity must be passed in through setActivity
 * before onActivityCreated. onActivityCreated reads the host's station and, if one exists, binds
 * it 100 ms later through the Handler created in onCreateView. bindStationInfo fills both
 * LinearListLayouts, shows the switcher only when both lists have guns, preselects a radio, and
 * applies the same visibility rules that the change listener repeats inline.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valridex.client.R;
import com.valridex.client.activity.MapChargeInfoActivity;
import com.valridex.client.model.ChargeStationInfo;
import com.valridex.client.view.LinearListLayout;

import app.adapter.ParkGunAdapter;

import app.base.BaseFragment;

/**
 * 停车场详情片段
 *
 */
public class ParkInfoFragment extends BaseFragment {

    private View                 rootView;
    private RadioButton          leftRadio; // 直流枪 单选按钮
    private RadioButton          rightRadio; // 交流枪 单选按钮
    private RadioGroup           radioGroup; // 单选按钮组
    private MapChargeInfoActivity mapActivity;
    private LinearListLayout slowGunList; // 交流桩列表
    private LinearListLayout quickGunList; // 直流桩列表

    /**
     * Unchecked cast to the caller's variable type; it works only after onCreateView has set
     * rootView.
     */
    private <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public ParkInfoFragment() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        radioGroup  = findView(R.id.park_info_c_radio_group); // 直流枪、交流枪切换按钮
        // The switcher starts hidden, and only bindStationInfo can show it.
        findView(R.id.park_info_c_radio_group_lin).setVisibility(View.GONE);

        // The listener reads leftRadio and rightRadio, which are assigned a few lines below; this
        // works because it only runs on later check changes, after both are set.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (leftRadio.isChecked()) {
                quickGunList.setVisibility(View.VISIBLE);
                slowGunList.setVisibility(View.GONE);
                findView(R.id.park_info_c_radio_left2).setVisibility(View.VISIBLE);
                findView(R.id.park_info_c_radio_right2).setVisibility(View.GONE);
                // A null or empty list both count as no data and show the shared no-data view.
                if (quickGunList.getDataList() == null || quickGunList.getDataList().size() == 0) { // 暂无数据
                    findView(R.id.park_info_gun_layout_no_data).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.park_info_gun_layout_no_data).setVisibility(View.GONE);
                }
            }
            if (rightRadio.isChecked()) {
                quickGunList.setVisibility(View.GONE);
                slowGunList.setVisibility(View.VISIBLE);
                findView(R.id.park_info_c_radio_left2).setVisibility(View.GONE);
                findView(R.id.park_info_c_radio_right2).setVisibility(View.VISIBLE);
                if (slowGunList.getDataList() == null || slowGunList.getDataList().size() == 0) {
                    findView(R.id.park_info_gun_layout_no_data).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.park_info_gun_layout_no_data).setVisibility(View.GONE);
                }
            }
        });

        rightRadio = findView(R.id.park_info_c_radio_right);
        leftRadio  = findView(R.id.park_info_c_radio_left);

        // --- 直流桩列表 ---
        quickGunList = findView(R.id.park_info_quickGun_layout);
        // Each list gets its own ParkGunAdapter bound to that same list.
        quickGunList.setAddItemListener(new ParkGunAdapter(quickGunList));
        quickGunList.setOnItemClickListener(this::onQuickGunItemClick);

        // --- 交流桩列表 ---
        slowGunList = findView(R.id.park_info_slowGun_layout);
        slowGunList.setAddItemListener(new ParkGunAdapter(slowGunList));
        slowGunList.setOnItemClickListener(this::onSlowGunItemClick);

        // Calling getStation here needs setActivity to have run, otherwise mapActivity is null;
        // binding waits 100 ms on the handler.
        if (mapActivity.getStation() != null) {
            handler.postDelayed(() -> {
                reloadStation();
            }, 100);
        }
    }

    /**
     * Package-private and created in onCreateView, so it exists before onActivityCreated posts to
     * it.
     */
    Handler handler;

    /**
     * 重新加载站点详情
     */
    private void reloadStation() {
        // Reads the station from the activity when the delayed task runs, not when it was posted.
        bindStationInfo(mapActivity.getStation());
    }

    public void setActivity(MapChargeInfoActivity activity) {
        mapActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        rootView = inflater.inflate(R.layout.activity_park_info_c, container, false);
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

    /**
     * 绑定站点详情数据
     */
    public void bindStationInfo(ChargeStationInfo stationInfo) {

        // Each list gets setDataList and then rebuildItems, so its rows match the new data.
        quickGunList.setDataList(stationInfo.getQuickGunList());
        quickGunList.rebuildItems();

        slowGunList.setDataList(stationInfo.getSlowGunList());
        slowGunList.rebuildItems();

        // The first two branches both hide the switcher, so it appears only when both lists are
        // non-empty; for example, 2 quick guns and 0 slow guns leave it hidden.
        if (stationInfo.getQuickGunList().size() == 0 && stationInfo.getSlowGunList().size() == 0) {
            findView(R.id.park_info_c_radio_group_lin).setVisibility(View.GONE);
        } else if (stationInfo.getQuickGunList().size() == 0 || stationInfo.getSlowGunList().size() == 0){
            findView(R.id.park_info_c_radio_group_lin).setVisibility(View.GONE);
        } else {
            findView(R.id.park_info_c_radio_group_lin).setVisibility(View.VISIBLE);
        }


        // Quick guns are preferred when present; when both lists are empty, neither radio is set
        // here and the earlier checked state stays.
        if (stationInfo.getQuickGunList().size() > 0) {
            leftRadio.setChecked(true);
        }
        // Only when the quick list is empty and slow guns exist does the AC radio get selected.
        if (stationInfo.getQuickGunList().size() == 0 && stationInfo.getSlowGunList().size() > 0) {
            rightRadio.setChecked(true);
        }
        // setChecked reports no change when the button is already checked, so visibility is
        // applied directly here instead of relying on the group listener.
        updateGunVisibility(null, 0);

        //设置Text
        leftRadio.setText(String.format("直流枪 %s个", stationInfo.getQuickNum()));
        // Both labels show getQuickNum and getSlowNum through %s, not the sizes of the lists bound
        // above.
        rightRadio.setText(String.format("交流枪 %s个", stationInfo.getSlowNum()));
    }

    /**
     * Both parameters are ignored; the checked radio alone decides which list, marker and no-data
     * view are shown.
     */
    private void updateGunVisibility(RadioGroup group, int checkedId) {
        if (leftRadio.isChecked()) {
            quickGunList.setVisibility(View.VISIBLE);
            slowGunList.setVisibility(View.GONE);
            findView(R.id.park_info_c_radio_left2).setVisibility(View.VISIBLE);
            findView(R.id.park_info_c_radio_right2).setVisibility(View.GONE);
            if (quickGunList.getDataList() == null || quickGunList.getDataList().size() == 0) { // 暂无数据
                findView(R.id.park_info_gun_layout_no_data).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.park_info_gun_layout_no_data).setVisibility(View.GONE);
            }
        }
        if (rightRadio.isChecked()) {
            quickGunList.setVisibility(View.GONE);
            slowGunList.setVisibility(View.VISIBLE);
            findView(R.id.park_info_c_radio_left2).setVisibility(View.GONE);
            findView(R.id.park_info_c_radio_right2).setVisibility(View.VISIBLE);
            if (slowGunList.getDataList() == null || slowGunList.getDataList().size() == 0) {
                findView(R.id.park_info_gun_layout_no_data).setVisibility(View.VISIBLE);
            } else {
                findView(R.id.park_info_gun_layout_no_data).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击直流枪监听器
     */
    public void onQuickGunItemClick(View view, int position) {

    }

    /**
     * 点击交流枪监听器
     */
    public void onSlowGunItemClick(View view, int position) {

    }

}
