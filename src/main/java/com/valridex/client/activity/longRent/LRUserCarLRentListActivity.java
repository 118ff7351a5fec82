/*
 * Lists the long-rent cards one rent user holds at one park, and lets the user open a card's
 * detail, add a card to rent management, renew a card, or go on to the next selection screen. Each
 * action builds one or more InfoPost requests with command "rentV2" and a method name and posts
 * them through the shared ApiClient. Each success callback branches on the isSuccess code: "0"
 * proceeds, "1" shows the server's error message in a dialog, and anything else shows a generic
 * error. The card list is reloaded on create, on swipe-to-refresh, on restart and after a card is
 * added. Renewal takes three steps: onRenewClick stores the card in selectedCard, checkCanRenew
 * asks the server, and only a "true" answer lets startRenew fetch rent detail and open the submit
 * screen.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valridex.client.R;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardDetail;
import com.valridex.client.model.LRUCardInfo;
import com.valridex.client.model.RentDetailData;
import com.valridex.client.model.UserCardsByData;

import app.adapter.CarLRentAdapter;

import app.base.BaseRecyclerAdapter;
import app.base.BaseTemplateActivity;

import app.ui2.EasyAlertDialog;

import app.charge.RentInfoApi;

import json.JsonUtils;

import util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import http.ApiClient;

import callback.ResponseCallback;

public class LRUserCarLRentListActivity extends BaseTemplateActivity implements View.OnClickListener,
        CarLRentAdapter.CardActionListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CarLRentAdapter adapter;
    /**
     * Backing list handed to the adapter by reference; loads clear and refill it in place, so the
     * adapter shows new data after notifyDataSetChanged.
     */
    private List<LRUCardInfo> cardList;

    private TextView carButton;

    private ApiClient requester;

    /**
     * Card whose renew action was tapped most recently; startRenew and its callback read it and
     * return early while it is null.
     */
    private LRUCardInfo selectedCard;
    /**
     * Read from the intent extras: it keys the card-list and hasFlow requests and is copied into
     * renewal data, while parkId keys the park-settings request.
     */
    private String rentUserId;
    private String parkId;
    /**
     * Created on the first renewal only and reused afterwards, sharing this activity's requester.
     */
    private RentInfoApi renewHelper;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_car_lrent_list);
        requester = new ApiClient();
        setTitle("");
        Intent intent = getIntent();
        rentUserId = intent.getStringExtra("rentUserId");
        String parkName = intent.getStringExtra("parkName");
        parkId = intent.getStringExtra("parkId");
        intent.getStringExtra("phone");

        carButton = (TextView) findViewById(R.id.car_rl_list_But);
        carButton.setText(String.format("",parkName));
        carButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.car_rl_list_swipeRefreshLayout);
        // Pull-to-refresh reruns the same combined request, and that request's callbacks turn the
        // spinner off again.
        refreshLayout.setOnRefreshListener(() -> reloadCards());
        recyclerView = (RecyclerView) findViewById(R.id.car_rl_list_recyclerView);
        cardList = new ArrayList<>();
        adapter = new CarLRentAdapter(this.getApplicationContext(), cardList);
        adapter.setListener(this);
        adapter.setOnItemClickListener((h, position) -> onCardItemClick(h, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(),LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Inflated against the adapter's header container without attaching, so the layout
        // parameters match that container; the next lines attach it explicitly.
        View topView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.car_rl_list_recycler_view_top, adapter.getHeader(), false);
        TextView topTitle = topView.findViewById(R.id.recycler_view_top_text);
        topTitle.setText(String.format("%s  在此车场已办理长租",parkName));
        adapter.getHeader().addView(topView);

        // Only the first load shows the full loading overlay; swipe refreshes rely on the swipe
        // spinner instead.
        showDefaultLoading(true);
        reloadCards();

    }

    /**
     * Detail is fetched from the server before any screen opens, using the card and order ids of
     * the tapped row in cardList.
     */
    public void onCardItemClick(BaseRecyclerAdapter.ViewHolder h, int position) {
        LRUCardInfo cardInfo = cardList.get(position);
        openCardDetail(cardInfo.getCardId(), cardInfo.getOrderId());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.car_rl_list_But){
            checkUserFlow();
        }
    }

    /**
     * Reloads whenever the activity returns from being stopped, for example after a screen it
     * started is closed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reloadCards();
    }

    @Override
    public void onRenewClick(int position) {
        selectedCard = cardList.get(position);
        checkCanRenew(selectedCard.getCardId(), selectedCard.getRentId());
    }

    @Override
    public void onAddUserCardClick(int position) {
        EasyAlertDialog dialog = new EasyAlertDialog(this, 0);
        dialog.setMessage("是否确认将此卡添加至长租管理");
        dialog.setConfirmText("");
        dialog.setLeftText("");
        dialog.setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(EasyAlertDialog dialog) {
                dialog.dismiss();
                LRUCardInfo cardInfo = cardList.get(position);
                addCardToRent(cardInfo.getCardId(), cardInfo.getOrderId());
            }
        });
        dialog.show();
    }

    /**
     * On success the list is reloaded with the loading overlay, since the set of cards has
     * changed.
     */
    private void addCardToRent(String cardId, String orderId) {
        InfoPost post = new InfoPost();
        post.setOrderId(orderId);
        post.setCardId(cardId);
        post.setCommand("rentV2");
        post.setMethod("addCard");
        post.setPhone(appData.getString("phone"));
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        requester.post("https://api.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                new StringBuilder().append("").append(msg);
                // A finishing activity skips all handling, so no dialog or view update is
                // attempted on a closing screen.
                if (isFinishing()){return;}
                ClientBackInfo backInfo = JsonUtils.fromJson(msg, ClientBackInfo.class);
                switch (backInfo.getIsSuccess()){
                    case "0":
                        showDefaultLoading(true);
                        reloadCards();
                        break;
                    case "1":
                        showDialogWithButton(backInfo.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append("msg --- ").append(msg);
                if (isFinishing()){return;}
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Asks the server whether this card may be renewed; only isSuccess "0" together with canRenew
     * equal to the string "true" continues to startRenew, otherwise the renew layout is hidden.
     */
    private void checkCanRenew(String cardId, String rentId) {
        showDefaultLoading(false);
        InfoPost post = new InfoPost();
        post.setCardId(cardId);
        post.setRentId(rentId);
        post.setCommand("rentV2");
        post.setMethod("canRenew");
        post.setTopic(appData.getTopic());
        post.setUserId(appData.getUserId());
        requester.post("https://api.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                new StringBuilder().append("").append(msg);
                if (isFinishing()){return;}
                dismissLoading();
                ClientBackInfo backInfo = JsonUtils.fromJson(msg, ClientBackInfo.class);
                switch (backInfo.getIsSuccess()){
                    case "0":
                        if (backInfo.getCanRenew().equals("true")){
                            startRenew();
                        } else {
                            findViewById(R.id.lruser_car_info_renew_layout).setVisibility(View.GONE);
                        }
                        break;
                    case "1":
                        showDialogWithButton(backInfo.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append("msg --- ").append(msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * On success the returned detail object is passed to LRUserCardInfoActivity under the
     * "cardInfo" extra.
     */
    private void openCardDetail(String cardId, String orderId) {
        showDefaultLoading(false);
        InfoPost post = new InfoPost();
        post.setCommand("rentV2");
        post.setMethod("getCardDetail");
        post.setCardId(cardId);
        post.setOrderId(orderId);
        post.setUserId(appData.getString("userid"));
        post.setTopic(appData.getString("topic"));
        requester.post("https://api.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoading();
                new StringBuilder().append("").append(msg);
                LRUCardDetail cardDetail = JsonUtils.fromJson(msg, LRUCardDetail.class);
                Intent intent;
                switch (cardDetail.getIsSuccess()){
                    case "0":
                        intent= new Intent(getApplicationContext(), LRUserCardInfoActivity.class);
                        intent.putExtra("cardInfo", cardDetail.getCardDetailVO());
                        startIntent(intent);
                        break;
                    case "1":
                        showDialogWithButton(cardDetail.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }

            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append("onFailure --- ").append(msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Sends two requests in one post, the user's cards and the park settings with type "6", and
     * reads both results from the single response.
     */
    private void loadUserCards(String rentUserId) {
        InfoPost userCardPost = new InfoPost();
        userCardPost.setRentUserId(rentUserId);
        userCardPost.setUserId(appData.getUserId());
        userCardPost.setTopic(appData.getTopic());
        userCardPost.setCommand("rentV2");
        userCardPost.setMethod("getUserCardsByRentUserId");

        InfoPost parkInfoPo = new InfoPost();
        parkInfoPo.setCommand("rentV2");
        parkInfoPo.setMethod("getParkSetInfo");
        parkInfoPo.setParkId(parkId);
        parkInfoPo.setUserId(appData.getUserId());
        parkInfoPo.setTopic(appData.getTopic());
        parkInfoPo.setType("6");


        requester.post("https://api.example/tcserver/gateway", new InfoPost[]{userCardPost, parkInfoPo}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                refreshLayout.setRefreshing(false);
                dismissLoading();
                new StringBuilder().append("车场长租卡列表 --- ").append(msg);
                if (isFinishing()){return;}

                // both requests come back in one body, keyed by command and method
                String userCardBack = getJsonValue(msg, "rentV2_getUserCardsByRentUserId");
                String parkSetBack = getJsonValue(msg, "rentV2_getParkSetInfo");
                // Both the bottom bar and the card list are handled in one callback, so each
                // refresh updates both together.
                ClientBackInfo backInfo = JsonUtils.fromJson(parkSetBack, ClientBackInfo.class);
                // The bottom bar is hidden only when the settings request succeeded and resultInfo
                // is "1"; any other outcome, including a failed settings request, shows it.
                if(backInfo.getIsSuccess().equals("0") && backInfo.getResultInfo().equals("1")){
                    findViewById(R.id.car_rl_list_bottom).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.car_rl_list_bottom).setVisibility(View.VISIBLE);
                }

                UserCardsByData cardData = JsonUtils.fromJson(userCardBack, UserCardsByData.class);
                switch (cardData.getIsSuccess()){
                    case "0":
                        // Clearing before addAll makes repeated loads replace the cards instead of
                        // appending duplicates; an empty result shows the no-data view.
                        cardList.clear();
                        cardList.addAll(cardData.getCardVOS());
                        adapter.notifyDataSetChanged();
                        if(cardList.size() == 0){
                            findViewById(R.id.car_rl_list_swipeRefresh_no_data).setVisibility(View.VISIBLE);
                        } else{
                            findViewById(R.id.car_rl_list_swipeRefresh_no_data).setVisibility(View.GONE);
                        }
                        break;
                    case "1":
                        showDialogWithButton(cardData.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * On "0" it reuses this activity's own intent, with the rentUserId, parkName, parkId and phone
     * extras it arrived with, retargeted to LRSelectListActivity, so the next screen receives the
     * same extras.
     */
    private void checkUserFlow() {
        InfoPost post = new InfoPost();
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setCommand("rentV2");
        post.setMethod("hasFlow");
        post.setRentUserId(rentUserId);
        showDefaultLoading(false);
        requester.post("https://api.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String msg) {
                new StringBuilder().append("检测用户信息状态 --- ").append(msg);
                dismissLoading();
                ClientBackInfo backInfo = JsonUtils.fromJson(msg, ClientBackInfo.class);
                Intent intent;
                switch (backInfo.getIsSuccess()){
                    case "0":
                        intent = getIntent();
                        intent.setClass(getApplicationContext(), LRSelectListActivity.class);
                        startIntent(intent);
                        break;
                    case "1":
                        showDialogWithButton(backInfo.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append("onFailure --- ").append(msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Fetches rent detail for selectedCard and fills the result with the card's park and id and
     * the user's phone, plates and name, marks it as a renewal, stores it in app under
     * "rentDetailData" and opens LRUserSubmitActivity.
     */
    private void startRenew(){
        if(selectedCard == null){return;}
        if(renewHelper == null){
            renewHelper = new RentInfoApi(appData, requester);
        }
        showDefaultLoading(false);
        renewHelper.getRentDetail(selectedCard.getParkId(), selectedCard.getRentId(), "1", rentUserId, selectedCard.getCardId(), new RentInfoApi.RentDetailCallback() {
            @Override
            public void onRentDetail(String isSuccess, String msg, RentDetailData data) {
                if(isFinishing()){return;}
                // The callback arrives after the request completes, so selectedCard is checked
                // again before it is read.
                if(selectedCard == null){return;}
                dismissLoading();
                switch (isSuccess){
                    case "0":
                        data.setCardId(selectedCard.getCardId());
                        data.setParkId(selectedCard.getParkId());
                        data.setParkName(selectedCard.getParkName());
                        data.setPhone(data.getUserDetailVO().getPhone());
                        data.setCarNum(data.getUserDetailVO().getCarNums());
                        data.setUserName(data.getUserDetailVO().getName());
                        data.setRentUserId(rentUserId);
                        data.setRenew(true);
                        app.putExtra("rentDetailData", data);
                        // The card's current end date becomes both the card's rent end and the
                        // earliest payable start, so a renewal period begins where the current one
                        // ends.
                        String endDate = DateUtils.formatDate(selectedCard.getEndDt(), "");
                        data.setCardRentEndDate(endDate);
                        data.getRentDetailVO().setCanPayStartDate(endDate);
                        startClass(LRUserSubmitActivity.class);
                        break;
                    case "1":
                        showDialogWithButton(msg, 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isFinishing()){return;}
                new StringBuilder().append("onFailure --- ").append(msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Single refresh entry point used by create, swipe, restart and add-card success.
     */
    private void reloadCards() {
        loadUserCards(rentUserId);
    }
}
