/*
 * Lets the user change the owner name and phone, and the car plates, of a long-rent card user,
 * then submits the change. onCreate reads the LRUCardUser passed in as "CardUser", and
 * showUserInfo copies its values into the working fields userName, userPhone and carNums. Editing
 * happens in two child screens started for result: request code 34 for name and phone, and 51 for
 * plates. onActivityResult writes their answers into the working fields and enables the confirm
 * button. On confirm, onClick rejects a submission that matches the original; otherwise
 * submitUserChange sends it, and the response decides whether the change applied at once or awaits
 * review.
 */
package com.valridex.client.activity.longRent;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRUCardUser;
import com.valridex.client.model.RentUserData;

import app.base.BaseTemplateActivity;

import app.ActivityStack;

import app.ui2.EasyAlertDialog;

import json.JsonUtils;

import util.SpannableBuilder;

import util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import http.ApiClient;

import callback.ResponseCallback;

public class LRUserChangeActivity extends BaseTemplateActivity implements View.OnClickListener {

    /**
     * Enabled by onActivityResult whenever a child screen returns usable data.
     */
    private TextView confirmButton;
    private TextView userPhoneView, carView;
    private LRUCardUser cardUser;
    private ApiClient httpClient;

    /**
     * Working copies of the user's values. They start as the originals, are compared against
     * cardUser on confirm, and are what gets submitted.
     */
    private String carNums = "";
    private String userName = "", userPhone = "";


    /**
     * Also assigns userPhoneView and carView, which onActivityResult writes to later, so this must
     * run before any child screen returns. At most three plates are shown, in reverse order:
     * "A,B,C" puts C in slot a, B in slot b and A in slot c, and for "A,B,C,D" the plate D is not
     * shown.
     */
    private void showUserInfo(LRUCardUser user) {
        carNums = user.getCarNums();
        userName = user.getName();
        userPhone = user.getPhone();

        findTextById(R.id.lruser_change_cardUser, String.format("%s | %s", user.getName(), user.getPhone()));

        // All three plate slots are hidden first so that only the ones filled below appear; with
        // no plates, all three stay hidden.
        findViewById(R.id.lruser_change_numb_a).setVisibility(View.GONE);
        findViewById(R.id.lruser_change_numb_b).setVisibility(View.GONE);
        findViewById(R.id.lruser_change_numb_c).setVisibility(View.GONE);

        if (StringUtils.isEmptyOrNull(user.getCarNums())) {

        } else {
            String[] nums = user.getCarNums().split(",");
            if (nums.length == 1) {
                findTextById(R.id.lruser_change_numb_a, StringUtils.maskIdMiddle(nums[0])).setVisibility(View.VISIBLE);
            }
            if (nums.length == 2) {
                findTextById(R.id.lruser_change_numb_a, StringUtils.maskIdMiddle(nums[1])).setVisibility(View.VISIBLE);
                findTextById(R.id.lruser_change_numb_b, StringUtils.maskIdMiddle(nums[0])).setVisibility(View.VISIBLE);
            }
            if (nums.length >= 3) {
                findTextById(R.id.lruser_change_numb_a, StringUtils.maskIdMiddle(nums[2])).setVisibility(View.VISIBLE);
                findTextById(R.id.lruser_change_numb_b, StringUtils.maskIdMiddle(nums[1])).setVisibility(View.VISIBLE);
                findTextById(R.id.lruser_change_numb_c, StringUtils.maskIdMiddle(nums[0])).setVisibility(View.VISIBLE);
            }
        }

        userPhoneView = findViewById(R.id.lruser_change_userPhone);
        carView = findViewById(R.id.lruser_change_car);
    }

    /**
     * The arguments are the edited values. The phone from appData is the account's own number,
     * while rentPhone carries the edited owner phone.
     */
    private void submitUserChange(String rentUserId, String carNums, String userPhone, String nameStr) {
        InfoPost post = new InfoPost();
        post.setMethod("modifyRentUser");
        post.setCommand("rentV2");
        post.setPhone(appData.getString("phone"));
        post.setCarNums(carNums);
        post.setRentPhone(userPhone);
        post.setName(nameStr);
        post.setRentUserId(rentUserId);
        post.setUserId(appData.getUserId());
        post.setTopic(appData.getTopic());

        showDefaultLoading(false);
        httpClient.request("https://api.service.example/tcserver/gateway", new InfoPost[]{post}, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                Log.d("aaa", "修改用户信息 --- " + result);

                RentUserData userData = JsonUtils.fromJson(result, RentUserData.class);

                // On success, an isUpdate of "1" on userDetailVO means the change was applied. A
                // missing VO or any other value is treated as pending review. Each dialog's
                // dismiss listener then decides where the user goes next.
                switch (userData.getIsSuccess()) {
                    case "0":
                        if (userData.getUserDetailVO() != null &&
                                userData.getUserDetailVO().getIsUpdate().equals("1")) {
                            createDialog("修改成功!", 2)
                                    .setDismissListener(dialog -> onUpdateSucceeded(dialog));
                        } else {
                            createDialog("信息提交成功，等待审核", 2)
                                    .setDismissListener(dialog -> onAuditSubmitted(rentUserId, dialog));
                        }
                        break;
                    case "1":
                        showDialogWithButton(userData.getErrorMSG(), 1);
                        break;
                    default:
                        showToast("未知异常");
                        break;
                }
            }

            // Finishes any LRUserInformationActivity in the stack as well as this screen, so
            // backing out does not return to that screen.
            private void onUpdateSucceeded(DialogInterface dialogInterface) {
                ActivityStack.getInstance().finishClass(LRUserInformationActivity.class);
                finish();
            }

            // Opens the review-status screen for this rentUserId, then closes the same two screens
            // as the applied case.
            private void onAuditSubmitted(String rentUserId, DialogInterface dialogInterface) {
                Intent intent = new Intent(getApplicationContext(), LRUserInfoExamineActivity.class);
                intent.putExtra("rentUserId", rentUserId);
                startIntent(intent);
                ActivityStack.getInstance().finishClass(LRUserInformationActivity.class);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                Log.d("aaa", " msg --- " + msg);
                dismissLoading();
                showNetworkError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as the user backing out of a child screen, leaves
        // the working fields and the button unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 34: {
                    //用户信息返回
                    String userPhoneStr = data.getStringExtra("userPhone");
                    String nameStr = data.getStringExtra("nameStr");

                    Log.d("aaa", "userPhoneStr : " + userPhoneStr);
                    Log.d("aaa", "nameStr : " + nameStr);

                    // Both values must be non-empty. Trimmed copies are stored, while the view
                    // shows the untrimmed text as "phone | name", the reverse of the "name |
                    // phone" order used in showUserInfo.
                    if (!StringUtils.isEmptyOrNull(userPhoneStr) &&
                            !StringUtils.isEmptyOrNull(nameStr)) {
                        userName = nameStr.trim();
                        userPhone = userPhoneStr.trim();
                        userPhoneView.setText(String.format("%s | %s", userPhoneStr, nameStr));
                        userPhoneView.setTextColor(Color.parseColor("#222222"));
                        confirmButton.setEnabled(true);
                    }

                    break;
                }

                case 51: {
                    //车辆信息返回
                    String userCar = data.getStringExtra("userCar");
                    // An empty plate result returns without changing carNums or enabling the
                    // button.
                    if (StringUtils.isEmptyOrNull(userCar)) {
                        return;
                    }
                    carNums = userCar.trim();
                    String[] plates = userCar.split(",");

                    // Builds the plate line with dark plates and grey separators at one size:
                    // "A,B" becomes "A | B".
                    SpannableBuilder builder = new SpannableBuilder();
                    builder.appendColoredSized(plates[0], "#222222", R.dimen.w_dp_15);

                    for (int index = 1; index < plates.length; index++) {
                        builder.appendColoredSized(" | ", "#c0c0c0", R.dimen.w_dp_15);
                        builder.appendColoredSized(plates[index], "#222222", R.dimen.w_dp_15);
                    }

                    carView.setText(builder);
                    confirmButton.setEnabled(true);
                    break;
                }


                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. The left button only closes the dialog; the right button closes it
        // and calls the superclass's onBackPressed, so the screen really closes instead of running
        // this override again.
        new EasyAlertDialog(this, 0)
                .setMessage("是否确认放弃修改车主信息")
                .setLeftText("继续修改")
                .setRightText("放弃修改")
                .setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        LRUserChangeActivity.super.onBackPressed();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each child screen receives the original cardUser. The plate screen also gets the
            // current carNums as "resultCards", so it starts from any earlier edits.
            case R.id.lruser_change_car_layout: {
                Intent intent = new Intent(getApplicationContext(), LRUserChangeCarActivity.class);
                intent.putExtra("CardUser", cardUser);
                intent.putExtra("resultCards", carNums);
                startActivityForResultSafely(intent, 51);
                break;
            }
            case R.id.lruser_change_userPhone_layout: {
                Intent intent = new Intent(getApplicationContext(), LRUserChangeInfoActivity.class);
                intent.putExtra("CardUser", cardUser);
                intent.putExtra("rentUserId", cardUser.getRentUserId());
                startActivityForResultSafely(intent, 34);
                break;
            }
            case R.id.lruser_change_car_but: {
                // 假如输入的信息和原来的信息没变，弹框提示

                if (cardUser.getName().equals(userName)//名字相同
                        && cardUser.getPhone().equals(userPhone)//电话相同
                        && carNums.length() == cardUser.getCarNums().length()) {//车牌字符串长度相同

                    // This set comparison runs only when the name, the phone and the plate string
                    // length all match. Plate order is ignored.
                    String[] originalPlates = cardUser.getCarNums().split(",");
                    String[] editedPlates = carNums.split(",");

                    Set<String> mergedPlates = new HashSet<>();
                    mergedPlates.addAll(Arrays.asList(originalPlates));
                    mergedPlates.addAll(Arrays.asList(editedPlates));
                    Log.e("edit", "listSize:" + originalPlates.length + ",stringList.size:" + mergedPlates.size());//如果两个list 的总数量与合并后的set 大小相同
                    // Equal counts plus a union no larger than either list means the same plates.
                    // Original "A,B" and edited "B,A" give a union of size 2, so the submission is
                    // rejected. Edited "A,C" gives size 3, so it is submitted.
                    if (originalPlates.length == editedPlates.length && originalPlates.length == mergedPlates.size()) {
                        showDialogWithButton("提交失败\n修改信息与原信息一致", 1);
                        mergedPlates.clear();
                        return;
                    }
                    mergedPlates.clear();
                }
                // Reached when some field differs. The edited values, not the originals, are
                // passed to submitUserChange.
                Log.e("edit", "resultName:" + cardUser.getName() + ",resultPhone:" + cardUser.getPhone() +
                        ",resultCards:" + cardUser.getCarNums() + "");
                Log.e("edit", "resultName:" + userName + ",resultPhone:" + userPhone +
                        ",resultCards:" + carNums + "");
                //提交
                submitUserChange(cardUser.getRentUserId(), carNums, userPhone, userName);
                break;
            }
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lruser_change);

        setTitle("修改车主信息");

        httpClient = new ApiClient();

        confirmButton = findViewById(R.id.lruser_change_car_but);

        Intent intent = getIntent();
        // The rest of the screen dereferences cardUser without null checks, so the caller must
        // always supply the "CardUser" extra.
        cardUser = (LRUCardUser) intent.getSerializableExtra("CardUser");

        // Runs before any child screen can be opened, which guarantees userPhoneView and carView
        // are set when results arrive.
        showUserInfo(cardUser);
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }
}
