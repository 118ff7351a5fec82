/*
 * Shows the user's long-rent cards in a pull-to-refresh list that can be filtered by card state
 * chosen from a popup menu. loadUserCards posts a getUserCardsByUserId request with the current
 * cardState. On success it refills cardList, the same list object the adapter was built on in
 * onCreate, and shows or hides the empty view. Tapping a row fetches that card's detail and opens
 * LRUserCardInfoActivity with it. cardState is shared by the filter handler, onRefresh and
 * onRestart, so a swipe or a return to this screen reloads with the last chosen filter.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.client.R;
import com.valridex.client.activity.NewHomeActivity;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardDetail;
import com.valridex.client.model.LRUCardInfo;
import com.valridex.client.model.UserCardsByData;

import app.adapter.CarLRentCardAdapter;

import app.base.BaseTemplateActivity;
import app.base.BaseRecyclerAdapter;

import app.ui2.LogisticsMenuPopup;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

public class LRUserCardListActivity extends BaseTemplateActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<LRUCardInfo> cardList;
    private CarLRentCardAdapter adapter;
    private ApiClient apiClient;
    /**
     * An empty string requests cards of every state; onFilterTabSelected replaces it with one of
     * the codes "0" to "3".
     */
    private String cardState = "";

    private void loadUserCards(String cardState) {
        InfoPost post = new InfoPost();
        post.setCommand("rentV2");
        post.setMethod("getUserCardsByUserId");
        post.setUserId(appData.getString("userid"));
        post.setTopic(appData.getString("topic"));
        post.setCardState(cardState);

        apiClient.request("https://api.service.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                UserCardsByData cards;
                Log.d("aaa", " 查询用户包月卡列表 --- " + result);


                // The response can arrive after the activity has started finishing, so it stops
                // here before touching the loading dialog, the refresh spinner or the list.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                refreshLayout.setRefreshing(false);
                cards = JsonUtils.fromJson(result, UserCardsByData.class);
                // "0" means success, "1" carries a server message shown in a dialog, and any other
                // value gets a generic toast.
                switch (cards.getIsSuccess()) {
                    case "1":
                        showDialogWithButton(cards.getErrorMSG(), 1);
                        break;
                    case "0":
                        // The list is cleared and refilled rather than replaced, because the
                        // adapter holds this exact list object and notifyDataSetChanged only
                        // redraws what that object contains.
                        cardList.clear();
                        cardList.addAll(cards.getCardVOS());
                        adapter.notifyDataSetChanged();

                        setEmptyViewVisible(cardList.size() == 0);

                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.setRefreshing(false);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * The no-data view is looked up on each call, and a layout without it is skipped. Hiding uses
     * INVISIBLE, so the view keeps its space in the layout.
     */
    private void setEmptyViewVisible(boolean visible) {
        View emptyView = findViewById(R.id.lruser_car_list_no_data);
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Overridden so that this template hook opens the filter popup anchored on rightContainer, and
     * a chosen item is routed to onFilterTabSelected.
     */
    @Override
    protected void closeActivity() {
        LogisticsMenuPopup menuPopup = LogisticsMenuPopup.getInstance();
        menuPopup.setItemListener(this::onFilterTabSelected);
        menuPopup.show(this, rightContainer);
    }

    /**
     * The tapped row's card and order ids are used to fetch that card's detail before the detail
     * screen is opened.
     */
    public void onCardItemClick(BaseRecyclerAdapter.ViewHolder viewHolder, int position) {
        LRUCardInfo cardInfo = cardList.get(position);
        loadCardDetail(cardInfo.getCardId(), cardInfo.getOrderId());
    }

    /**
     * Maps the tapped label to the server's state code: for example, "已过期" sets cardState to "3".
     * An unknown label leaves cardState unchanged but still reloads the list with it.
     */
    public void onFilterTabSelected(int index, TextView textView) {
        String rightButtonText = textView.getText().toString();
        setRightText(rightButtonText);

        Log.d("aaa", "item textView --- " + textView.getText().toString());
        switch (rightButtonText) {

            case "全部卡":
                cardState = "";
                break;
            case "待启用":
                cardState = "2";
                break;
            case "已生效":
                cardState = "0";
                break;
            case "已过期":
                cardState = "3";
                break;
            case "未生效":
                cardState = "1";
                break;
            default:
                break;
        }
        setRightText(rightButtonText);
        loadUserCards(cardState);
    }

    /**
     * Back always starts NewHomeActivity and finishes this screen, rather than returning to
     * whatever screen opened it.
     */
    @Override
    public void onBackPressed() {
        // 返回首页
        startClass(NewHomeActivity.class);
        finish();
    }

    /**
     * A blocking loading dialog is shown first, and both callbacks dismiss it. On success the
     * detail object is passed to LRUserCardInfoActivity as the "cardInfo" extra.
     */
    private void loadCardDetail(String cardId, final String orderId) {
        showDefaultLoading(false);

        InfoPost post = new InfoPost();
        post.setCommand("rentV2");
        post.setMethod("getCardDetail");
        post.setCardId(cardId);
        post.setOrderId(orderId);
        post.setUserId(appData.getString("userid"));
        post.setTopic(appData.getString("topic"));

        apiClient.request("https://api.service.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                LRUCardDetail cardDetail;
                Log.d("aaa", "获取包月卡详情 --- " + result);
                cardDetail = JsonUtils.fromJson(result, LRUCardDetail.class);
                switch (cardDetail.getIsSuccess()) {
                    case "0":
                        Intent intent = new Intent(getApplicationContext(), LRUserCardInfoActivity.class);
                        intent.putExtra("cardInfo", cardDetail.getCardDetailVO());
                        startIntent(intent);
                        break;
                    case "1":
                        showDialogWithButton(cardDetail.getErrorMSG(), 1);
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.d("aaa", "onFailure --- " + msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lruser_card_list_but:
                app.getExtras().put("userInputTopText", "填写以下信息后将会为找到最适合的办理长租方式");
                startClass(LRUserInputActivity.class);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Handler handler = new Handler();
        apiClient = new ApiClient();
        setContentView(R.layout.activity_lruser_card_list);
        setTitle("长租管理");
        setRightText("全部卡");
        cardState = "";

        refreshLayout = findViewById(R.id.user_card_list_swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.user_card_list_recyclerView);

        findViewById(R.id.lruser_card_list_but).setOnClickListener(this);

        cardList = new ArrayList<>();
        adapter = new CarLRentCardAdapter(this.getApplicationContext(), cardList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // An empty view as tall as w_dp_16 is added to the adapter's header, leaving a gap above
        // the first card.
        View headerView = new View(this.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.w_dp_16)
        );

        headerView.setLayoutParams(layoutParams);
        adapter.getHeader().addView(headerView);
        adapter.setOnItemClickListener(this::onCardItemClick);
        // The empty view stays hidden until the first response reports zero cards.
        setEmptyViewVisible(false);
        loadUserCards(cardState);
    }

    /**
     * Reloads the list each time the user comes back to this activity from another one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadUserCards(cardState);
    }

}
