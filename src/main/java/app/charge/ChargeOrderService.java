/*
 * Builds one batched gateway request that looks up a charge order and its free return-to-carport
 * time, posts it, and turns the reply into callback events. queryChargeOrder picks the lookup from
 * whichever ids are non-empty, then cancels any in-flight request with the same tag before
 * posting. In onSuccess the reply is narrowed to the order section, the free time is read from its
 * own section, and a single omChargeVo is preferred over an omChargeVos list. Network failures go
 * only to onError.
 */
package app.charge;

import http.ApiClient;
import callback.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OmChargeBasicVo;
import json.JsonUtils;
import app.prefs.UserPrefs;
import util.StringUtils;

import java.lang.reflect.Type;
import java.util.List;

public class ChargeOrderService {

    private final ApiClient httpClient = new ApiClient();

    private final UserPrefs userInfo = new UserPrefs();

    /**
     * Set once per instance, so every query from the same service reuses one tag and the cancel
     * before each post drops that instance's previous request.
     */
    private String requestId = String.valueOf(System.currentTimeMillis());


    public void queryChargeOrder(String parkOrderId, String chargeId, String depositId, final ChargeCallback callback) {
        InfoPost freeLeavecarport = new InfoPost();
        freeLeavecarport.setUserId(userInfo.getUserId());
        freeLeavecarport.setTopic(userInfo.getTopic());
        freeLeavecarport.setCommand("charge");
        freeLeavecarport.setMethod("getFreeLeavecarportTime");
        InfoPost orderPost = new InfoPost();
        // These checks run in order and each later match overwrites command and method, so
        // chargeId beats parkOrderId, which beats depositId; for example, both parkOrderId and
        // chargeId give getOrderByChargeId, while omParkOrderId stays set as well.
        if (!StringUtils.isEmptyOrNull(depositId)) {
            orderPost.setOmChargeDepositId(depositId);
            orderPost.setCommand("chargeOrder");
            orderPost.setMethod("getChargePowerByDepositID");
            // A path string built from the order post's command and method is passed here instead
            // of a literal id.
            freeLeavecarport.setChargeOrderId("$.chargeOrder_getChargePowerByDepositID.omChargeVo.omChargeId");
            orderPost.setUserId(userInfo.getUserId());
            orderPost.setTopic(userInfo.getTopic());
        }
        if (!StringUtils.isEmptyOrNull(parkOrderId)) {
            orderPost.setOmParkOrderId(parkOrderId);
            orderPost.setCommand("chargeOrder");
            orderPost.setMethod("getAllChargeOrderByParkOrderId");
            freeLeavecarport.setChargeOrderId("$.chargeOrder_getAllChargeOrderByParkOrderId.omChargeVo.omChargeId");
            orderPost.setUserId(userInfo.getUserId());
            orderPost.setTopic(userInfo.getTopic());
        }
        if (!StringUtils.isEmptyOrNull(chargeId)) {
            orderPost.setCommand("chargeOrder");
            orderPost.setMethod("getOrderByChargeId");
            freeLeavecarport.setChargeOrderId(chargeId);
            orderPost.setOmChargeId(chargeId);
            orderPost.setUserId(userInfo.getUserId());
            orderPost.setTopic(userInfo.getTopic());
        }
        // The order post goes first and the free-time post second in the batch.
        InfoPost[] posts = new InfoPost[]{orderPost, freeLeavecarport};
        // With no id at all, a third post asks for the user's unfinished or unpaid charge id, and
        // both other posts take that result's omChargeId path, so the batch grows to three.
        if (StringUtils.isEmptyOrNull(parkOrderId) && StringUtils.isEmptyOrNull(chargeId) && StringUtils.isEmptyOrNull(depositId)) {
            InfoPost orderIdPost = new InfoPost();
            orderIdPost.setCommand("chargeOrder");
            orderIdPost.setMethod("getUnfinishOrUnPaidChargeIdByUserId");
            orderIdPost.setUserId(userInfo.getUserId());
            orderIdPost.setTopic(userInfo.getTopic());
            orderPost.setCommand("chargeOrder");
            orderPost.setMethod("getOrderByChargeId");
            orderPost.setOmChargeId("$.chargeOrder_getUnfinishOrUnPaidChargeIdByUserId.omChargeId");
            orderPost.setUserId(userInfo.getUserId());
            orderPost.setTopic(userInfo.getTopic());
            freeLeavecarport.setChargeOrderId("$.chargeOrder_getUnfinishOrUnPaidChargeIdByUserId.omChargeId");
            posts = new InfoPost[]{orderIdPost, orderPost,freeLeavecarport};
        }
        // Cancel then post with the same tag, so two quick queries from one instance leave only
        // the latest one running.
        httpClient.cancel("user_charge_order_id" + requestId);
        httpClient.post("user_charge_order_id" + requestId,
                "https://mapi.parking.example/tcserver/gateway", posts, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        if (callback != null) {
                            callback.onRawResponse(response);
                        }
                        String singleOrder = getJsonValue(response, orderPost.getJsonKey());
                        String chargeLeavecarport = getJsonValue(response, "charge_getFreeLeavecarportTime");
                        // Stays "0" unless the free-time section exists and its result code is
                        // "0".
                        String chargeLeavecarportTime = "0";
                        if(!StringUtils.isEmptyOrNull(chargeLeavecarport)){
                            String chargeLeavecarportCode = getResultCode(chargeLeavecarport);
                            if(chargeLeavecarportCode.equals("0")){
                                chargeLeavecarportTime = getJsonValue(chargeLeavecarport,"freeLeavecarportTime");
                            }
                        }
                        if (!StringUtils.isEmptyOrNull(singleOrder)) {
                            response = singleOrder;
                        }
                        String errorMSG = getJsonValue(response, "errorMSG");
                        String isSuccess = getJsonValue(response, "isSuccess");
                        String omChargeVo = getJsonValue(response, "omChargeVo");
                        String omChargeVos = getJsonValue(response, "omChargeVos");
                        // A single omChargeVo wins over omChargeVos when both are present.
                        if (!StringUtils.isEmptyOrNull(omChargeVo)) {
                            OmChargeBasicVo chargeBasicVo = JsonUtils.fromJson(omChargeVo, OmChargeBasicVo.class);
                            //看看免费回场时间，给车费设置
                            if (callback != null) {
                                // onCount always comes before onChargeResult; in this branch
                                // setCharges is not called, so getCharges still holds whatever an
                                // earlier list reply stored.
                                callback.onCount(chargeBasicVo != null ? 1 : 0);
                                if (chargeBasicVo != null) {
                                    chargeBasicVo.setFreeLeavecarportTime(chargeLeavecarportTime);
                                }
                                callback.onChargeResult(isSuccess, errorMSG, chargeBasicVo);
                            }
                        } else if (!StringUtils.isEmptyOrNull(omChargeVos)) {
                            Type type = new TypeToken<List<OmChargeBasicVo>>() {
                            }.getType();
                            // A new Gson with a TypeToken is used here because a generic List
                            // cannot be passed as a plain class.
                            List<OmChargeBasicVo> charges = new Gson().fromJson(omChargeVos, type);
                            if (callback != null) {
                                callback.onCount(charges.size());
                                // Stored before onChargeResult so the callback can read the full
                                // list there, while only the first element gets the free time and
                                // is passed as the result.
                                callback.setCharges(charges);
                                if (charges.size() > 0) {
                                    charges.get(0).setFreeLeavecarportTime(chargeLeavecarportTime);
                                    callback.onChargeResult(isSuccess, errorMSG, charges.get(0));
                                } else {
                                    // An empty list still reports the server's isSuccess and
                                    // errorMSG, just with no order.
                                    callback.onChargeResult(isSuccess, errorMSG, null);
                                }
                            }
                        } else if (callback != null) {
                            // Neither omChargeVo nor omChargeVos was found, so a fixed "2" is
                            // reported whatever the server's isSuccess was.
                            callback.onChargeResult("2", errorMSG, null);
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        if (callback != null) {
                            callback.onError(response);
                        }
                    }
                });
    }

}
