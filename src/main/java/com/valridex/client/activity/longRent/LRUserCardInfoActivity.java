/*
 * Shows one long-rent parking card and the actions a user can take on it. The card object arrives
 * in the launching Intent under "cardInfo" and is bound to the views; the identifiers copied out
 * of it are then reused by every later request. Those requests are renewing, deleting, calling the
 * park's service line, opening order details or history, and editing the driver's data. Each
 * request goes to the rentV2 gateway directly or through RentInfoApi, and answers with a code
 * where "0" is success and "1" carries a server message. When the user comes back to this screen,
 * onRestart fetches the card again and rebinds it, which refreshes both the views and the stored
 * identifiers.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardDetail;
import com.valridex.client.model.LRUCardInfo;
import com.valridex.client.model.LRUCardOrder;
import com.valridex.client.model.LRUCardUser;
import com.valridex.client.model.LRUOrderDetail;
import com.valridex.client.model.RentDetailData;

import app.ui2.EasyAlertDialog;
import app.ui2.LogisticsCardPopup;

import app.charge.RentInfoApi;

import http.ApiClient;

import callback.ResponseCallback;

import json.JsonUtils;
import util.DateUtils;
import util.StringUtils;
import core.AppContext;
import pay.PayManager;
import app.base.BaseTemplateActivity;

public class LRUserCardInfoActivity extends BaseTemplateActivity implements View.OnClickListener{

    private ApiClient api;
    /**
     * Created on first use by dialServicePhone or loadOrderDetail, whichever runs first, and then
     * shared by both.
     */
    private RentInfoApi rentInfoApi;
    /**
     * Separate RentInfoApi instance, created on first use and used only by renewCard.
     */
    private RentInfoApi renewService;

    /**
     * Id of the card's nested order, set only when the card has an order; it is the id sent when
     * the order details are opened.
     */
    private String orderId = "";// 订单号
    private String cardId = "";// 卡ID
    private String parkId;// 停车场ID
    private String parkName;// 停车场名称
    private String phone = "";// 用户手机号
    private String isRelated;// 是否是关联卡
    /**
     * Card end date formatted by bindCardInfo; renewCard passes it on as the renewal's current end
     * and the earliest payable start.
     */
    private String endDate;
    /**
     * The card's own order id, distinct from orderId; it is sent when the card is deleted and when
     * it is reloaded.
     */
    private String rentOrderId ="";
    private String rentUserId;
    private String rentId;

    /**
     * Latest card data: it starts as the Intent extra and is replaced by each successful reload,
     * so the driver-info actions always read the newest user.
     */
    private LRUCardInfo cardInfo;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_card_info);

        setTitle("");

        api = new ApiClient();

        // The activity expects this extra to be present, since bindCardInfo below reads from it at
        // once.
        cardInfo = (LRUCardInfo) getIntent().getSerializableExtra("cardInfo");

        // Tapping the order block opens its details through a method reference, not through the
        // shared onClick switch.
        findViewById(R.id.lru_info_card_orderInfo).setOnClickListener(this::onClickOrderInfo);

        setRightImage(R.drawable.more);

        ((TextView) findViewById(R.id.lruser_car_info_renew)).setOnClickListener(this);

        // Binding the Intent's card also fills cardId and rentOrderId, which onRestart later needs
        // to reload this same card.
        bindCardInfo(cardInfo);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 返回时刷新卡详情
        loadCardDetail(cardId, rentOrderId);
    }

    @Override
    protected void onDelayedInit() {
        // Payment setup is fetched apart from the card flow; any exception is logged and reported
        // to Bugly so the screen still opens.
        try {
            PayManager payManager = new PayManager();
            payManager.fetchSePayInfo(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Copies the card's identifiers into fields and fills every view; it is called on creation and
     * again after each reload, so each branch sets the visibility both ways instead of assuming
     * the layout's defaults.
     */
    private void bindCardInfo(LRUCardInfo result) {
        // 是否是关联卡
        isRelated = result.getIsRelated();
        // 先将本地的订单保存
        rentId = result.getRentId(); // 订单号
        parkId = result.getParkId(); // 停车场Id
        parkName = result.getParkName();
        cardId = result.getCardId();  //卡ID
        rentOrderId = result.getOrderId();

        endDate = DateUtils.formatDate(result.getEndDt(), "");

        // getUser() is read here and below without a null check, so the card data is expected to
        // include its user.
        rentUserId = result.getUser().getRentUserId();

        LRUCardOrder rentOrder = result.getOrder();
        if (rentOrder != null) {
            orderId = rentOrder.getOrderId();
        }
        // 计费卡的用户信息
        LRUCardUser user = result.getUser();
        phone = user.getPhone();

        findTextById(R.id.lru_info_parkName, result.getParkName());
        findTextById(R.id.lru_info_rentName, result.getRentName());

        // Card states "0" to "3" each have their own branch, and any other value falls to the last
        // one.
        TextView tvStatus = findViewById(R.id.lru_info_cardState);
        if (result.getCardState().equals("0")) {
            tvStatus.setText("");
        } else if (result.getCardState().equals("1")) {
            tvStatus.setText("");
        } else if (result.getCardState().equals("2")) {
            tvStatus.setText("");
        } else if (result.getCardState().equals("3")) {
            tvStatus.setText("");
        } else {
            tvStatus.setText("");
        }

        // 卡类型为 1 或 2 时不展示有效期
        if (!result.getCardType().equals("1") && !result.getCardType().equals("2")) {
            String livePeriod = String.format("", DateUtils.formatDate(result.getStartDt(), ""), DateUtils.formatDate(result.getEndDt_1Second(), ""));
            findTextById(R.id.lru_info_card_startDt_endDt, livePeriod);
        } else {
            findTextById(R.id.lru_info_card_startDt_endDt, "");
        }

        findViewById(R.id.car_info_userInfoLayout).setOnClickListener(this);


        //是否修改机动车信息
        findViewById(R.id.card_info_user_isUpdate).setVisibility(user.getIsUpdate().equals("0") ? View.VISIBLE : View.GONE);
        if(StringUtils.isEmptyOrNull(user.getPhone())) {
            findTextById(R.id.lru_info_cardUser, user.getName());
        } else {
            findTextById(R.id.lru_info_cardUser, String.format("", user.getName(), user.getPhone()));
        }

        // All three plate slots are hidden first, so a rebind with fewer plates leaves no old
        // values showing.
        findViewById(R.id.lruser_car_info_numb_a).setVisibility(View.GONE);
        findViewById(R.id.lruser_car_info_numb_b).setVisibility(View.GONE);
        findViewById(R.id.lruser_car_info_numb_c).setVisibility(View.GONE);
        // Plates are filled in reverse order, with the last entry in slot a. For "A,B", slot a
        // shows B and slot b shows A. With four or more entries, only the first three are shown,
        // with entry 2 in slot a.
        if(!StringUtils.isEmptyOrNull(user.getCarNums())){
            String[] carList = user.getCarNums().split(",");
            if (carList.length == 1){
                findTextById(R.id.lruser_car_info_numb_a, StringUtils.maskIdMiddle(carList[0])).setVisibility(View.VISIBLE);
            }
            if (carList.length == 2){
                findTextById(R.id.lruser_car_info_numb_a, StringUtils.maskIdMiddle(carList[1])).setVisibility(View.VISIBLE);
                findTextById(R.id.lruser_car_info_numb_b, StringUtils.maskIdMiddle(carList[0])).setVisibility(View.VISIBLE);
            }
            if (carList.length >= 3){
                findTextById(R.id.lruser_car_info_numb_a, StringUtils.maskIdMiddle(carList[2])).setVisibility(View.VISIBLE);
                findTextById(R.id.lruser_car_info_numb_b, StringUtils.maskIdMiddle(carList[1])).setVisibility(View.VISIBLE);
                findTextById(R.id.lruser_car_info_numb_c, StringUtils.maskIdMiddle(carList[0])).setVisibility(View.VISIBLE);
            }
        }

        // 没有订单时隐藏订单信息布局
        if(rentOrder == null) {
            findViewById(R.id.lru_info_card_orderInfo_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lru_info_card_orderInfo_layout).setVisibility(View.VISIBLE);

            findTextById(R.id.lruser_car_info_orderDt, DateUtils.formatDate(rentOrder.getCreateDt(), ""));
            findTextById(R.id.lruser_car_info_orderChannel, rentOrder.getChannel());
            TextView tvOrderState = findViewById(R.id.lruser_car_info_orderState);
            // Each known order state, "01" to "05", sets its own text and color; any other state
            // changes only the text and keeps the current color.
            if(rentOrder.getState().equals("01")) {
                tvOrderState.setText("");
                tvOrderState.setTextColor(Color.parseColor("#FB8C00"));
            } else if(rentOrder.getState().equals("02")) {
                tvOrderState.setText("");
                tvOrderState.setTextColor(Color.parseColor("#04C6DE"));
            } else if(rentOrder.getState().equals("03")) {
                tvOrderState.setText("");
                tvOrderState.setTextColor(Color.parseColor("#ffaa57"));
            } else if(rentOrder.getState().equals("04")) {
                tvOrderState.setText("");
                tvOrderState.setTextColor(Color.parseColor("#999999"));
            } else if(rentOrder.getState().equals("05")){
                tvOrderState.setText("");
                tvOrderState.setTextColor(Color.parseColor("#666666"));
            } else {
                tvOrderState.setText("");
            }

            // This view was filled with the plain channel just above; a refund state of "0", "2"
            // or "3" replaces that text with a formatted one.
            TextView tvOrderChannel = findViewById(R.id.lruser_car_info_orderChannel);
            if(rentOrder.getRefundState().equals("0")){
                tvOrderChannel.setText(String.format("", rentOrder.getChannel(), ""));
            } else if(rentOrder.getRefundState().equals("2")){
                tvOrderChannel.setText(String.format("", rentOrder.getChannel(), ""));
            } else if(rentOrder.getRefundState().equals("3")){
                tvOrderChannel.setText(String.format("", rentOrder.getChannel(), ""));
            } else {
                tvOrderChannel.setText(rentOrder.getChannel());
            }

            findTextById(R.id.lruser_car_info_orderAmount, String.format("", StringUtils.formatTwoDecimals(rentOrder.getAmount())));
        }

        //是否可续租 0可以
        if (result.getCanRenew().equals("0")){
            findViewById(R.id.lruser_car_info_renew_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lruser_car_info_renew_layout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void closeActivity() {
        LogisticsCardPopup popup = LogisticsCardPopup.getInstance();
        popup.setItemListener(this::onMenuItemClick);

        popup.setCardType(isRelated);
        // The third popup item, order history, is offered only when a card id is known, so
        // position 2 below never runs without one.
        popup.setShowThirdItem(!StringUtils.isEmptyOrNull(cardId));
        popup.show(this, rightContainer);
    }

    /**
     * Popup positions map to actions: 0 calls the park's service line, 1 asks before deleting the
     * card, 2 opens the order list for this card and park.
     */
    public void onMenuItemClick(int position) {
        switch(position){
            case 0:
                dialServicePhone(parkId);

                break;
            case 1:
                deleteCard();
                break;
            case 2:
                //订单记录
                Intent intent = new Intent(getApplicationContext(), LRUserOrderListActivity.class);
                intent.putExtra("cardId",cardId);
                intent.putExtra("parkId",parkId);
                startIntent(intent);
                break;
        }
    }

    /**
     * Asks the server for the park's service number. Success is isSuccess "0" with a non-empty
     * result; anything else, including an empty number, is sent to onFailure so the user still
     * gets the fallback dial dialog.
     */
    private void dialServicePhone(String parkId){
        if(rentInfoApi == null) {
            rentInfoApi = new RentInfoApi(appData, api);
        }
        showDefaultLoading(false);
        rentInfoApi.getParkSetInfo(parkId, new RentInfoApi.ParkInfoCallback() {
            @Override
            public void onParkInfo(String isSuccess, String errorMsg, String result) {
                // A reply can arrive after the screen has closed; returning early keeps dialogs
                // and loading calls off a finished activity.
                if(isFinishing()) {
                    return;
                }
                dismissLoading();

                if(isSuccess.equals("0") && !StringUtils.isEmptyOrNull(result)) {
                    showDialogWithButton(String.format("", result), 1);
                } else {
                    onFailure("");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(isFinishing()) {
                    return;
                }
                dismissLoading();

                EasyAlertDialog dialog = new EasyAlertDialog(LRUserCardInfoActivity.this, 0);
                dialog.setMessage("").setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        // The right button dismisses the dialog before starting the system dialer.
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                        startActivity(intent);
                    }
                }).show();
            }
        });
    }

    /**
     * Removal needs confirmation; the message says the card then disappears from long-rent
     * management and can only be recovered by applying again.
     */
    private void deleteCard() {
        EasyAlertDialog dialog = new EasyAlertDialog(LRUserCardInfoActivity.this, 0);
        dialog.setMessage("移除后长租管理此卡不可见\r\n需通过办理长租找回").setLeftText("").setConfirmText("").setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRight(EasyAlertDialog dialog) {
                dialog.dismiss();
                // Uses the card's own order id (rentOrderId), not the nested order's orderId.
                deleteCardOf(cardId, rentOrderId, phone);
            }
        }).show();

    }

    /**
     * Sends a deleteCard request with the card, its order and the user's phone. On code "0" the
     * screen closes, because the card no longer exists. Code "1" shows the server's message, and
     * any other code shows a generic error.
     */
    private void deleteCardOf(String cardId, String orderId, String phone) {
        showDefaultLoading(false);
        InfoPost post = new InfoPost();
        post.setCommand("rentV2");
        post.setMethod("deleteCard");
        post.setCardId(cardId);
        post.setOrderId(orderId);
        post.setPhone(phone);
        // Identity is read here with getString("userid") and "topic", while openUserInfo and
        // checkCanRenew use getUserId() and getTopic().
        post.setUserId(appData.getString("userid"));
        post.setTopic(appData.getString("topic"));
        api.request("https://mapi.valridex.com/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String txt) {
                dismissLoading();

                ClientBackInfo result = JsonUtils.fromJson(txt, ClientBackInfo.class);
                String isSuccess = result.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        finish();
                        break;
                    case "1":
                        showDialogWithButton(result.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Sends a hasFlow request for the rent user before leaving the screen; only code "0" opens the
     * information screen.
     */
    private void openUserInfo() {
        InfoPost post = new InfoPost();
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());
        post.setCommand("rentV2");
        post.setMethod("hasFlow");
        post.setRentUserId(rentUserId);
        showDefaultLoading(true);
        api.request("https://mapi.valridex.com/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String txt) {
                dismissLoading();

                ClientBackInfo result = JsonUtils.fromJson(txt, ClientBackInfo.class);
                String isSuccess = result.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        // The park id is copied onto the user object so the next screen gets it
                        // inside the "CardUser" extra.
                        LRUCardUser cardUser = cardInfo.getUser();
                        cardUser.setPmParkId(cardInfo.getParkId());

                        Intent intent = new Intent(getApplicationContext(), LRUserInformationActivity.class);
                        intent.putExtra("CardUser", cardUser);
                        intent.putExtra("rentUserId",cardUser.getRentUserId());
                        startIntent(intent);
                        break;
                    case "1":
                        showDialogWithButton(result.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }

            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Asks the server whether this card can be renewed right now. A result of "true" continues
     * straight into renewCard. Any other value hides the renew button, so a second tap cannot
     * repeat the request.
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

        api.request("https://mapi.valridex.com/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String txt) {
                if(isFinishing()) {
                    return;
                }

                // This runs after the isFinishing check, so a closed screen is not touched.
                dismissLoading();

                ClientBackInfo result = JsonUtils.fromJson(txt, ClientBackInfo.class);
                String isSuccess = result.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        if(result.getCanRenew().equals("true")){
                            renewCard();
                        }else {
                            //不可续租，隐藏续租按钮
                            findViewById(R.id.lruser_car_info_renew_layout).setVisibility(View.GONE);
                        }
                        break;
                    case "1":
                        showDialogWithButton(result.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                showNetworkError();
            }
        });

    }

    /**
     * Loads the rent detail needed for renewal and adds this screen's data to it. The park name,
     * card, park and rent-user ids come from this screen, while the contact fields come from the
     * detail's own user section. The result is stored in the app-level extras under
     * "rentDetailData" for the submit screen.
     */
    private void renewCard() {
        if(renewService == null) {
            renewService = new RentInfoApi(appData, api);
        }
        showDefaultLoading(false);
        renewService.getRentDetail(parkId, rentId, "1", rentUserId, cardId, new RentInfoApi.RentDetailCallback() {
            @Override
            public void onRentDetail(String isSuccess, String errorMsg, RentDetailData result) {
                if(isFinishing()) {
                    return;
                }

                dismissLoading();

                switch (isSuccess) {
                    case "0":
                        result.setCardId(cardId);
                        result.setParkId(parkId);
                        result.setParkName(parkName);
                        result.setPhone(result.getUserDetailVO().getPhone());
                        result.setCarNum(result.getUserDetailVO().getCarNums());
                        result.setUserName(result.getUserDetailVO().getName());
                        result.setRentUserId(rentUserId);

                        // Marks the data as a renewal so the submit screen handles it that way,
                        // not as a new rental.
                        result.setRenew(true); //续租标志
                        app.putExtra("rentDetailData", result);

                        // The current end date becomes both the card's rent end and the first date
                        // that can be paid for, so the renewal starts where the card runs out.
                        result.setCardRentEndDate(endDate);
                        result.getRentDetailVO().setCanPayStartDate(endDate);
                        startClass(LRUserSubmitActivity.class);
                        break;
                    case "1":
                        showDialogWithButton(errorMsg, 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if(isFinishing()) {
                    return;
                }
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Uses orderId from the nested order; bindCardInfo hides the order block when there is none,
     * so this tap is only reachable when an order exists.
     */
    public void onClickOrderInfo(View view) {
        loadOrderDetail(orderId);
    }

    private void loadOrderDetail(String id) {
        showDefaultLoading(false);
        if(rentInfoApi == null) {
            rentInfoApi = new RentInfoApi(appData, api);
        }
        // Passes the order id together with the park id. On code "0" the detail is stored under
        // "orderInfoDetail" before the info screen starts.
        rentInfoApi.getOrderDetail(id, parkId, new RentInfoApi.OrderDetailCallback() {
            @Override
            public void onOrderDetail(String isSuccess, String errorMsg, LRUOrderDetail result) {
                dismissLoading();

                switch (isSuccess) {
                    case "0":
                        app.putExtra("orderInfoDetail", result);
                        startClass(LRUserOrderInfoActivity.class);
                        break;
                    case "1":
                        showDialogWithButton(errorMsg, 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Reloads the card from the gateway by card id and card order id. On code "0" it replaces
     * cardInfo and rebinds all views, which also refreshes the ids used by later actions.
     */
    private void loadCardDetail(String cardId, String rentOrderId) {
        InfoPost post = new InfoPost();
        post.setCommand("rentV2");
        post.setMethod("getCardDetail");
        post.setCardId(cardId);
        post.setOrderId(rentOrderId);
        post.setUserId(appData.getString("userid"));
        post.setTopic(appData.getString("topic"));
        api.request("https://mapi.valridex.com/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String txt) {
                if(isFinishing()) {
                    return;
                }

                // No loading indicator is shown before this request, so this dismiss only balances
                // one that another action may have left open.
                dismissLoading();

                LRUCardDetail result = JsonUtils.fromJson(txt, LRUCardDetail.class);
                String isSuccess = result.getIsSuccess();
                switch (isSuccess) {
                    case "0":
                        cardInfo = result.getCardDetailVO();
                        bindCardInfo(result.getCardDetailVO());
                        break;
                    case "1":
                        showDialogWithButton(result.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                if(isFinishing()) {
                    return;
                }
                dismissLoading();
                showNetworkError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A user whose isUpdate is "0" goes straight to the review screen; any other user
            // first passes the hasFlow check in openUserInfo.
            case R.id.car_info_userInfoLayout:{//点击司机信息，进入用户信息修改（办理界面）
                LRUCardUser cardUser = cardInfo.getUser();
                // The park id is set on the shared user object before either branch runs, so both
                // next screens get it.
                cardUser.setPmParkId(cardInfo.getParkId());
                if (cardUser.getIsUpdate().equals("0")){
                    Intent intent = new Intent(getApplicationContext(), LRUserInfoExamineActivity.class);
                    intent.putExtra("CardUser", cardUser);
                    intent.putExtra("rentUserId",cardUser.getRentUserId());
                    startIntent(intent);
                } else {
                    openUserInfo();
                }
                break;
            }

            case R.id.lruser_car_info_renew:{ //续租
                // Renewal begins with a server check, not with the canRenew flag from
                // bindCardInfo, because that flag may be out of date by the time of the tap.
                checkCanRenew(cardId, rentId);//判断能否续租
            }
        }
    }

}
