/*
 * Shows a long-rent user's pending information change side by side: the old and new name/phone
 * lines and up to three old and three new car numbers. onCreate reads rentUserId from the
 * launching intent, hides the details container and requests the pending change from the gateway.
 * On isSuccess "0" the success callback parses the reply into RentUserData and hands its
 * LRUCardUser to fillUserInfo, which makes the container visible again. Each callback returns
 * early when the activity is finishing, so views are not touched after the screen closes.
 */
package com.valridex.client.activity.longRent;

import android.os.Bundle;
import android.view.View;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardUser;
import com.valridex.client.model.RentUserData;

import app.base.BaseTemplateActivity;

import json.JsonUtils;

import http.ApiClient;

import callback.ResponseCallback;

import util.StringUtils;

/**
 * 长租信息修改审核中
 */
public class LRUserInfoExamineActivity extends BaseTemplateActivity {

    /**
     * Id of the rent record whose pending change is shown; read once from the intent extra
     * "rentUserId" and sent with the request.
     */
    private String rentUserId;
    private ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lruser_info_examine);
        setTitle("");

        apiClient = new ApiClient();
        rentUserId = getIntent().getStringExtra("rentUserId");

        // INVISIBLE keeps the container's layout space while loading; it becomes visible only in
        // fillUserInfo, so a "1" or unknown result leaves it hidden.
        findViewById(R.id.lr_user_info_examine).setVisibility(View.INVISIBLE);
        loadUserModifyInfo(rentUserId);
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * 加载修改审核中的用户信息
     */
    private void loadUserModifyInfo(String rentUserId) {
        // The request carries command "rentV2", method "getUserModifyInfo", the rent record id and
        // the signed-in user's id and topic from appData.
        InfoPost infoPost = new InfoPost();
        infoPost.setCommand("rentV2");
        infoPost.setMethod("getUserModifyInfo");
        infoPost.setRentUserId(rentUserId);
        infoPost.setUserId(appData.getUserId());
        infoPost.setTopic(appData.getTopic());

        showDefaultLoading(false);
        apiClient.request("https://mapi.example/tcserver/gateway", new InfoPost[]{infoPost}, new ResponseCallback() {
            @Override
            public void onSuccess(String jsonString) {
                new StringBuilder().append("修改中的用户包月信息 --- ").append(jsonString);
                // The reply can arrive after the user has left the screen; returning before
                // dismissLoading avoids working on a finishing activity.
                if(isFinishing()){
                    return;
                }

                dismissLoading();

                RentUserData rentUserData = JsonUtils.fromJson(jsonString, RentUserData.class);

                // "0" shows the pending change, "1" shows the server's errorMSG in a dialog, and
                // any other value falls back to a generic error message.
                switch (rentUserData.getIsSuccess()){
                    case "0":
                        fillUserInfo(rentUserData.getUserModifyVO());
                        break;
                    case "1":
                        showDialogWithButton(rentUserData.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("");
                }
            }

            @Override
            public void onFailure(String string) {

                new StringBuilder().append(" msg --- ").append(string);

                // Same finishing guard as in onSuccess; otherwise the loading indicator is
                // dismissed and a network error is shown.
                if(isFinishing()){
                    return;
                }

                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * 填充用户信息
     */
    private void fillUserInfo(LRUCardUser cardUser) {
        // A null change record returns here and leaves the container hidden.
        if(isFinishing()){
            return;
        }

        if(cardUser == null)
            return;

        findViewById(R.id.lr_user_info_examine).setVisibility(View.VISIBLE);
        findTextById(R.id.lr_examine_old_namePhone, String.format("", cardUser.getOldName(), cardUser.getOldPhone()));

        View oldNumbA = findViewById(R.id.lr_examine_old_numb_a);
        View oldNumbB = findViewById(R.id.lr_examine_old_numb_b);
        View oldNumbC = findViewById(R.id.lr_examine_old_numb_c);
        // All three slots are reset to GONE first, so only the slots filled below become visible.
        oldNumbA.setVisibility(View.GONE);
        oldNumbB.setVisibility(View.GONE);
        oldNumbC.setVisibility(View.GONE);

        if(!StringUtils.isEmptyOrNull(cardUser.getOldCarNums())){
            String[] numbers = cardUser.getOldCarNums().split(",");

            // Numbers are placed in reverse order, with the last listed number in slot a: "A"
            // gives a=A, and "A,B" gives a=B, b=A.
            switch (numbers.length){
                case 1:
                    findTextById(R.id.lr_examine_old_numb_a, numbers[0]).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findTextById(R.id.lr_examine_old_numb_a, numbers[1]).setVisibility(View.VISIBLE);
                    findTextById(R.id.lr_examine_old_numb_b, numbers[0]).setVisibility(View.VISIBLE);
                    break;
            }

            // With three or more numbers only the first three are shown, reversed: "A,B,C,D" gives
            // a=C, b=B, c=A, and D is not shown.
            if(numbers.length >= 3){
                findTextById(R.id.lr_examine_old_numb_a, numbers[2]).setVisibility(View.VISIBLE);
                findTextById(R.id.lr_examine_old_numb_b, numbers[1]).setVisibility(View.VISIBLE);
                findTextById(R.id.lr_examine_old_numb_c, numbers[0]).setVisibility(View.VISIBLE);
            }
        }

        findTextById(R.id.lr_examine_new_namePhone, String.format("", cardUser.getNewName(), cardUser.getNewPhone()));

        View newNumbA = findViewById(R.id.lr_examine_new_numb_a);
        View newNumbB = findViewById(R.id.lr_examine_new_numb_b);
        View newNumbC = findViewById(R.id.lr_examine_new_numb_c);
        // The new car numbers use the same reset-then-fill scheme as the old ones.
        newNumbA.setVisibility(View.GONE);
        newNumbB.setVisibility(View.GONE);
        newNumbC.setVisibility(View.GONE);

        if(!StringUtils.isEmptyOrNull(cardUser.getNewCarNums())){
            String[] numbers = cardUser.getNewCarNums().split(",");

            switch (numbers.length){
                case 1:
                    findTextById(R.id.lr_examine_new_numb_a, numbers[0]).setVisibility(View.VISIBLE);
                    break;
                case 2:
                    findTextById(R.id.lr_examine_new_numb_a, numbers[1]).setVisibility(View.VISIBLE);
                    findTextById(R.id.lr_examine_new_numb_b, numbers[0]).setVisibility(View.VISIBLE);
                    break;
            }

            if(numbers.length >= 3){
                findTextById(R.id.lr_examine_new_numb_a, numbers[2]).setVisibility(View.VISIBLE);
                findTextById(R.id.lr_examine_new_numb_b, numbers[1]).setVisibility(View.VISIBLE);
                findTextById(R.id.lr_examine_new_numb_c, numbers[0]).setVisibility(View.VISIBLE);
            }
        }
    }
}
