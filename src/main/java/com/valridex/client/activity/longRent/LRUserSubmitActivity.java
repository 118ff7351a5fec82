/*
 * Drives the long-term parking rental confirmation screen. It reads a RentDetailData from the
 * shared app extras, shows its card name, owner, plate, date range, agreement, tips and payment
 * choices, then submits a rentV2 buy or renew order, optionally batched with a pay request. Two
 * child screens, LRUserCarInfoActivity and LRSelectDateActivity, trade state with this screen
 * through the extras keys carInfoData and selectDateInfo. onRestart reads those keys back to
 * refresh the owner and date rows. Payment results come back through SubmitPayCallback, which
 * closes the dialogs. On a final outcome it unwinds the rental flow screens and opens the card
 * list.
 */
package com.valridex.client.activity.longRent;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.ActivityStack;
import app.base.BaseTemplateActivity;
import app.charge.RentInfoApi;
import app.ui2.EasyAlertDialog;
import app.ui2.GifLoadingDialog;

import com.valridex.client.R;
import com.valridex.client.activity.AddBankCardActivity;
import com.valridex.client.model.AutoPayState;
import com.valridex.client.model.ClientBackInfo;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.LRSelectDateInfo;
import com.valridex.client.model.LRUserCarInfoData;
import com.valridex.client.model.PayModel;
import com.valridex.client.model.RentDetailData;
import com.valridex.client.model.RentDetailVO;
import com.valridex.client.model.ResultsJson;
import com.valridex.client.view.LRImageView;
import com.valridex.client.view.LinearListLayout;

import json.JsonUtils;

import permission.PermissionHelper;

import pay.PayCallback;
import pay.PayManager;
import pay.PayWayListView;

import http.ApiClient;

import image.ImageLoader;

import callback.ResponseCallback;

import util.DateUtils;
import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

import transform.ImageTransformation;

import java.io.File;
import java.util.Date;

/**
 * Screen state lives in fields that bindRentDetail fills. Those fields must be set before
 * refreshSubmitButtons or submitRent runs, so every click handler that touches them relies on
 * onCreate having bound a detail first.
 */
public class LRUserSubmitActivity extends BaseTemplateActivity implements View.OnClickListener {

    /**
     * Request codes for the camera and gallery pickers, matched in onActivityResult after the pay
     * manager has also seen the result.
     */
    private int cameraRequestCode = 1;
    private int pickRequestCode = 2;

    /**
     * Current rental detail. It is replaced whole by fetchRentDetail, and later lookups of park,
     * phone, plate and agreement read from whatever instance is here at that moment.
     */
    private RentDetailData rentDetailData;

    private LRUserInfoView userInfoView;

    private ApiClient apiClient;
    private RentInfoApi rentRequest;

    /**
     * Id of the chosen pay channel as a string, set by the pay list listener. Comparing it with
     * "3048" switches both the auto-pay check and the loading dialog style, and StringUtils.toInt
     * turns it back into the int that payByChannel switches on.
     */
    private String payChannel = "";

    private LRImageView photoView;

    private CheckBox agreementCheckBox;
    private CheckBox agreementCheckBox2;

    private TextView payButton;
    private TextView submitButton;

    private GifLoadingDialog loadingDialog;

    /**
     * Price of the current selection, recomputed as buyCount times the unit amount whenever the
     * count changes. It feeds the pay button label and the pay list amount limit.
     */
    private String totalAmount = "0.00";

    /**
     * Selected purchase count and the start and end dates sent with the order. bindRentDetail
     * seeds them from the minimum count, and fillSelectedDate overwrites them after the date
     * picker returns.
     */
    private String buyCount = "1";
    private String startDate;
    private String endDate;

    /**
     * Created lazily by payByChannel, and the callback also by submitOrder. Both stay null until a
     * payment is started, so onActivityResult and onDestroy check for null before using them.
     */
    PayManager payHelper;
    SubmitPayCallback payCallback;

    /**
     * Rebuilt on each bindRentDetail call. isUsingDefaultList and setAmountLimit are read from the
     * newest instance.
     */
    private PayWayListView payListController;

    @Override
    protected boolean useTemplate() {
        return true;
    }

    /**
     * Used as the template's right-hand action. It runs the park contact lookup for the current
     * park and does not call finish itself.
     */
    @Override
    protected void closeActivity() {
        dialServicePhone(rentDetailData.getParkId());
    }

    /**
     * The pay manager gets every result first, so payment SDK screens that report back through
     * onActivityResult are handled whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (payHelper != null) {
            payHelper.onActivityResult(requestCode, resultCode, data);
        }

        // captureImage already pointed photoView at the target file before launching the camera,
        // so only the upload and the preview reload are needed here.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            photoView.uploadSdFile(appData.getUserId());
            ImageLoader.with(this).load(photoView.getSdFileUrl()).defaultOptions()
                    .transform(new ImageTransformation(getApplicationContext())).into(photoView);
        }

        // The gallery result carries the chosen image's Uri in data. It replaces photoView's file
        // Uri before the upload, so the preview shows the picked image.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            photoView.setSdFileUrl(uri);
            photoView.uploadSdFile(appData.getUserId());
            ImageLoader.with(this).load(photoView.getSdFileUrl()).defaultOptions()
                    .transform(new ImageTransformation(getApplicationContext())).into(photoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lr_user_submit_layout:
                hideKeyboard();
                break;
            case R.id.lr_user_submit_payBut:
                // The pay button sends the order together with a pay request. The plain submit
                // button below sends only the order, with needPay false.
                submitRent(rentDetailData.isRenew(), true, rentDetailData.getCardId(), buyCount, startDate, endDate);
                break;
            case R.id.lr_user_submit_but:
                submitRent(rentDetailData.isRenew(), false, rentDetailData.getCardId(), buyCount, startDate, endDate);
                break;
            case R.id.lr_user_submit_agreement_layout:
            case R.id.lr_user_submit_agreement_layout2:
                // Either agreement row toggles the first box, then copies its state into the
                // second, so the two boxes always match. refreshSubmitButtons then enables or
                // disables both buttons.
                agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
                agreementCheckBox2.setChecked(agreementCheckBox.isChecked());
                refreshSubmitButtons();
                break;
            case R.id.lr_user_submit_agreement_text:
            case R.id.lr_user_submit_agreement_text2:
                Intent intent = new Intent(getApplicationContext(), LRAgreeActivity.class);
                intent.putExtra("agreeType", rentDetailData.isRenew() ? "1" : "0");
                intent.putExtra("rentId", rentDetailData.getRentDetailVO().getRentId());
                startIntent(intent);
                break;
            case R.id.lr_user_submit_carInfo:
                // Owner and plate details can only be edited while the detail has no rentUserId.
                // When one is present, the tap does nothing.
                if (!StringUtils.isEmptyOrNull(rentDetailData.getRentUserId()))
                    return;
                // Seeds the car info screen only when no earlier edit is stored, so a returning
                // user keeps what they typed. The seed holds this detail's park, phone and single
                // plate.
                if (!app.getExtras().containsKey("carInfoData")) {
                    LRUserCarInfoData data = new LRUserCarInfoData();
                    data.setPmParkId(rentDetailData.getParkId());
                    data.setRentUserId(rentDetailData.getRentUserId());
                    data.setPhone(rentDetailData.getPhone());
                    data.getCarNum().add(rentDetailData.getCarNum());
                    app.getExtras().put("carInfoData", data);
                }

                startClass(LRUserCarInfoActivity.class);
                break;
            case R.id.lr_user_submit_rentDate_layout:
                // Seeded once, like carInfoData. A value already picked in LRSelectDateActivity is
                // kept for the next visit.
                if (!app.getExtras().containsKey("selectDateInfo")) {
                    RentDetailVO vo = rentDetailData.getRentDetailVO();
                    LRSelectDateInfo dateInfo = new LRSelectDateInfo();

                    dateInfo.setBuyNums(vo.getBuyMinCount());
                    dateInfo.setUnit(vo.getUnit());
                    dateInfo.setCanPayEndDate(vo.getCanPayEndDate());
                    dateInfo.setCanPayStartDate(vo.getCanPayStartDate());

                    // Reformats the bound start and end dates into the date picker's expected form
                    // before handing them over.
                    String beginDate = DateUtils.formatStringDate(startDate, "");
                    String finalDate = DateUtils.formatStringDate(endDate, "");

                    dateInfo.setSelectStartDt(beginDate);
                    dateInfo.setSelectEndDt(finalDate);
                    dateInfo.setBuyMaxCount(vo.getBuyMaxCount());
                    dateInfo.setBuyMinCount(vo.getBuyMinCount());
                    dateInfo.setAmount(vo.getAmount());

                    dateInfo.setRenew(rentDetailData.isRenew());

                    app.getExtras().put("selectDateInfo", dateInfo);
                }
                startClass(LRSelectDateActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiClient = new ApiClient();
        setContentView(R.layout.activity_lr_user_submit);

        findViewById(R.id.lr_user_submit_layout).setOnClickListener(this);
        findViewById(R.id.lr_user_submit_rentDate_layout).setOnClickListener(this);

        // The detail must have been put into the extras by the previous screen. A missing key or a
        // null value ends the screen before any view is bound.
        if (app.getExtras().containsKey("rentDetailData")) {
            rentDetailData = (RentDetailData) app.getExtras().get("rentDetailData");
            if (rentDetailData == null) {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        setTitle(rentDetailData.getParkName());
        setRightImage(R.drawable.yardphone);
        userInfoView = findViewById(R.id.mLRUserInfoView);
        userInfoView.setDecorView(getWindow().getDecorView());
        // Each image slot in the extra info view opens the source chooser, passing the tapped slot
        // so the later result lands in that view.
        userInfoView.getImageItemLayout().setOnClickItemLayout(view -> showImageSourceDialog(view));

        userInfoView.loadExtraInfo(rentDetailData.getPmRentExtrainfoVos(), rentDetailData.getPmCustomOrderdataVos());
        // With no extra info items to fill in, the whole section is hidden. fetchRentDetail
        // repeats the same rule when it rebinds.
        if (rentDetailData.getPmRentExtrainfoVos().size() == 0) {
            userInfoView.setVisibility(View.GONE);
        } else {
            userInfoView.setVisibility(View.VISIBLE);
        }

        bindRentDetail(rentDetailData);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver the pay manager registered with this activity, and drops the
        // callback so a late payment result has nothing to reach.
        if (payHelper != null) {
            payHelper.unregisterCmbReceiver(this);
        }

        payHelper = null;
        payCallback = null;

        // Clears every extras key this flow shares, so a new instance of this screen or of its
        // child screens cannot pick up stale data.
        app.getExtras().remove("selectDateInfo");
        app.getExtras().remove("carInfoData");
        app.getExtras().remove("rentDetailData");

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Child screens write their edits into the extras. Reading them back here refreshes the
        // owner row and the date row whenever the user comes back.
        fillCarInfo();
        fillSelectedDate();
    }

    /**
     * Gallery access is requested behind the storage permission. Denial shows the shared
     * permission message and no picker opens.
     */
    private void pickImageFromGallery() {
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(intent, ""), pickRequestCode);
            }

            @Override
            public void onDenied(String[] permissions) {
                showPermissionDenied();
            }
        });
    }

    /**
     * The camera needs both storage and camera permissions. The photo goes to a new file in the
     * public pictures folder, named by the current millisecond time.
     */
    private void captureImage() {
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.format("%s.jpg", System.currentTimeMillis()));
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(getApplicationContext(), getString(R.string.file_provider_authority), file);
                } else {
                    imageUri = Uri.fromFile(file);
                }

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // photoView keeps the plain file Uri, because this app reads the file directly
                // once the camera returns.
                photoView.setSdFileUrl(Uri.fromFile(file));
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, cameraRequestCode);
            }

            @Override
            public void onDenied(String[] permissions) {
                showPermissionDenied();
            }
        });
    }

    /**
     * Turns a start date and a count of units into the end date in yyMMdd form, picking how far to
     * move by the unit code. For example, unit "3" with buyNums 2 passes 14 in addDate's third
     * slot, while unit "6" with buyNums 2 passes 6 in its second slot.
     */
    private String calcEndDate(String unit, String beginDate, int buyNums) {
        String targetDate = "";
        // Units "2" and "3" move the third addDate argument, by buyNums and by buyNums times 7.
        // Units "4", "6" and "7" move the second, by 1, 3 and 6 times buyNums. Unit "5" moves the
        // first.
        if (unit.equals("2")) {
            targetDate = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(beginDate), 0, 0, buyNums), "yyMMdd");
        } else if (unit.equals("3")) {
            targetDate = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(beginDate), 0, 0, buyNums * 7), "yyMMdd");
        } else if (unit.equals("4")) {
            targetDate = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(beginDate), 0, buyNums, 0), "yyMMdd");
        } else if (unit.equals("5")) {
            targetDate = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(beginDate), buyNums, 0, 0), "yyMMdd");
        } else if (unit.equals("6")) {
            targetDate = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(beginDate), 0, buyNums * 3, 0), "yyMMdd");
        } else if (unit.equals("7")) {
            targetDate = DateUtils.formatDate(DateUtils.addDate(DateUtils.parseDate(beginDate), 0, buyNums * 6, 0), "yyMMdd");
        } else {
            // Any other unit code, including one not listed above, just reformats the start date,
            // so the range ends where it starts.
            targetDate = DateUtils.formatStringDate(beginDate, "yyMMdd");
        }

        return targetDate;
    }

    /**
     * Fetches the park's contact details and offers them in a dialog. The RentInfoApi is built on
     * first use and shared with fetchRentDetail.
     */
    private void dialServicePhone(String parkId) {

        if (rentRequest == null) {
            rentRequest = new RentInfoApi(appData, apiClient);
        }

        showDefaultLoading(false);

        rentRequest.getParkSetInfo(parkId, new RentInfoApi.ParkInfoCallback() {
            @Override
            public void onParkInfo(String code, String msg, String contact) {

                // The reply can arrive after the user has left. Showing dialogs on a finishing
                // activity is skipped.
                if (isFinishing())
                    return;

                dismissLoading();

                // Only code "0" with a non-empty contact counts as success. Any other reply reuses
                // the onFailure path, so both cases end in the same fallback dialog.
                if (!code.equals("0") || StringUtils.isEmptyOrNull(contact)) {
                    onFailure("");
                    return;
                }

                showDialogWithButton(String.format("", contact), 1);
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append(" msg --- ").append(msg);

                if (isFinishing())
                    return;

                dismissLoading();

                // The fallback dialog's right button opens the system dialer with a fixed Uri
                // instead of calling it directly, so no call permission is needed.
                EasyAlertDialog dialog = new EasyAlertDialog(LRUserSubmitActivity.this, 0);
                dialog.setMessage("").setOperationListener(new EasyAlertDialog.OperationCallback() {
                    @Override
                    public void onLeft(EasyAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRight(EasyAlertDialog dialog) {
                        dialog.dismiss();
                        Uri uri = Uri.parse("");
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }).show();
            }
        });
    }

    /**
     * Remembers the tapped image slot as photoView before asking for the source. Later camera or
     * gallery results are always written to the slot tapped last.
     */
    private void showImageSourceDialog(View layout) {
        photoView = (LRImageView) layout;
        String[] options = new String[]{"", "", ""};

        AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
        builder.setTitle("");
        builder.setItems(options, (dialog, which) -> onImageSourceChosen(dialog, which));
        builder.create();
        builder.show();
    }

    /**
     * Choice 0 opens the camera and choice 1 the gallery. Any other index, such as the third
     * option, only closes the dialog.
     */
    private void onImageSourceChosen(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == 0) {
            captureImage();
        }

        if (which == 1) {
            pickImageFromGallery();
        }
    }

    /**
     * Sends the server-signed payment parameters to the PayManager method that matches the channel
     * id. The outcome comes back through SubmitPayCallback.
     */
    private void payByChannel(
            int payChannelId,
            String secuParam,
            String prPayId) {

        // Both objects may already exist from an earlier attempt or from submitOrder. They are
        // reused so the callback wired into the manager stays the one that updates this screen.
        if (payCallback == null) {
            payCallback = new SubmitPayCallback();
        }

        if (payHelper == null) {
            payHelper = new PayManager();
            payHelper.setCallback(payCallback);
        }

        // A channel id that matches no case starts no payment, and the callback is not called.
        switch (payChannelId) {
            case 3001:
                payHelper.payWeChat(secuParam, LRUserSubmitActivity.this);
                break;
            case 3012:
                payHelper.payCmbApp(secuParam, LRUserSubmitActivity.this);
                break;
            case 3022:
                payHelper.payUnionPay(secuParam, LRUserSubmitActivity.this);
                break;
            case 3030:
                payHelper.payAlipay(secuParam, LRUserSubmitActivity.this);
                break;
            case 3048:
                // Channel 3048 does not launch an SDK with secuParam. It only asks the manager to
                // look up the payment state for prPayId after a delay, and the answer arrives in
                // onQueryResult.
                payHelper.queryPayStateAfterDelay(LRUserSubmitActivity.this, prPayId);
                break;
            case 30221:
                payHelper.payUnionPaySe(secuParam, LRUserSubmitActivity.this);
                break;
            case 3019:
                payHelper.payByBankSdk(secuParam, LRUserSubmitActivity.this);
                break;
            case 3020:
                payHelper.paySnPay(secuParam, LRUserSubmitActivity.this);
                break;
        }
    }

    /**
     * Called by the pay list whenever the user picks a payment way. The value is read only when
     * the next order is built.
     */
    public void setPayChannel(String payChannel) {
        new StringBuilder().append("payChannel --- ").append(payChannel);
        this.payChannel = payChannel;
    }

    /**
     * Writes the owner row and plate row from the carInfoData extra. It runs on restart, after the
     * car info screen may have changed it, and from bindRentDetail.
     */
    private void fillCarInfo() {
        if (app.getExtras().containsKey("carInfoData")) {
            LRUserCarInfoData infoData = (LRUserCarInfoData) app.getExtras().get("carInfoData");
            if (infoData == null)
                return;

            new StringBuilder().append("").append(infoData.getCarNum().size());

            // A missing name keeps the "please add owner name" prompt visible, with the phone in
            // front when one exists. A name without a phone shows the name alone.
            if (StringUtils.isEmptyOrNull(infoData.getUserName())) {
                SpannableBuilder builder = new SpannableBuilder();
                if (!StringUtils.isEmptyOrNull(infoData.getPhone())) {
                    builder.appendColoredSized(infoData.getPhone(), "#222222", R.dimen.w_dp_15);
                    builder.appendColoredSized(" | ", "#222222", R.dimen.w_dp_15);
                }
                builder.appendColoredSized("请补充车主姓名", "#ffaa57", R.dimen.w_dp_15);
                findTextById(R.id.lr_user_submit_phone_name, builder);
            } else if (StringUtils.isEmptyOrNull(infoData.getPhone())) {
                findTextById(R.id.lr_user_submit_phone_name, infoData.getUserName());
            } else {
                findTextById(R.id.lr_user_submit_phone_name, String.format("", infoData.getPhone(), infoData.getUserName()));
            }

            // Only the first three plates are shown, each masked in the middle. A list of four or
            // more shows the same three-plate text as a list of three, and an empty list leaves
            // the row unchanged.
            if (infoData.getCarNum().size() == 1) {
                findTextById(R.id.lr_user_submit_carNm, StringUtils.maskIdMiddle(infoData.getCarNum().get(0)));
            }

            if (infoData.getCarNum().size() == 2) {
                findTextById(R.id.lr_user_submit_carNm,
                        String.format("", StringUtils.maskIdMiddle(infoData.getCarNum().get(0)), StringUtils.maskIdMiddle(infoData.getCarNum().get(1))));
            }

            if (infoData.getCarNum().size() >= 3) {
                findTextById(R.id.lr_user_submit_carNm,
                        String.format("", StringUtils.maskIdMiddle(infoData.getCarNum().get(0)),
                                StringUtils.maskIdMiddle(infoData.getCarNum().get(1)),
                                StringUtils.maskIdMiddle(infoData.getCarNum().get(2))));
            }
        }
    }

    /**
     * Applies the date picker's result: count, dates and amount. It then resets the pay list limit
     * and the button state, since the price may have changed.
     */
    private void fillSelectedDate() {
        if (app.getExtras().containsKey("selectDateInfo")) {
            LRSelectDateInfo dateInfo = (LRSelectDateInfo) app.getExtras().get("selectDateInfo");
            if (dateInfo == null)
                return;

            // The picked count replaces buyCount, so both buttons and submitRent use it. For
            // example, a count of 3 with a unit amount of 100.00 gives totalAmount as the product,
            // 300.00.
            buyCount = String.valueOf(dateInfo.getBuyNums());
            totalAmount = DecimalUtils.multiplyToString(buyCount, dateInfo.getAmount());

            startDate = DateUtils.formatStringDate(dateInfo.getSelectStartDt(), "");
            endDate = DateUtils.formatStringDate(dateInfo.getSelectEndDt(), "");

            // the shown end date is one second before the stored end date
            findTextById(R.id.lr_user_submit_date, String.format("", startDate,
                    DateUtils.formatDate(new Date(DateUtils.parseTimeMillis(endDate) - 1000L), "")));

            payListController.setAmountLimit(totalAmount);
            refreshSubmitButtons();
        }
    }

    /**
     * Reloads the rental detail from the server, then rebuilds the whole screen. submitOrder calls
     * it after a sub code 501 rejection.
     */
    private void fetchRentDetail(String parkId, String rentId, String rentUserId, String isRenew) {
        if (rentRequest == null) {
            rentRequest = new RentInfoApi(appData, apiClient);
        }

        showDefaultLoading(false);

        rentRequest.getRentDetail(parkId, rentId, isRenew, rentUserId, "", new RentInfoApi.RentDetailCallback() {
            @Override
            public void onRentDetail(String code, String msg, RentDetailData detailData) {
                dismissLoading();
                // Code "1" shows the server message. Code "0" rebinds, and any other code only
                // shows a toast, keeping the current detail.
                if (code.equals("1")) {
                    showDialogWithButton(msg, 1);
                } else if (code.equals("0")) {
                    // Park, owner and plate values are copied from the detail on screen onto the
                    // new one, so they stay the same across the reload.
                    detailData.setCarNum(rentDetailData.getCarNum());
                    detailData.setParkId(rentDetailData.getParkId());
                    detailData.setParkName(rentDetailData.getParkName());
                    detailData.setPhone(rentDetailData.getPhone());
                    detailData.setRentUserId(rentDetailData.getRentUserId());

                    // The new detail also replaces the extras entry, so screens that read
                    // "rentDetailData" later see the refreshed copy.
                    LRUserSubmitActivity.this.app.putExtra("rentDetailData", detailData);

                    rentDetailData = detailData;
                    userInfoView.loadExtraInfo(rentDetailData.getPmRentExtrainfoVos(), rentDetailData.getPmCustomOrderdataVos());
                    if (rentDetailData.getPmRentExtrainfoVos().size() == 0) {
                        userInfoView.setVisibility(View.GONE);
                    } else {
                        userInfoView.setVisibility(View.VISIBLE);
                    }
                    bindRentDetail(rentDetailData);
                } else {
                    showToast("");
                }
            }

            @Override
            public void onFailure(String msg) {
                new StringBuilder().append(" msg --- ").append(msg);

                dismissLoading();
                showNetworkError();
            }
        });
    }

    /**
     * Fills every part of the screen from one detail and resets the selection to the minimum
     * purchase. The last step refreshes the buttons, so the pay list and both buttons must be
     * assigned first.
     */
    private void bindRentDetail(RentDetailData detailData) {

        // Clears the child-screen entries from any earlier binding. Without this, stale owner or
        // date choices would survive a reload.
        app.getExtras().remove("selectDateInfo");
        app.getExtras().remove("carInfoData");

        RentDetailVO vo = detailData.getRentDetailVO();
        findTextById(R.id.lr_user_submit_name, vo.getName());

        findViewById(R.id.lr_user_submit_phone_name_image).setVisibility(View.VISIBLE);

        // When the server already knows the card user, its data becomes carInfoData and the edit
        // marker is hidden. Otherwise the row shows the detail's phone, the name prompt and the
        // masked plate.
        if (detailData.getCardUserInfoData() != null) {

            app.getExtras().put("carInfoData", detailData.getCardUserInfoData());
            findViewById(R.id.lr_user_submit_phone_name_image).setVisibility(View.GONE);
            fillCarInfo();

        } else {
            SpannableBuilder builder = new SpannableBuilder();
            builder.appendColoredSized(detailData.getPhone(), "#222222", R.dimen.w_dp_15);
            builder.appendColoredSized(" | ", "#222222", R.dimen.w_dp_15);
            builder.appendColoredSized("请补充车主姓名", "#ffaa57", R.dimen.w_dp_15);
            findTextById(R.id.lr_user_submit_phone_name, builder);
            findTextById(R.id.lr_user_submit_carNm, StringUtils.maskIdMiddle(detailData.getCarNum()));
        }

        // A renewal always starts at canPayStartDate. A new purchase starts at whichever is later,
        // canPayStartDate or today: a future start date is kept, and a past one is replaced by
        // today.
        if (detailData.isRenew()) {
            startDate = DateUtils.formatStringDate(vo.getCanPayStartDate(), "yyMMdd");
        } else {
            if (DateUtils.parseTimeMillis(vo.getCanPayStartDate()) > new Date().getTime()) {
                startDate = DateUtils.formatStringDate(vo.getCanPayStartDate(), "yyMMdd");
            } else {
                startDate = DateUtils.formatDate(new Date(), "yyMMdd");
            }
        }

        // The initial selection is the minimum count, and the end date is worked out from it. For
        // example, unit "2" with a minimum count of 1 moves the start by 1 in addDate's third
        // slot.
        buyCount = vo.getBuyMinCount();

        endDate = calcEndDate(vo.getUnit(), startDate, StringUtils.toInt(vo.getBuyMinCount()));
        totalAmount = DecimalUtils.multiplyToString(buyCount, vo.getAmount());

        // the shown end date is one second before the stored end date
        findTextById(R.id.lr_user_submit_date, String.format("", startDate,
                DateUtils.formatDate(new Date(DateUtils.parseTimeMillis(endDate) - 1000L), "")));

        View agreementLayout = findViewById(R.id.lr_user_submit_agreement_layout);
        View agreementLayout2 = findViewById(R.id.lr_user_submit_agreement_layout2);

        // The agreement rows and checkboxes are wired only when the detail has an agreement title.
        // refreshSubmitButtons checks the boxes under that same condition, so they are never read
        // while unassigned.
        if (StringUtils.isEmptyOrNull(rentDetailData.getRentAgreementTitle())) {
            agreementLayout.setVisibility(View.GONE);
            agreementLayout2.setVisibility(View.GONE);
        } else {
            agreementLayout.setVisibility(View.VISIBLE);
            agreementLayout2.setVisibility(View.VISIBLE);

            agreementLayout.setOnClickListener(this);
            agreementLayout2.setOnClickListener(this);
            agreementCheckBox = findViewById(R.id.lr_user_submit_agreement);
            agreementCheckBox2 = findViewById(R.id.lr_user_submit_agreement2);

            SpannableBuilder builder = new SpannableBuilder();
            builder.appendColored("", "#999999");
            builder.appendColored(String.format("", rentDetailData.getRentAgreementTitle()), "#222222");
            findTextById(R.id.lr_user_submit_agreement_text2, builder)
                    .setOnClickListener(this);
            findTextById(R.id.lr_user_submit_agreement_text, builder)
                    .setOnClickListener(this);
        }

        // isAuditBeforePay "0" shows the audit notice and hides the payment section. Any other
        // value shows payment.
        if (vo.getIsAuditBeforePay().equals("0")) {
            findViewById(R.id.lr_user_submit_isAuditBeforePay).setVisibility(View.VISIBLE);
            findViewById(R.id.lr_user_submit_pay_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lr_user_submit_isAuditBeforePay).setVisibility(View.GONE);
            findViewById(R.id.lr_user_submit_pay_layout).setVisibility(View.VISIBLE);
        }

        LinearListLayout payContainer = findViewById(R.id.lr_user_submit_pay_list);
        // A new pay list is built for each binding. It loads the channels from the detail's JSON
        // and gets the real balance as its amount.
        payListController = new PayWayListView(payContainer);
        payListController.setOnPayWaySelectedListener(channel -> setPayChannel(channel));
        payListController.loadPayWayList(detailData.getPayWayListJson());
        payListController.setAmount(detailData.getRealBalance());

        if (!StringUtils.isEmptyOrNull(detailData.getRentSetTips())) {
            findTextById(R.id.lr_user_submit_rentSetTips, detailData.getRentSetTips())
                    .setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lr_user_submit_rentSetTips).setVisibility(View.GONE);
        }

        payButton = findViewById(R.id.lr_user_submit_payBut);
        payButton.setOnClickListener(this);

        submitButton = findViewById(R.id.lr_user_submit_but);
        submitButton.setOnClickListener(this);

        if (!StringUtils.isEmptyOrNull(vo.getContent())) {
            findViewById(R.id.lr_submit_rentContent_layout).setVisibility(View.VISIBLE);
            findTextById(R.id.lr_submit_rentContent, vo.getContent());
        } else {
            findViewById(R.id.lr_submit_rentContent_layout).setVisibility(View.GONE);
        }

        // Runs last, so the amount limit and the button state reflect the minimum-count price set
        // above.
        payListController.setAmountLimit(totalAmount);
        refreshSubmitButtons();
    }

    /**
     * Updates the pay button label with totalAmount, then decides whether both buttons are
     * enabled. Both are disabled while the pay list is still on its default list, or while a
     * required agreement box is unchecked.
     */
    private void refreshSubmitButtons() {

        payButton.setText(String.format("", totalAmount));

        if (payListController.isUsingDefaultList()) {
            payButton.setEnabled(false);
            submitButton.setEnabled(false);
            return;
        }

        if (!StringUtils.isEmptyOrNull(rentDetailData.getRentAgreementTitle())) {
            if (!agreementCheckBox.isChecked() || !agreementCheckBox2.isChecked()) {
                payButton.setEnabled(false);
                submitButton.setEnabled(false);
                return;
            }
        }

        payButton.setEnabled(true);
        submitButton.setEnabled(true);
    }

    /**
     * 检查是否开通了自动还款功能
     */
    private void checkAutoPayThenSubmit(final InfoPost[] posts) {
        // The auto-pay check runs only for channel 3048. Every other channel goes straight to
        // submitOrder with the same posts.
        if (payChannel.equals(String.valueOf(3048))) {

            showLoading("", false);

            InfoPost post = new InfoPost();
            post.setCommand("wallet");
            post.setMethod("getAutoPayState");
            post.setSignType(String.valueOf(3048));
            post.setUserId(appData.getUserId());
            post.setTopic(appData.getTopic());

            apiClient.request(
                    "https://mapi.parking.example/tcserver/gateway", new InfoPost[]{post},
                    new ResponseCallback() {

                        @Override
                        public void onFailure(String errorInfo) {
                            dismissLoading();
                            showNetworkError();
                        }

                        @Override
                        public void onSuccess(String info) {
                            // isSuccess "0" with signState "true" moves on to the order and keeps
                            // the loading shown. If not signed, the user is sent to add a bank
                            // card and no order is sent.
                            AutoPayState state = JsonUtils.fromJson(info, AutoPayState.class);
                            String isSuccess = state.getIsSuccess();

                            switch (isSuccess) {
                                case "0":
                                    if (state.getSignState().equals("true")) {
                                        submitOrder(posts);
                                    } else {
                                        dismissLoading();
                                        startClass(AddBankCardActivity.class);
                                    }
                                    break;
                                case "1":
                                    showToast(state.getErrorMSG());
                                    dismissLoading();
                                    break;
                                default:
                                    showToast("");
                                    dismissLoading();
                            }
                        }

                    });
        } else {
            submitOrder(posts);
        }
    }


    /**
     * 提交租赁订单
     */
    private void submitOrder(final InfoPost[] posts) {

        // For channel 3048 the plain loading indicator is swapped for the GIF dialog. Every later
        // outcome cancels that dialog, whether through this method or through SubmitPayCallback.
        if (payChannel.equals(String.valueOf(3048))) {
            dismissLoading();
            loadingDialog = new GifLoadingDialog(this);
            loadingDialog.show();
        } else {
            showDefaultLoading(false);
        }

        apiClient.request("https://mapi.parking.example/tcserver/gateway", posts, new ResponseCallback() {

            @Override
            public void onSuccess(String info) {
                dismissLoading();
                new StringBuilder().append("").append(info);

                String errorMSG = getJsonValue(info, "errorMSG");
                String isSuccess = getJsonValue(info, "isSuccess");
                // A batched response nests each command's result under its own key, such as
                // rentV2_pay, rentV2_buy or rentV2_renew.
                String rentPay = getJsonValue(info, "rentV2_pay");

                ClientBackInfo backInfo = null;
                String rentBuy = getJsonValue(info, "rentV2_buy");
                String rentRenew = getJsonValue(info, "rentV2_renew");

                // The order result is taken from the buy result, else from the renew result, else
                // from the whole response.
                if (!StringUtils.isEmptyOrNull(rentBuy)) {
                    backInfo = JsonUtils.fromJson(rentBuy, ClientBackInfo.class);
                } else {
                    if (!StringUtils.isEmptyOrNull(rentRenew)) {
                        backInfo = JsonUtils.fromJson(rentRenew, ClientBackInfo.class);
                    } else {
                        backInfo = JsonUtils.fromJson(info, ClientBackInfo.class);
                    }
                }

                // isSuccess "0" means the order was accepted. A pay result is present only when
                // the pay post was sent with it.
                switch (backInfo.getIsSuccess()) {
                    case "0":
                        if (!StringUtils.isEmptyOrNull(rentPay)) {
                            PayModel payModel = JsonUtils.fromJson(rentPay, PayModel.class);
                            String secuParam = getJsonValue(rentPay, "secuParam");
                            new StringBuilder().append(" secuParam --- ").append(secuParam);

                            if (payCallback == null) {
                                payCallback = new SubmitPayCallback();
                            }

                            if (payModel.getIsSuccess().equals("0")) {
                                // payState "1" is handled as already paid and goes straight to
                                // success. "0" starts the channel SDK. Any other state is reported
                                // as a failure on the chosen channel.
                                if (payModel.getPayState().equals("1")) {
                                    if (loadingDialog != null) {
                                        loadingDialog.cancelDialog();
                                        loadingDialog = null;
                                    }
                                    payCallback.onSuccess(StringUtils.toInt(payChannel));
                                } else if (payModel.getPayState().equals("0")) {
                                    payByChannel(StringUtils.toInt(payChannel), secuParam, payModel.getPrPayId());
                                } else {
                                    payCallback.onFailure(StringUtils.toInt(payChannel), "");
                                }
                            } else if (payModel.getIsSuccess().equals("1")) {
                                if (loadingDialog != null) {
                                    loadingDialog.cancelDialog();
                                    loadingDialog = null;
                                }
                                showDialogWithButton(payModel.getErrorMSG(), 1)
                                        .setDismissListener(di -> {
                                            ActivityStack.getInstance().finishClass(LRUserInputActivity.class);
                                            ActivityStack.getInstance().finishClass(LRSelectListActivity.class);
                                            ActivityStack.getInstance().finishClass(LRUserCarLRentListActivity.class);
                                            ActivityStack.getInstance().finishClass(LRUserCardInfoActivity.class);
                                            startClass(LRUserCardListActivity.class);
                                            finish();
                                        });
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.cancelDialog();
                                    loadingDialog = null;
                                }
                                showToast("");
                                ActivityStack.getInstance().finishClass(LRUserInputActivity.class);
                                ActivityStack.getInstance().finishClass(LRSelectListActivity.class);
                                ActivityStack.getInstance().finishClass(LRUserCarLRentListActivity.class);
                                ActivityStack.getInstance().finishClass(LRUserCardInfoActivity.class);
                                startClass(LRUserCardListActivity.class);
                                finish();
                            }
                        } else {
                            // With no pay result, only the order was sent. A confirmation dialog
                            // is shown, and this screen closes once it is dismissed.
                            if (loadingDialog != null) {
                                loadingDialog.cancelDialog();
                                loadingDialog = null;
                            }
                            showDialogWithButton("", 4)
                                    .setDismissListener(di -> finish());
                        }
                        break;
                    case "1":
                        if (loadingDialog != null) {
                            loadingDialog.cancelDialog();
                            loadingDialog = null;
                        }
                        // Sub code 501 reloads the rental detail after the message, so the screen
                        // shows the server's current terms. Other rejections only show the
                        // message.
                        if (backInfo.getSubCode().equals("501")) {
                            showDialogWithButton(backInfo.getErrorMSG(), 1)
                                    .setDismissListener(di -> {
                                        RentDetailVO vo = rentDetailData.getRentDetailVO();
                                        fetchRentDetail(rentDetailData.getParkId(),
                                                vo.getRentId(),
                                                rentDetailData.getRentUserId(),
                                                rentDetailData.isRenew() ? "1" : "0");
                                    });
                        } else {
                            showDialogWithButton(backInfo.getErrorMSG(), 1);
                        }
                        break;
                    default:
                        if (loadingDialog != null) {
                            loadingDialog.cancelDialog();
                            loadingDialog = null;
                        }
                        showToast("");
                }
            }

            @Override
            public void onFailure(String error) {
                if (loadingDialog != null) {
                    loadingDialog.cancelDialog();
                    loadingDialog = null;
                }
                dismissLoading();
                new StringBuilder().append(" msg --- ").append(error);
                showNetworkError();
            }
        });
    }


    /**
     * Builds the order post and, when needPay is set, a pay post that goes with it. It checks the
     * owner details, shows any audit tips for confirmation, then hands off to the auto-pay check.
     */
    private void submitRent(boolean isRenew,
                            boolean needPay,
                            String cardId,
                            String buyNums,
                            String selectStartDt,
                            String selectEndDt) {

        // 先生成订单
        selectStartDt = String.format("", DateUtils.formatStringDate(selectStartDt, ""), DateUtils.formatStringDate(rentDetailData.getRentDetailVO().getCanPayStartDate(), ""));
        // Both dates are rebuilt from the selected value together with canPayStartDate before they
        // go into the post.
        selectEndDt = String.format("", DateUtils.formatStringDate(selectEndDt, ""), DateUtils.formatStringDate(rentDetailData.getRentDetailVO().getCanPayStartDate(), ""));

        RentDetailVO vo = rentDetailData.getRentDetailVO();
        Object extInfo = userInfoView.getExtInfoMap();
        String extInfoJson = JsonUtils.toJson(extInfo);
        LRUserCarInfoData infoData;
        // Owner data comes from carInfoData when it exists. Otherwise infoData stays null, and the
        // post keeps only the detail's plate and no name.
        if (app.getExtras().containsKey("carInfoData")) {
            infoData = (LRUserCarInfoData) app.getExtras().get("carInfoData");
        } else {
            infoData = null;
        }

        InfoPost rentPost = new InfoPost();
        rentPost.setCardId(cardId);
        rentPost.setRentId(vo.getRentId());
        rentPost.setRentVersion(vo.getVersionId());
        rentPost.setRentUserId(rentDetailData.getRentUserId());
        // The detail's single plate is the default. When owner data exists, its plate list
        // replaces it: brackets and double quotes are stripped from the JSON array text, leaving
        // the comma-separated items.
        rentPost.setCarNums(rentDetailData.getCarNum());
        if (infoData != null) {
            rentPost.setName(infoData.getUserName());

            // The amount is recomputed as unit amount times buyNums, separately from totalAmount.
            // The pay post reuses this figure.
            String carNum = JsonUtils.toJson(infoData.getCarNum());
            carNum = carNum.replace("[", "");
            carNum = carNum.replace("]", "");
            carNum = carNum.replace("\"", "");
            rentPost.setCarNums(carNum);
        }
        rentPost.setRentPhone(rentDetailData.getPhone());
        rentPost.setBuyNums(buyNums);
        rentPost.setStartDt(selectStartDt);
        rentPost.setEndDt(selectEndDt);
        rentPost.setAmount(DecimalUtils.multiplyToString(vo.getAmount(), buyNums));
        rentPost.setExtInfo(extInfoJson);
        rentPost.setUserId(appData.getUserId());
        rentPost.setTopic(appData.getTopic());
        rentPost.setPhone(appData.getString("phone"));
        rentPost.setCommand("rentV2");
        rentPost.setMethod(isRenew ? "renew" : "buy");

        // A missing owner name, plate or phone stops here with a prompt, before any request is
        // built or sent.
        if (StringUtils.isEmptyOrNull(rentPost.getName())
                || StringUtils.isEmptyOrNull(rentPost.getCarNums())
                || StringUtils.isEmptyOrNull(rentPost.getRentPhone())) {
            showDialogWithButton("请补充车主信息", 2);
            return;
        }

        // 支付
        InfoPost payPost = new InfoPost();
        payPost.setUserId(appData.getUserId());
        payPost.setTopic(appData.getTopic());
        payPost.setReturnUrl("http://http.pay.returnurl.finish/");
        payPost.setCommand("rentV2");
        payPost.setMethod("pay");
        payPost.setAmount(rentPost.getAmount());
        // The pay post's order id is a path into the buy or renew result that matches rentPost's
        // method, not a concrete id.
        if (isRenew) {
            payPost.setOmPrOrderId("$.rentV2_renew.omPrOrderId");
        } else {
            payPost.setOmPrOrderId("$.rentV2_buy.omPrOrderId");
        }
        payPost.setPayChannel(payChannel);
        payPost.setPhone(appData.getString("phone"));

        final InfoPost[] posts;
        // Without needPay, only the order is sent, and submitOrder then takes its no-payment
        // branch.
        if (needPay) {
            posts = new InfoPost[]{rentPost, payPost};
        } else {
            posts = new InfoPost[]{rentPost};
        }

        vo = rentDetailData.getRentDetailVO();

        // Audit tips are shown for confirmation only when the rental does not need audit and the
        // tips are non-empty. Cancelling sends nothing.
        if (!vo.getNeedAudit().equals("1") && !StringUtils.isEmptyOrNull(vo.getAuditTips())) {
            EasyAlertDialog dialog = new EasyAlertDialog(LRUserSubmitActivity.this, 0);
            dialog.setMessage(vo.getAuditTips()).setLeftText("").setRightText(needPay ? "" : "").setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onLeft(EasyAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRight(EasyAlertDialog dialog) {
                    dialog.dismiss();
                    checkAutoPayThenSubmit(posts);
                }
            }).show();
        } else {
            checkAutoPayThenSubmit(posts);
        }
    }

    /**
     * Handles payment outcomes for this screen. Each handler first cancels the GIF dialog if one
     * is showing. Success, failure and exception end the rental flow, and error and query results
     * leave the user on this screen.
     */
    private class SubmitPayCallback extends PayCallback {

        /**
         * An exception during payment is treated as final. After the dialog is dismissed, the flow
         * screens are closed and the card list is opened.
         */
        @Override
        public void onException(Exception exception) {
            if (loadingDialog != null) {
                loadingDialog.cancelDialog();
                loadingDialog = null;
            }
            dismissLoading();
            showDialogWithButton("", 6)
                    .setDismissListener(di -> {
                        ActivityStack.getInstance().finishClass(LRUserInputActivity.class);
                        ActivityStack.getInstance().finishClass(LRSelectListActivity.class);
                        ActivityStack.getInstance().finishClass(LRUserCarLRentListActivity.class);
                        ActivityStack.getInstance().finishClass(LRUserCardInfoActivity.class);
                        startClass(LRUserCardListActivity.class);
                        finish();
                    });
        }

        @Override
        public void onFailure(int payChannel, String message) {
            if (loadingDialog != null) {
                loadingDialog.cancelDialog();
                loadingDialog = null;
            }
            dismissLoading();
            showDialogWithButton(message, 6)
                    .setDismissListener(di -> {
                        ActivityStack.getInstance().finishClass(LRUserInputActivity.class);
                        ActivityStack.getInstance().finishClass(LRSelectListActivity.class);
                        ActivityStack.getInstance().finishClass(LRUserCarLRentListActivity.class);
                        ActivityStack.getInstance().finishClass(LRUserCardInfoActivity.class);
                        startClass(LRUserCardListActivity.class);
                        finish();
                    });
        }

        @Override
        public void onSuccess(int payChannel) {
            if (loadingDialog != null) {
                loadingDialog.cancelDialog();
                loadingDialog = null;
            }
            new StringBuilder().append(" 支付成功 payChannel --- ").append(payChannel);

            dismissLoading();
            showDialogWithButton("", 4)
                    .setDismissListener(di -> {
                        ActivityStack.getInstance().finishClass(LRUserInputActivity.class);
                        ActivityStack.getInstance().finishClass(LRSelectListActivity.class);
                        ActivityStack.getInstance().finishClass(LRUserCarLRentListActivity.class);
                        ActivityStack.getInstance().finishClass(LRUserCardInfoActivity.class);
                        startClass(LRUserCardListActivity.class);
                        finish();
                    });
        }

        /**
         * An error shows a tip but keeps this screen open, so the user can try again.
         */
        @Override
        public void onError(Exception exception) {
            if (loadingDialog != null) {
                loadingDialog.cancelDialog();
                loadingDialog = null;
            }
            showTipDialog("", 1);
        }

        @Override
        public void onStart2() {
            showDefaultLoading(false);
        }

        /**
         * Receives the delayed state query that channel 3048 started. isSuccess "1" shows the
         * server's message, and any other value shows a toast.
         */
        @Override
        public void onQueryResult(String remote) {
            if (loadingDialog != null) {
                loadingDialog.cancelDialog();
                loadingDialog = null;
            }

            ResultsJson json = JsonUtils.fromJson(remote, ResultsJson.class);

            if ("1".equals(json.getIsSuccess())) {
                showTipDialog(json.getErrorMSG(), 1);
            } else {
                showToast("");
            }
        }
    }
}
