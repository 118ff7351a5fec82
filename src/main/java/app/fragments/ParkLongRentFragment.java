/*
 * Shows a park's long-rent products as a list and starts a purchase when one is tapped.
 * onCreateView creates the Handler and inflates the layout. onActivityCreated copies the
 * activity's rent list, connects LinearListLayout to createItemView and onItemClick, and posts
 * refreshList. The activity can push new data later through setRentList. Tapping a sold-out item
 * shows a dialog. Otherwise a logged-out user is sent to LoginActivity, and a logged-in user
 * reaches LRUserInputActivity through LongRentStarter. setActivity must be called before
 * onActivityCreated.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.LoginAction;

import com.valridex.client.R;
import com.valridex.client.activity.LoginActivity;
import com.valridex.client.activity.ParkInfoActivity;
import com.valridex.client.activity.longRent.LRUserInputActivity;
import com.valridex.client.model.OnsaleListData;
import com.valridex.client.model.OnsaleListData.RentVOSBean;
import com.valridex.client.view.LinearListLayout;

import app.base.BaseFragment;
import app.base.BaseTemplateActivity;

import util.SpannableBuilder;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车信息 - 长租信息
 */
public class ParkLongRentFragment extends BaseFragment {
    /**
     * Created in onCreateView, so it posts back to the thread that created the view.
     */
    private Handler handler;
    private View rootView;
    private View emptyView;
    private LinearListLayout listLayout;
    /**
     * A private copy of the activity's list taken in onActivityCreated. Later changes to the
     * activity's list do not reach it.
     */
    private List<OnsaleListData.RentVOSBean> rentList;
    private ParkInfoActivity parkInfoActivity;

    public void setActivity(ParkInfoActivity activity) {
        this.parkInfoActivity = activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rentList = new ArrayList<>();
        if (parkInfoActivity.getRentList() != null) {
            rentList.addAll(parkInfoActivity.getRentList());
        }
        listLayout = rootView.findViewById(R.id.park_info_b_layout);
        emptyView = rootView.findViewById(R.id.park_info_b_layout_no_data);
        emptyView.setVisibility(View.GONE);
        listLayout.setAddItemListener((int index, Object item1, Context context, ViewGroup parent) -> {
            return createItemView(index, item1, context, parent);
        });
        listLayout.setOnItemClickListener(this::onItemClick);
        // Defers the first build by 100 ms on the handler's thread, so it runs after this
        // lifecycle callback has returned.
        handler.postDelayed(this::refreshList, 100);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        handler = new Handler();
        rootView = inflater.inflate(R.layout.activity_park_info_b, container, false);
        return rootView;
    }

    /**
     * Builds one row. It runs inside rebuildItems, after setDataList, so getDataList already holds
     * the full list when the last-row check is made.
     */
    private View createItemView(int index, Object item, Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.lr_select_list_item, parent, false);
        View bodyItemTop = itemView.findViewById(R.id.choosing_productsr_longrent_item_top);
        View bodyItemBot = itemView.findViewById(R.id.choosing_productsr_longrent_item_bot);
        TextView bodyItemName = itemView.findViewById(R.id.choosing_productsr_longrent_item_name);
        TextView bodyItemAmount = itemView.findViewById(R.id.choosing_productsr_longrent_item_amount);
        TextView bodyItemStatus = itemView.findViewById(R.id.choosing_productsr_longrent_item_count);
        ImageView bodyItemSeal = itemView.findViewById(R.id.choosing_productsr_longrent_item_image);

        RentVOSBean data = (RentVOSBean) item;
        // Top and bottom decorations appear only on the first and last rows. For example, with 3
        // items index 0 shows the top and index 2 shows the bottom, and a single item shows both.
        bodyItemTop.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        bodyItemBot.setVisibility(listLayout.getDataList().size() == index + 1 ? View.VISIBLE : View.GONE);
        bodyItemName.setText(data.getName());

        // Non-positive or unparsable counts display as 0. For example, "-2" shows "剩余0张".
        bodyItemStatus.setText(String.format("剩余%s张", StringUtils.toInt(data.getRemainderCount()) > 0 ? data.getRemainderCount() : "0"));
        SpannableBuilder unitBuilder = new SpannableBuilder();

        String priceUnit;
        // Turns the unit code and minimum purchase count into a label. For example, unit "4" with
        // count "3" gives "3个月". Code "7" gives "半年" for a count of 1 or less and "2个半年" for 2. An
        // unknown code gives an empty label, leaving only "起售".
        switch (data.getUnit()) {
            case "1":
                priceUnit = data.getBuyMinCount() + "小时";
                break;
            case "2":
                priceUnit = data.getBuyMinCount() + "天";
                break;
            case "3":
                priceUnit = data.getBuyMinCount() + "周";
                break;
            case "4":
                priceUnit = data.getBuyMinCount() + "个月";
                break;
            case "5":
                priceUnit = data.getBuyMinCount() + "年";
                break;
            case "6":
                priceUnit = data.getBuyMinCount() + "季度";
                break;
            case "7":
                priceUnit = StringUtils.toInt(data.getBuyMinCount()) > 1 ?
                        data.getBuyMinCount() + "个半年" : "半年";
                break;
            default:
                priceUnit = "";
                break;
        }

        // 剩余张数<=0，则更改相应的布局
        if (StringUtils.toInt(data.getRemainderCount()) <= 0) {
            bodyItemSeal.setVisibility(View.VISIBLE);
            bodyItemName.setTextColor(Color.parseColor("#999999"));
            unitBuilder.appendColoredSized("¥ ", "#999999", R.dimen.w_dp_10);
            unitBuilder.appendColoredSized(data.getAmount(), "#999999", R.dimen.w_dp_14);
            unitBuilder.appendColoredSized(" / ", "#999999", R.dimen.w_dp_10);
            unitBuilder.appendColoredSized(priceUnit + "起售", "#999999", R.dimen.w_dp_10);
            bodyItemStatus.setTextColor(Color.parseColor("#999999"));
            bodyItemStatus.setBackgroundResource(R.drawable.lr_select_list_item_line_bg);
        }
        else { // 剩余张数>0，则调整正常布局
            bodyItemSeal.setVisibility(View.GONE);
            bodyItemName.setTextColor(Color.parseColor("#222222"));
            unitBuilder.appendColoredSized("¥ ", "#999999", R.dimen.w_dp_10);
            unitBuilder.appendColoredSized(data.getAmount(), "#222222", R.dimen.w_dp_14);
            unitBuilder.appendColoredSized(" / ", "#666666", R.dimen.w_dp_10);
            unitBuilder.appendColoredSized(priceUnit + "起售", "#666666", R.dimen.w_dp_10);
            bodyItemStatus.setTextColor(Color.parseColor("#07c4dd"));
            bodyItemStatus.setBackgroundResource(R.drawable.lr_select_list_item_line_bg2);
        }
        bodyItemAmount.setText(unitBuilder);
        return itemView;
    }

    /**
     * Rebinds the layout to the copied rentList and shows the empty placeholder when the list has
     * no items.
     */
    private void refreshList() {
        listLayout.setDataList(rentList);
        listLayout.rebuildItems();
        if (listLayout.getDataList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void onItemClick(View itemView, int index) {
        // Indexes the layout's current data list, so the item matches the row as drawn, even after
        // setRentList has replaced the list.
        OnsaleListData.RentVOSBean data = (OnsaleListData.RentVOSBean) listLayout.getDataList().get(index);
        if (StringUtils.toInt(data.getRemainderCount()) <= 0) {
            parkInfoActivity.showDialogWithButton("很抱歉此车场长租卡已售罄", 1);
        } else {
            LongRentStarter starter = new LongRentStarter(data, parkInfoActivity.getParkName(), parkInfoActivity.getParkId());
            // The starter is built before this check. When the user is not logged in, only the
            // login screen opens and the starter is never launched.
            if (!appData.isLoggedIn()) {
                parkInfoActivity.startClass(LoginActivity.class);
                return;
            }
            starter.launch(parkInfoActivity);
        }
    }

    /**
     * Ignored until onActivityCreated has set up listLayout. The given list is bound directly, and
     * the rentList field is left unchanged.
     */
    public void setRentList(List<RentVOSBean> rentList) {
        if (listLayout == null) {
            return;
        }
        listLayout.setDataList(rentList);
        listLayout.rebuildItems();
        if (this.listLayout.getDataList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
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
     * Holds the chosen product and park identifiers so launch can build the purchase Intent from
     * them.
     */
    private static class LongRentStarter extends LoginAction {
        private RentVOSBean rent;
        private String parkName;
        private String parkId;

        LongRentStarter(RentVOSBean rent, String parkName, String parkId) {
            this.rent = rent;
            this.parkName = parkName;
            this.parkId = parkId;
        }

        @Override
        public void launch(BaseTemplateActivity parentActivity) {
            // Passes rentId, rentName, parkName and parkId as extras, starts the activity through
            // the parent, and then calls LoginAction's complete().
            Intent toIntent = new Intent(parentActivity.getApplicationContext(), LRUserInputActivity.class);
            toIntent.putExtra("rentId", rent.getRentId());
            toIntent.putExtra("rentName", rent.getName());
            toIntent.putExtra("parkName", parkName);
            toIntent.putExtra("parkId", parkId);
            parentActivity.startIntent(toIntent);
            complete();
        }
    }

}
