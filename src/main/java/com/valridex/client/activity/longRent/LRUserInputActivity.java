/*
 * Collects the three inputs a long-rent application needs (a park, a phone number and a car
 * number) and enables the submit button only when each row's View tag has been set to true. The
 * park comes from the launching or a newly delivered Intent through applyParkIntent. Phone and car
 * come back from child screens in onActivityResult under request codes 18 and 19. Submitting calls
 * queryParkCardStatus, which posts one gateway request, or three batched ones when a rentId is
 * known, and routes on the reply to requestRentDetail, a card list or a select list.
 */
package com.valridex.client.activity.longRent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapsInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.valridex.client.R;
import com.valridex.client.dialog.MapAgreementDialog;
import com.valridex.client.model.CanBuyData;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.HaveCardByParkData;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.RentDetailData;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import app.charge.RentInfoApi;
import core.AppContext;
import http.ApiClient;
import json.JsonUtils;
import pay.PayManager;
import permission.PermissionHelper;
import app.prefs.AgreementPrefs;
import util.StringUtils;

public class LRUserInputActivity extends BaseTemplateActivity implements View.OnClickListener {
    /**
     * Each of the three row layouts carries a Boolean tag meaning "value filled";
     * updateSubmitButton casts these tags, so they must be set before it first runs.
     */
    private View parkNameLayout;
    private TextView parkNameText;
    private View userPhoneLayout;
    private TextView userPhoneText;
    private View carLayout;
    private TextView carNumText;
    private TextView submitButton;
    private ApiClient gatewayClient;
    /**
     * Last applied park name; applyParkIntent compares against it to notice a switch to a
     * different park.
     */
    private String parkName;
    private String parkId;
    /**
     * When non-empty, submitting batches the card, flow and canBuy calls and goes to rent detail
     * instead of a list screen.
     */
    private String rentId;
    private RentInfoApi rentService;

    /**
     * Called from onCreate, onNewIntent and fillDebugUser. rentId is overwritten only by a
     * non-empty value, so an intent without one keeps the previous rentId.
     */
    private void applyParkIntent(Intent intent) {
        String incomingParkName = intent.getStringExtra("parkName");
        String incomingRentId = intent.getStringExtra("rentId");
        if (!StringUtils.isEmptyOrNull(incomingRentId)) {
            this.rentId = incomingRentId;
        }
        if (!StringUtils.isEmptyOrNull(incomingParkName)) {
            // Only a change from one non-empty park name to another drops the rentId extra, and it
            // is dropped from the activity's own intent, not from the intent passed in.
            if (!StringUtils.isEmptyOrNull(this.parkName) && !this.parkName.equals(incomingParkName)) {
                getIntent().removeExtra("rentId");
            }
            this.parkName = incomingParkName;
            // parkId is read whenever a name is present, so it is null if the intent carries a
            // name but no id.
            this.parkId = intent.getStringExtra("parkId");
            findTextById(R.id.lr_user_input_parkName, incomingParkName).setTextColor(Color.parseColor("#222222"));
            // Marks the park row as filled for updateSubmitButton.
            this.parkNameLayout.setTag(Boolean.valueOf(true));
            this.parkNameLayout.setBackgroundResource(R.drawable.lr_user_input_item_bg);
        }
        // With both park name and rent id given, the park row is locked and its arrow is hidden.
        // Otherwise the arrow is shown.
        if (!StringUtils.isEmptyOrNull(incomingParkName) && !StringUtils.isEmptyOrNull(incomingRentId)) {
            // Clearing the listener stops onClick from opening the park picker from this row.
            this.parkNameLayout.setOnClickListener(null);
            findViewById(R.id.lr_user_input_parkName_image).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lr_user_input_parkName_image).setVisibility(View.VISIBLE);
        }
        // Recomputed here because the park tag may have just changed.
        updateSubmitButton();
        // With no incoming name the row gets the filled text colour and background, but its tag is
        // untouched, so the button state does not change.
        if (StringUtils.isEmptyOrNull(incomingParkName)) {
            this.parkNameText.setTextColor(Color.parseColor("#222222"));
            this.parkNameLayout.setBackgroundResource(R.drawable.lr_user_input_item_bg);
        }
    }

    @Override protected boolean useTemplate() { return true; }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lr_user_input);
        setTitle("长租办理");
        gatewayClient = new ApiClient();
        parkNameLayout = findViewById(R.id.lr_user_input_parkName_layout);
        parkNameText = (TextView) findViewById(R.id.lr_user_input_parkName);
        // Tags are set before applyParkIntent runs; a null tag would make the Boolean unboxing in
        // updateSubmitButton throw.
        parkNameLayout.setTag(Boolean.valueOf(false));
        userPhoneLayout = findViewById(R.id.lr_user_input_userPhone_layout);
        userPhoneLayout.setTag(Boolean.valueOf(false));
        userPhoneText = (TextView) findViewById(R.id.lr_user_input_userPhone);
        carLayout = findViewById(R.id.lr_user_input_car_layout);
        carLayout.setTag(Boolean.valueOf(false));
        carNumText = (TextView) findViewById(R.id.lr_user_input_car);
        submitButton = (TextView) findViewById(R.id.lr_user_input_but);
        // Stays disabled until park, phone and car tags are all true.
        submitButton.setEnabled(false);
        // Test accounts get a prefilled park, phone and car number
        if (appData.getString("phone").equals("11223344556") || appData.getString("phone").equals("11144477722")) {
            fillDebugUser();
        }
        // When fillDebugUser ran, the park intent is applied a second time here with the same
        // extras.
        applyParkIntent(getIntent());
    }

    /**
     * Applies park data from an intent delivered to the existing instance, so phone and car
     * entries already made are kept.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyParkIntent(intent);
    }

    @Override protected void onStart() {
        super.onStart();
        // The top text is read from app-wide extras and removed at once, so it is shown only once
        // per value put there.
        if (app.getExtras().containsKey("userInputTopText")) {
            findTextById(R.id.lr_user_input_text, (String) app.getExtras().get("userInputTopText"));
            app.getExtras().remove("userInputTopText");
        }
    }

    /**
     * Codes 18 and 19 match the requests started in onClick for the phone and car screens.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 18:
                    String phone = data.getStringExtra("userPhone");
                    new StringBuilder().append("userPhoneStr : ").append(phone).toString();
                    // An empty phone returns before updateSubmitButton and leaves the row
                    // unfilled; the car branch below works the same way.
                    if (StringUtils.isEmptyOrNull(phone)) return;
                    userPhoneLayout.setBackgroundResource(R.drawable.lr_user_input_item_bg);
                    userPhoneLayout.setTag(Boolean.valueOf(true));
                    userPhoneText.setText(phone);
                    userPhoneText.setTextColor(Color.parseColor("#222222"));
                    break;
                case 19:
                    String car = data.getStringExtra("userCarNum");
                    new StringBuilder().append("userCarNum : ").append(car).toString();
                    if (StringUtils.isEmptyOrNull(car)) return;
                    carLayout.setBackgroundResource(R.drawable.lr_user_input_item_bg);
                    carLayout.setTag(Boolean.valueOf(true));
                    carNumText.setText(car);
                    carNumText.setTextColor(Color.parseColor("#222222"));
                    break;
            }
        }
        // Runs for every result code, including a cancelled child screen.
        updateSubmitButton();
    }

    /**
     * Payment info is fetched in delayed init; any exception is reported to Bugly and not
     * rethrown.
     */
    @Override protected void onDelayedInit() {
        try {
            new PayManager().fetchSePayInfo(AppContext.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // With map agreement already recorded, permissions are requested directly; otherwise
            // the agreement dialog is shown and its callback goes through
            // requestLocationPermission.
            case R.id.lr_user_input_parkName_layout:
                new StringBuilder().append("办理长租-------------").append(AgreementPrefs.getInstance(getApplicationContext()).isMapAgreed()).toString();
                if (AgreementPrefs.getInstance(getApplicationContext()).isMapAgreed()) {
                    checkPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {
                        @Override public void onGranted() { startClass(LRLookParkActivity.class); }
                        @Override public void onDenied(String[] names) { showPermissionDenied(); }
                    });
                    // This break skips the agreement dialog below.
                    break;
                }
                new MapAgreementDialog(this, false, () -> {
                    requestLocationPermission();
                }).show();
                break;
            case R.id.lr_user_input_car_layout:
                Intent carIntent = new Intent();
                carIntent.setClass(getApplicationContext(), LRUserCarNumbActivity.class);
                // Request code 19 is handled by the car branch of onActivityResult.
                startActivityForResultSafely(carIntent, 19);
                break;
            case R.id.lr_user_input_userPhone_layout:
                Intent phoneIntent = new Intent();
                phoneIntent.setClass(getApplicationContext(), LRUserPhoneActivity.class);
                // Request code 18 is handled by the phone branch of onActivityResult.
                startActivityForResultSafely(phoneIntent, 18);
                break;
            case R.id.lr_user_input_but:
                // Sends the displayed texts, which the button's enabled state guarantees were
                // filled through the tagged rows.
                queryParkCardStatus(parkId, carNumText.getText().toString(), userPhoneText.getText().toString());
                break;
        }
    }

    /**
     * Creates RentInfoApi on first use. Result "1" shows the server message; any code other than
     * "0" shows a generic error. On "0" the detail gets this screen's values and reaches
     * LRUserSubmitActivity through app extras, not intent extras.
     */
    private void requestRentDetail(String parkId, String rentId, String rentUserId, String flag) {
        if (rentService == null) rentService = new RentInfoApi(appData, gatewayClient);
        showDefaultLoading(false);
        rentService.getRentDetail(parkId, rentId, flag, rentUserId, "", new RentInfoApi.RentDetailCallback() {
            @Override public void onRentDetail(String resultCode, String errorMsg, RentDetailData rentDetailData) {
                dismissLoading();
                if (resultCode.equals("1")) { showDialogWithButton(errorMsg, 1); return; }
                if (!resultCode.equals("0")) { showErrorMessage("未知异常"); return; }
                // Overwrites the detail's fields with what this screen holds, so the next screen
                // sees the entered car, phone and park.
                rentDetailData.setCarNum(carNumText.getText().toString());
                rentDetailData.setParkId(LRUserInputActivity.this.parkId);
                rentDetailData.setParkName(parkName);
                rentDetailData.setPhone(userPhoneText.getText().toString());
                rentDetailData.setRentUserId(rentUserId);
                app.putExtra("rentDetailData", rentDetailData);
                startClass(LRUserSubmitActivity.class);
            }
            @Override public void onFailure(String msg) { new StringBuilder().append(" msg --- ").append(msg).toString(); dismissLoading(); showNetworkError(); }
        });
    }

    private void queryParkCardStatus(String parkId, String carNum, String phone) {
        showDefaultLoading(false);
        // First call, asking whether this car and phone already hold a card at the park.
        InfoPost cardPost = new InfoPost();
        cardPost.setUserId(appData.getUserId()); cardPost.setTopic(appData.getTopic());
        cardPost.setCommand("rentV2"); cardPost.setMethod("isHaveCardByPark");
        cardPost.setCarNum(carNum); cardPost.setParkId(parkId);
        cardPost.setPhone(phone); cardPost.setRentId(rentId);

        // Batched calls take the rentUserId from the first call's result
        InfoPost flowPost = new InfoPost();
        flowPost.setUserId(appData.getUserId()); flowPost.setTopic(appData.getTopic());
        flowPost.setCommand("rentV2"); flowPost.setMethod("hasFlow");
        // Result keys are command + "_" + method, e.g. rentV2 + isHaveCardByPark gives
        // rentV2_isHaveCardByPark. Renaming a command or method must change these paths and the
        // getJsonValue keys too.
        flowPost.setRentUserId("$.rentV2_isHaveCardByPark.userStateVO.rentUserId");

        // canBuy also takes rentUserId from the card call's result through the same JSON path.
        InfoPost buyPost = new InfoPost();
        buyPost.setUserId(appData.getUserId()); buyPost.setTopic(appData.getTopic());
        buyPost.setCommand("rentV2"); buyPost.setMethod("canBuy");
        buyPost.setRentId(rentId); buyPost.setRentUserId("$.rentV2_isHaveCardByPark.userStateVO.rentUserId");

        // With an empty rentId only the card call is sent, and the whole response is parsed as
        // HaveCardByParkData; with a rentId the response is split by the command_method keys.
        InfoPost[] posts = !StringUtils.isEmptyOrNull(rentId) ? new InfoPost[]{cardPost, flowPost, buyPost} : new InfoPost[]{cardPost};
        gatewayClient.post("https://mapi.parking.example/tcserver/gateway", posts, new ResponseCallback() {
            @Override public void onSuccess(String response) {
                dismissLoading();
                new StringBuilder().append("指定车场是否有卡 --- ").append(response).toString();
                HaveCardByParkData cardData;
                if (!StringUtils.isEmptyOrNull(rentId)) {
                    String cardJson = getJsonValue(response, "rentV2_isHaveCardByPark");
                    String flowJson = getJsonValue(response, "rentV2_hasFlow");
                    String buyJson = getJsonValue(response, "rentV2_canBuy");
                    ClientBackInfo flowInfo = JsonUtils.fromJson(flowJson, ClientBackInfo.class);
                    // A "1" from hasFlow or canBuy stops the flow with the server message before
                    // the card result is looked at.
                    if (flowInfo.getIsSuccess().equals("1")) { showDialogWithButton(flowInfo.getErrorMSG(), 1); return; }
                    CanBuyData buyData = JsonUtils.fromJson(buyJson, CanBuyData.class);
                    if (buyData.getIsSuccess().equals("1")) { showDialogWithButton(buyData.getErrorMSG(), 1); return; }
                    cardData = JsonUtils.fromJson(cardJson, HaveCardByParkData.class);
                } else {
                    cardData = JsonUtils.fromJson(response, HaveCardByParkData.class);
                }
                // On "0": with a rentId go to rent detail with flag "0"; without one, isHaveCard
                // "0" opens LRUserCarLRentListActivity and any other case opens
                // LRSelectListActivity.
                switch (cardData.getIsSuccess()) {
                    case "0":
                        Intent newIntent;
                        if (!StringUtils.isEmptyOrNull(rentId)) {
                            // A missing userStateVO sends an empty rentUserId.
                            if (cardData.getUserStateVO() != null) requestRentDetail(LRUserInputActivity.this.parkId, rentId, cardData.getUserStateVO().getRentUserId(), "0");
                            else requestRentDetail(LRUserInputActivity.this.parkId, rentId, "", "0");
                        } else if (cardData.getUserStateVO() != null && cardData.getUserStateVO().getIsHaveCard().equals("0")) {
                            newIntent = new Intent();
                            newIntent.setClass(getApplicationContext(), LRUserCarLRentListActivity.class);
                            if (cardData.getUserStateVO() != null) newIntent.putExtra("rentUserId", cardData.getUserStateVO().getRentUserId());
                            newIntent.putExtra("carNum", carNum); newIntent.putExtra("phone", phone);
                            // rentId is always empty in this branch, since it runs only when no
                            // rentId is set.
                            newIntent.putExtra("parkId", LRUserInputActivity.this.parkId); newIntent.putExtra("parkName", parkName); newIntent.putExtra("rentId", rentId);
                            startIntent(newIntent);
                        } else {
                            // Reached when userStateVO is missing or isHaveCard is anything other
                            // than "0".
                            newIntent = new Intent();
                            newIntent.setClass(getApplicationContext(), LRSelectListActivity.class);
                            if (cardData.getUserStateVO() != null) newIntent.putExtra("rentUserId", cardData.getUserStateVO().getRentUserId());
                            newIntent.putExtra("carNum", carNum); newIntent.putExtra("phone", phone);
                            newIntent.putExtra("parkId", LRUserInputActivity.this.parkId); newIntent.putExtra("parkName", parkName); newIntent.putExtra("rentId", rentId);
                            startIntent(newIntent);
                        }
                        break;
                    case "1":
                        showDialogWithButton(cardData.getErrorMSG(), 1);
                        break;
                    default:
                        showErrorMessage("未知异常");
                        break;
                }
            }
            @Override public void onFailure(String msg) {
                // Network failure clears the loading state and shows the generic network error.
                dismissLoading(); showNetworkError();
                new StringBuilder().append(" msg --- ").append(msg).toString();
            }
        });
    }

    /**
     * True only when all three row tags are true.
     */
    private void updateSubmitButton() {
        submitButton.setEnabled(((Boolean) parkNameLayout.getTag()).booleanValue() && ((Boolean) userPhoneLayout.getTag()).booleanValue() && ((Boolean) carLayout.getTag()).booleanValue());
    }

    /**
     * Fills park extras into the activity's intent only when they are missing, applies them, then
     * marks the phone and car rows filled the same way onActivityResult does.
     */
    private void fillDebugUser() {
        Intent intent = getIntent();
        if (StringUtils.isEmptyOrNull(intent.getStringExtra("parkName"))) intent.putExtra("parkName", "137测试停车场");
        if (StringUtils.isEmptyOrNull(intent.getStringExtra("parkId"))) intent.putExtra("parkId", "3426193d25b4415fb4c75717fff12377");
        applyParkIntent(getIntent());
        String phone = "10000000000";
        new StringBuilder().append("userPhoneStr : ").append(phone).toString();
        if (StringUtils.isEmptyOrNull(phone)) return;
        userPhoneLayout.setBackgroundResource(R.drawable.lr_user_input_item_bg);
        userPhoneLayout.setTag(Boolean.valueOf(true));
        userPhoneText.setText(phone);
        userPhoneText.setTextColor(Color.parseColor("#222222"));
        String car = "蒙666646";
        new StringBuilder().append("userCarNum : ").append(car).toString();
        if (!StringUtils.isEmptyOrNull(car)) {
            carLayout.setBackgroundResource(R.drawable.lr_user_input_item_bg);
            carLayout.setTag(Boolean.valueOf(true));
            carNumText.setText(car);
            carNumText.setTextColor(Color.parseColor("#222222"));
        }
        updateSubmitButton();
    }

    /**
     * Marks the AMap privacy notice as shown and agreed before the permission request, then opens
     * the park list on grant as the agreed path in onClick does.
     */
    private void requestLocationPermission() {
        MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);
        checkPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionCallback() {
            @Override public void onGranted() { startClass(LRLookParkActivity.class); }
            @Override public void onDenied(String[] names) { showPermissionDenied(); }
        });
    }
}
