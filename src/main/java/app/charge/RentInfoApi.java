/*
 * Queries a parking gateway for a rent order, a monthly rent product and a park's settings. Each
 * query builds one or more command/method requests stamped with the session's user id and topic,
 * and posts them as one array to the same gateway address. Each public method takes a matching
 * nested abstract callback that parses the reply and hands the result to a subclass hook. The
 * order and rent callbacks read each sub-result by its "command_method" field name and merge the
 * parsed pieces into one model. They pass a null model when isSuccess is not "0".
 */
package app.charge;

import callback.ResponseCallback;
import http.ApiClient;
import app.prefs.UserPrefs;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardOrderInfo;
import com.valridex.client.model.LRUCardUser;
import com.valridex.client.model.LRUOrderDetail;
import com.valridex.client.model.LRUserCarInfoData;
import com.valridex.client.model.RentDetailData;
import com.valridex.client.model.WalletInfo;

import java.util.Arrays;

import json.JsonUtils;
import util.StringUtils;

/**
 * Stateless apart from its two collaborators, so one instance can serve many queries; all results
 * arrive through the callbacks passed in.
 */
public class RentInfoApi {

    /**
     * Source of the user id and topic that every request carries.
     */
    private final UserPrefs session;
    /**
     * Sends each request batch and delivers the raw reply string to the given callback.
     */
    private final ApiClient gateway;

    public RentInfoApi(UserPrefs prefs, ApiClient client) {
        session = prefs;
        gateway = client;
    }

    /**
     * Batches five requests: order detail, park tips, supported pay ways for the "payRent" scene,
     * the user's wallet and the invoice state of this RENT order. OrderDetailCallback expects all
     * five sub-results in one reply and merges them into a single LRUOrderDetail.
     */
    public void getOrderDetail(String orderId, String parkId, final OrderDetailCallback callback) {
        InfoPost orderPost = new InfoPost();
        orderPost.setCommand("rentV2");
        orderPost.setMethod("getOrderDetail");
        orderPost.setOrderId(orderId);
        orderPost.setUserId(session.getString("userid"));
        orderPost.setTopic(session.getString("topic"));

        InfoPost parkTipsPost = new InfoPost();
        parkTipsPost.setTopic(session.getTopic());
        parkTipsPost.setUserId(session.getUserId());
        parkTipsPost.setCommand("rentV2");
        parkTipsPost.setMethod("getParkTips");
        parkTipsPost.setParkId(parkId);

        InfoPost payWayPost = new InfoPost();
        payWayPost.setCommand("payWay");
        payWayPost.setMethod("getSupportPayWayListByMap");
        payWayPost.setSceneType("payRent");
        payWayPost.setParkId(parkId);
        payWayPost.setTopic(session.getTopic());
        payWayPost.setUserId(session.getUserId());

        InfoPost walletPost = new InfoPost();
        walletPost.setCommand("wallet");
        walletPost.setMethod("getWallet");
        walletPost.setUserId(session.getString("userid"));
        walletPost.setTopic(session.getString("topic"));

        InfoPost invoicePost = new InfoPost();
        invoicePost.setCommand("invoice");
        invoicePost.setMethod("queryInvoiceState");
        invoicePost.setOrderType("RENT");
        invoicePost.setOrderId(orderId);
        invoicePost.setUserId(session.getString("userid"));
        invoicePost.setTopic(session.getString("topic"));

        // Array position does not matter to the callback, which looks up each sub-result by field
        // name, not by index.
        gateway.post("https://mapi.parking.example/tcserver/gateway",
                new InfoPost[]{orderPost, parkTipsPost, payWayPost, walletPost, invoicePost}, callback);
    }

    /**
     * Single-request query whose reply ClientBackInfo carries the park's contact phone in its
     * resultInfo.
     */
    public void getParkSetInfo(String parkId, final ParkInfoCallback callback) {
        InfoPost parkSetPost = new InfoPost();
        parkSetPost.setCommand("rentV2");
        parkSetPost.setMethod("getParkSetInfo");
        parkSetPost.setParkId(parkId);
        parkSetPost.setUserId(session.getUserId());
        parkSetPost.setTopic(session.getTopic());
        parkSetPost.setType("4");
        gateway.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[]{parkSetPost}, callback);
    }

    /**
     * Batches up to seven requests for a rent product: detail, extra info, park tips, pay ways,
     * wallet, and optionally the rent user and the card's last order data. agreementType is sent
     * both as the detail's agreement type and as the extra-info business type. agreementType must
     * not be null, because the selection below calls equals on it.
     */
    public void getRentDetail(String parkId, String rentId, String agreementType,
                              String rentUserId, String cardId, final RentDetailCallback callback) {
        InfoPost rentDetailPost = new InfoPost();
        rentDetailPost.setTopic(session.getTopic());
        rentDetailPost.setUserId(session.getUserId());
        rentDetailPost.setCommand("rentV2");
        rentDetailPost.setMethod("getRentDetail");
        rentDetailPost.setRentId(rentId);
        rentDetailPost.setAgreementType(agreementType);

        InfoPost rentExtPost = new InfoPost();
        rentExtPost.setTopic(session.getTopic());
        rentExtPost.setUserId(session.getUserId());
        rentExtPost.setCommand("rentV2");
        rentExtPost.setMethod("getRentExtInfo");
        rentExtPost.setRentId(rentId);
        rentExtPost.setBusinessType(agreementType);

        InfoPost parkTipsPost = new InfoPost();
        parkTipsPost.setTopic(session.getTopic());
        parkTipsPost.setUserId(session.getUserId());
        parkTipsPost.setCommand("rentV2");
        parkTipsPost.setMethod("getParkTips");
        parkTipsPost.setParkId(parkId);

        InfoPost payWayPost = new InfoPost();
        payWayPost.setCommand("payWay");
        payWayPost.setMethod("getSupportPayWayListByMap");
        payWayPost.setSceneType("payRent");
        payWayPost.setParkId(parkId);
        payWayPost.setTopic(session.getTopic());
        payWayPost.setUserId(session.getUserId());

        InfoPost walletPost = new InfoPost();
        walletPost.setCommand("wallet");
        walletPost.setMethod("getWallet");
        walletPost.setUserId(session.getString("userid"));
        walletPost.setTopic(session.getString("topic"));

        InfoPost rentUserPost = new InfoPost();
        rentUserPost.setCommand("rentV2");
        rentUserPost.setMethod("getRentUser");
        rentUserPost.setRentUserId(rentUserId);
        rentUserPost.setUserId(session.getString("userid"));
        rentUserPost.setTopic(session.getString("topic"));

        InfoPost lastOrderPost = new InfoPost();
        lastOrderPost.setCommand("rentV2");
        lastOrderPost.setMethod("getCardLastOrderExtData");
        lastOrderPost.setCardId(cardId);
        lastOrderPost.setUserId(session.getString("userid"));
        lastOrderPost.setTopic(session.getString("topic"));

        // Agreement type "1" also queries the rent user and the card's last order;
        // otherwise the rent user is only queried when an id is given.
        InfoPost[] infoPosts;
        if (agreementType.equals("1")) {
            infoPosts = new InfoPost[]{rentDetailPost, rentExtPost, parkTipsPost, payWayPost, walletPost, rentUserPost, lastOrderPost};
        } else {
            // For example, with agreementType "2" and an empty rentUserId, five requests are sent
            // and the callback's rent-user block is skipped.
            if (StringUtils.isEmptyOrNull(rentUserId)) {
                infoPosts = new InfoPost[]{rentDetailPost, rentExtPost, parkTipsPost, payWayPost, walletPost};
            } else {
                infoPosts = new InfoPost[]{rentDetailPost, rentExtPost, parkTipsPost, payWayPost, walletPost, rentUserPost};
            }
        }
        gateway.post("https://mapi.parking.example/tcserver/gateway", infoPosts, callback);
    }

    /**
     * Merges the five batched sub-results into one LRUOrderDetail for onOrderDetail.
     */
    public static abstract class OrderDetailCallback extends ResponseCallback {

        @Override public void onResponse(String response) {
            new StringBuilder().append("小订单详情 --- ").append(response);
            String isSuccess = getField(response, "isSuccess");
            String errorMSG = getField(response, "errorMSG");
            // Any isSuccess other than "0" stops parsing and reports the gateway's error with a
            // null detail, so subclasses must check isSuccess before using the detail.
            if (!isSuccess.equals("0")) {
                onOrderDetail(isSuccess, errorMSG, null);
            } else {
                String rentV2_getOrderDetail = getField(response, "rentV2_getOrderDetail");
                String rentV2_getParkTips = getField(response, "rentV2_getParkTips");
                String wallet_getWallet = getField(response, "wallet_getWallet");
                String payWay_getSupportPayWayListByMap = getField(response, "payWay_getSupportPayWayListByMap");
                String invoice_queryInvoiceState = getField(response, "invoice_queryInvoiceState");
                // Each sub-result is a JSON string nested in the reply, so it is parsed separately
                // into its own model class.
                LRUOrderDetail orderDetail = JsonUtils.fromJson(rentV2_getOrderDetail, LRUOrderDetail.class);
                ClientBackInfo parkTipsInfo = JsonUtils.fromJson(rentV2_getParkTips, ClientBackInfo.class);
                WalletInfo walletInfo = JsonUtils.fromJson(wallet_getWallet, WalletInfo.class);
                ClientBackInfo invoiceStateInfo = JsonUtils.fromJson(invoice_queryInvoiceState, ClientBackInfo.class);

                // Invoice state and drawable are copied onto the inner order VO rather than onto
                // the outer detail.
                LRUCardOrderInfo orderDetailVO = orderDetail.getOrderDetailVO();
                orderDetailVO.setInvoiceState(invoiceStateInfo.getState());
                orderDetailVO.setInvoiceDrawable(invoiceStateInfo.getDrawable());

                orderDetail.setRentSetTips(parkTipsInfo.getRentSetTips());
                // The pay-way list is stored as raw JSON and not parsed here; whoever reads it
                // parses it later.
                orderDetail.setPayWayListJson(payWay_getSupportPayWayListByMap);
                // Only the real balance is taken from the wallet reply; its other fields are
                // dropped.
                orderDetail.setRealBalance(walletInfo.getUserInfo().getRealBalance());
                onOrderDetail(isSuccess, errorMSG, orderDetail);
            }
        }

        /**
         * Receives the gateway's status and message, plus the merged detail when isSuccess is "0".
         */
        public abstract void onOrderDetail(String isSuccess, String errorMSG, LRUOrderDetail orderDetail);
    }

    /**
     * Parses the whole reply directly as one ClientBackInfo, because the park-set query is not
     * batched with others.
     */
    public static abstract class ParkInfoCallback extends ResponseCallback {

        @Override public void onResponse(String response) {
            new StringBuilder().append("车场联系电话 --- ").append(response);
            ClientBackInfo clientBackInfo = JsonUtils.fromJson(response, ClientBackInfo.class);
            onParkInfo(clientBackInfo.getIsSuccess(), clientBackInfo.getErrorMSG(), clientBackInfo.getResultInfo());
        }

        /**
         * phoneNum is the reply's resultInfo passed through unchanged, even when isSuccess reports
         * a failure.
         */
        public abstract void onParkInfo(String isSuccess, String errorMSG, String phoneNum);
    }

    /**
     * Merges the rent product's batched sub-results into one RentDetailData. The optional
     * sub-results are merged only when their fields are non-empty.
     */
    public static abstract class RentDetailCallback extends ResponseCallback {

        /**
         * Copied into the park id of the car info built from the rent user.
         */
        private String parkId;

        @Override public void onResponse(String response) {
            new StringBuilder().append("包月产品信息 --- ").append(response);
            String isSuccess = getField(response, "isSuccess");
            String errorMSG = getField(response, "errorMSG");
            // Same failure rule as OrderDetailCallback: any non-"0" isSuccess yields a null
            // RentDetailData.
            if (!isSuccess.equals("0")) {
                onRentDetail(isSuccess, errorMSG, null);
            } else {
                String rentV2_getRentDetail = getField(response, "rentV2_getRentDetail");
                String rentV2_getRentExtInfo = getField(response, "rentV2_getRentExtInfo");
                String rentV2_getParkTips = getField(response, "rentV2_getParkTips");
                String wallet_getWallet = getField(response, "wallet_getWallet");
                String payWay_getSupportPayWayListByMap = getField(response, "payWay_getSupportPayWayListByMap");
                String rentV2_getRentUser = getField(response, "rentV2_getRentUser");
                String rentV2_getCardLastOrderExtData = getField(response, "rentV2_getCardLastOrderExtData");
                // The detail and the extra info share the RentDetailData type; only the extra-info
                // list is taken from the second object.
                RentDetailData rentDetailData = JsonUtils.fromJson(rentV2_getRentDetail, RentDetailData.class);
                RentDetailData rentDetailExtData = JsonUtils.fromJson(rentV2_getRentExtInfo, RentDetailData.class);
                ClientBackInfo parkTipsInfo = JsonUtils.fromJson(rentV2_getParkTips, ClientBackInfo.class);
                WalletInfo walletInfo = JsonUtils.fromJson(wallet_getWallet, WalletInfo.class);
                new StringBuilder().append("附加信息 --- ").append(rentDetailExtData.getPmRentExtrainfoVos().size());
                // The extra info list, tips, raw pay-way JSON and wallet balance are all folded
                // into the detail object, which becomes the single result.
                rentDetailData.setPmRentExtrainfoVos(rentDetailExtData.getPmRentExtrainfoVos());
                rentDetailData.setRentSetTips(parkTipsInfo.getRentSetTips());
                rentDetailData.setPayWayListJson(payWay_getSupportPayWayListByMap);
                rentDetailData.setRealBalance(walletInfo.getUserInfo().getRealBalance());
                // The rent-user sub-result is present only when the request included getRentUser:
                // for agreement type "1", or when a rentUserId was given.
                if (!StringUtils.isEmptyOrNull(rentV2_getRentUser)) {
                    RentDetailData carDetailData = JsonUtils.fromJson(rentV2_getRentUser, RentDetailData.class);
                    rentDetailData.setUserDetailVO(carDetailData.getUserDetailVO());
                    LRUCardUser userDetailVO = carDetailData.getUserDetailVO();
                    LRUserCarInfoData carInfoData = new LRUserCarInfoData();
                    carInfoData.setRentUserId(userDetailVO.getRentUserId());
                    carInfoData.setPmParkId(parkId);
                    carInfoData.setPhone(userDetailVO.getPhone());
                    carInfoData.setUserName(userDetailVO.getName());
                    // Comma-separated plate numbers become a list; for example "A1,B2" gives
                    // ["A1", "B2"]. The list returned by Arrays.asList has a fixed size, so adding
                    // to or removing from it throws.
                    carInfoData.setCarNum(Arrays.asList(userDetailVO.getCarNums().split(",")));
                    rentDetailData.setCardUserInfoData(carInfoData);
                }
                // The last-order data is requested only for agreement type "1", so for other types
                // this field is expected to be empty and the block is skipped.
                if (!StringUtils.isEmptyOrNull(rentV2_getCardLastOrderExtData)) {
                    RentDetailData orderExtData = JsonUtils.fromJson(rentV2_getCardLastOrderExtData, RentDetailData.class);
                    rentDetailData.setPmCustomOrderdataVos(orderExtData.getPmCustomOrderdataVos());
                }
                // Reached only on success, with every merge above applied to rentDetailData.
                onRentDetail(isSuccess, errorMSG, rentDetailData);
            }
        }

        /**
         * Receives the gateway's status and message, plus the merged rent data when isSuccess is
         * "0".
         */
        public abstract void onRentDetail(String isSuccess, String errorMSG, RentDetailData rentDetailData);
    }
}
