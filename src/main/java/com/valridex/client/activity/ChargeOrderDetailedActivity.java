/*
 * Shows the details of one charging order. onCreate reads the order id and gun code from the
 * launching intent, attaches item factories to three LinearListLayouts, and requests the order
 * detail from the gateway. When the response flag is "0", bindChargeOrderDetail fills the deposit,
 * power-fee, occupancy, service and payment sections and hands each list its records; when it is
 * "1", the server's error message is shown. Header rows collapse or expand their lists with a
 * rotating arrow. Tapping a power record or the occupancy arrow fetches a fee breakdown and shows
 * it in a ChargeFeeDialog, kept in one shared field that each new fetch and onDestroy dismiss.
 */
package com.valridex.client.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.FeeTollVo;
import com.valridex.client.model.FeeTollVoData;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OmChargeAdvancedVo;
import com.valridex.client.model.OmChargeAdvancedVoData;
import com.valridex.client.model.OmChargePowerVo;
import com.valridex.client.model.OmDepositVos;
import com.valridex.client.model.OmPayVo;
import com.valridex.client.view.LinearListLayout;

import app.base.BaseTemplateActivity;
import app.ui2.ChargeFeeDialog;
import app.ui2.EasyAlertDialog;

import http.ApiClient;
import callback.ResponseCallback;

import json.JsonUtils;

import util.DateUtils;
import util.DecimalUtils;
import util.StringUtils;

/**
 * Implements OnClickListener so one onClick serves two links: the fee-standard link registered in
 * onCreate and the power header registered in bindChargeOrderDetail.
 */
public class ChargeOrderDetailedActivity extends BaseTemplateActivity implements View.OnClickListener{

    /**
     * Created in onCreate before the first request; every loader posts through it.
     */
    private ApiClient apiClient;
    /**
     * Read from the "chargeGunCode" intent extra and passed on when opening
     * ChargeFeeStandardActivity.
     */
    private String chargeGunCode;
    /**
     * Order id from the "omChargeId" extra. It is used for the detail request and the
     * occupancy/service fee request, and it is passed to ChargeFeeStandardActivity under the
     * different key "chargeOrderId".
     */
    private String omChargeId;

    /**
     * These three list layouts are looked up and given their item factories in onCreate;
     * bindChargeOrderDetail replaces their data and rebuilds their rows on each successful load.
     */
    private LinearListLayout depositListLayout; // 押金付款
    private LinearListLayout chargePowerListLayout; // 充电电费
    private LinearListLayout payListLayout; // 其他支付

    /**
     * 载入充电详情
     * @param chargeGunCode
     * @param chargeOrderId
     */
    private void loadChargeOrderDetail(String chargeGunCode, String chargeOrderId) {

        // The loading indicator stays up until one of the callbacks dismisses it.
        showDefaultLoading(true);

        // The gateway routes on command plus method. The order id travels in the omChargeId field
        // here, while the occupancy fee request below puts the same value in chargeOrderId.
        InfoPost postInfo = new InfoPost();
        postInfo.setOmChargeId(chargeOrderId);

        postInfo.setCommand("chargeOrder");
        postInfo.setMethod("getChargeOrderDetail");

        // User id and topic come from the shared appData on every request.
        postInfo.setUserId(appData.getUserId());
        postInfo.setTopic(appData.getTopic());

        String url = "https://mapi.app.example/tcserver/gateway";

        // The body is a one-element array. The callback can arrive after the user has left, which
        // is why each success handler first checks isFinishing.
        apiClient.post(url, new InfoPost[] { postInfo }, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {

                // Drops responses that arrive once the activity is finishing, so no views are
                // touched on a closing screen.
                if (isFinishing()) return;

                new StringBuilder().append("").append(json);

                dismissLoading();

                // The response is parsed into a wrapper whose isSuccess string picks the branch:
                // "1" shows the server's message, "0" reveals the content, and anything else shows
                // a generic error.
                OmChargeAdvancedVoData vo = JsonUtils.fromJson(json, OmChargeAdvancedVoData.class);

                switch (vo.getIsSuccess()){
                    case "1":
                        showErrorMessage(vo.getErrorMSG());
                        break;
                    case "0":
                        // The root content view was hidden in onCreate and becomes visible only on
                        // success, so a failed load leaves the content hidden behind the error.
                        View view = findViewById(R.id.activity_charge_order_detailed);
                        if (view == null) return;

                        view.setVisibility(View.VISIBLE);

                        // Binding is skipped when the payload lacks the order object, which leaves
                        // the revealed layout with its default values.
                        if (vo.getIsSuccess().equals("0") && vo.getOmChargeAdvancedVo() != null){
                            bindChargeOrderDetail(vo.getOmChargeAdvancedVo());
                        }
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }
            }

            @Override
            public void onFailure(String error) {

                // Failures are ignored when the loader is no longer showing; the two fee loaders
                // below do not check this.
                if (!isLoading()) return;

                new StringBuilder().append("msg --- ").append(error);

                dismissLoading();

                showNetworkError();
            }
        });
    }

    /**
     * One dialog is shared by both fee loaders. Each loader dismisses the dialog on screen before
     * replacing it, so two never stack, and onDestroy closes whatever remains.
     */
    private ChargeFeeDialog feeDialog;

    /**
     * 载入占位费和服务费信息
     */
    private void loadOccupyAndServiceFee() {

        showDefaultLoading(false);

        InfoPost postInfo = new InfoPost();
        // Uses the order-level id, so the occupancy and service fee breakdown covers the whole
        // order rather than one record.
        postInfo.setChargeOrderId(omChargeId);

        postInfo.setCommand("charge");
        postInfo.setMethod("getOccupyAndServiceFeeByOrder");

        postInfo.setUserId(appData.getUserId());
        postInfo.setTopic(appData.getTopic());

        String url = "https://mapi.app.example/tcserver/gateway";

        apiClient.post(url, new InfoPost[] { postInfo }, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {

                if (isFinishing()) return;

                dismissLoading();

                new StringBuilder()
                        .append("\u67e5\u8be2\u5145\u7535\u8ba2\u5355\u7684\u5360\u4f4d\u8d39\u548c\u670d\u52a1\u8d39\u4fe1\u606f --- ")
                        .append(json);

                FeeTollVoData vo = JsonUtils.fromJson(json, FeeTollVoData.class);

                // Same "1"/"0"/other flag handling as the detail request.
                switch (vo.getIsSuccess()){
                    case "1":
                        showErrorMessage(vo.getErrorMSG());
                        break;
                    case "0":

                        if (feeDialog != null && feeDialog.isShowing()){
                            feeDialog.dismiss();
                        }

                        // Passing false selects the mode fed by setFeeDetail; the power-fee loader
                        // passes true and feeds a list instead.
                        feeDialog = new ChargeFeeDialog(ChargeOrderDetailedActivity.this,false);

                        feeDialog.setFeeDetail(vo.getFeeToll());
                        feeDialog.show();
                        break;
                    default:
                        showErrorMessage("");
                        break;
                }

            }

            @Override
            public void onFailure(String error) {

                new StringBuilder().append(" msg --- ").append(error);

                dismissLoading();

                showNetworkError();
            }
        });
    }

    /**
     * 载入电费费用标准
     * @param chargePowerId
     */
    private void loadPowerFeeStandard(String chargePowerId){

        showDefaultLoading(false);

        InfoPost postInfo = new InfoPost();
        // Id of one power record, supplied by the button of the tapped row in the power list.
        postInfo.setChargePowerId(chargePowerId);

        postInfo.setCommand("charge");
        postInfo.setMethod("getPowerFeeTollByPowerOrder");

        postInfo.setUserId(appData.getUserId());
        postInfo.setTopic(appData.getTopic());

        String url = "https://mapi.app.example/tcserver/gateway";

        apiClient.post(url, new InfoPost[] { postInfo }, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {

                if (isFinishing()) return;

                dismissLoading();

                new StringBuilder()
                        .append("\u67e5\u8be2\u5c0f\u5145\u7535\u8ba2\u5355\u7684\u7535\u8d39\u8ba1\u8d39\u6807\u51c6 --- ")
                        .append(json);

                // Unlike the other two responses, this one parses straight into FeeTollVo, which
                // itself carries isSuccess and errorMSG.
                FeeTollVo vo = JsonUtils.fromJson(json, FeeTollVo.class);

                switch (vo.getIsSuccess()){
                    case "1":
                        showErrorMessage(vo.getErrorMSG());
                        break;
                    case "0":

                        if (feeDialog != null && feeDialog.isShowing()){
                            feeDialog.dismiss();
                        }

                        feeDialog = new ChargeFeeDialog(ChargeOrderDetailedActivity.this,true);
                        feeDialog.setPowerFeeList(vo.getPowerFeeTollVos());
                        feeDialog.show();

                        break;
                    default:
                        showErrorMessage("");
                        break;
                }

            }

            @Override
            public void onFailure(String error) {

                new StringBuilder().append(" msg --- ").append(error);

                dismissLoading();

                showNetworkError();
            }
        });

    }

    /**
     * 弹出费用标准, 充电电费列表
     *
     */
    private void onChargePowerDetailClick(OmChargePowerVo vo, View view) {

        // Only the record's omChargePowerId is used; the view is ignored.
        loadPowerFeeStandard(vo.getOmChargePowerId());

    }

    /**
     * 弹出占位费和服务费
     *
     * @param view
     */
    private void onOccupyFeeClick(View view) {

        // The view argument is unused; the request always targets omChargeId.
        loadOccupyAndServiceFee();

    }

    /**
     * 绑定显示充电详细
     * @param vo
     */
    private void bindChargeOrderDetail(OmChargeAdvancedVo vo) {

        // The deposit section is hidden entirely when there are no deposit records.
        // getOmDepositVos is dereferenced directly, so it has to return a list.
        if ( vo.getOmDepositVos().size() == 0){
            findViewById(R.id.charge_order_detailed_b).setVisibility(View.GONE);
        }else{
            findViewById(R.id.charge_order_detailed_b).setVisibility(View.VISIBLE);
            // Running totals start at "0.00", and each deposit's pay and refund amounts are added
            // to them through DecimalUtils as strings. For example, deposits paying "10.00" and
            // "5.50" accumulate a pay total of 15.50.
            String payAmount = "0.00";
            String refundAmount = "0.00";

            for (OmDepositVos deposit : vo.getOmDepositVos()) {
                payAmount = DecimalUtils.addToString(payAmount,deposit.getPayAmount());
                refundAmount = DecimalUtils.addToString(refundAmount,deposit.getRefundAmount());
            }

            findTextById(R.id.charge_detailed_order_serviceAmount,String.format("",payAmount));
            // Setting the data and then calling rebuildItems regenerates the rows via
            // createDepositItemView. The list's visibility is left to the header toggle in
            // onClick.
            depositListLayout.setDataList(vo.getOmDepositVos());
            depositListLayout.rebuildItems();
            ((TextView) findViewById(R.id.charge_order_detailed_refundAmount)).setText(String.format("", refundAmount));
        }

        // Power amounts are summed the same way; with an empty list the total stays "0.00".
        String powerAmount = "0.00";
        for (OmChargePowerVo powerVo : vo.getOmChargePowerVos()) {
            powerAmount = DecimalUtils.addToString(powerAmount,powerVo.getPowerAmount());
        }

        // With power records, the header becomes clickable, the amount view paired with the arrow
        // is shown and the alternate one hidden. Without records, the click listener is removed
        // and the arrow hidden, so the empty list cannot be expanded.
        if (vo.getOmChargePowerVos().size() > 0){
            findViewById(R.id.charge_order_detailed_c_cpvLayout).setOnClickListener(ChargeOrderDetailedActivity.this::onClick);
            findTextById(R.id.charge_order_detailed_c_cpvAmount, String.format("", powerAmount)).setVisibility(View.VISIBLE);
            findViewById(R.id.charge_order_detailed_c_cpvAmoun2).setVisibility(View.GONE);
            findViewById(R.id.charge_order_detailed_c_cpvLayout_image).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.charge_order_detailed_c_cpvLayout).setOnClickListener(null);
            findTextById(R.id.charge_order_detailed_c_cpvAmoun2, String.format("", powerAmount)).setVisibility(View.VISIBLE);
            findViewById(R.id.charge_order_detailed_c_cpvAmount).setVisibility(View.GONE);
            findViewById(R.id.charge_order_detailed_c_cpvLayout_image).setVisibility(View.GONE);
        }

        // Rebuilt even when empty, so rows from an earlier load do not linger.
        chargePowerListLayout.setDataList(vo.getOmChargePowerVos());
        chargePowerListLayout.rebuildItems();

        final LinearLayout occupyAmountLayout = (LinearLayout) findViewById(R.id.charge_order_detailed_c_zwLayoutItem);

        // The start date is formatted from the parsed-date getter. The end row below is hidden
        // when the raw end string is empty or null.
        findTextById(R.id.charge_order_detailed_c_startDT, DateUtils.formatDate(vo.getStartDT_Date(), ""));

        if ( StringUtils.isEmptyOrNull(vo.getEndDT())){
            findViewById(R.id.charge_order_detailed_c_endDTLayout).setVisibility(View.GONE);
        }else{
            findViewById(R.id.charge_order_detailed_c_endDTLayout).setVisibility(View.VISIBLE);
            findTextById(R.id.charge_order_detailed_c_endDT, DateUtils.formatDate(vo.getEndDT_Date(), ""));
        }

        // Occupancy time comes as a long and is formatted as days, hours and minutes.
        findTextById(R.id.charge_order_detailed_c_occupyTime, DateUtils.formatDayHourMinute(vo.getOccupyTime_Long()));
        findTextById(R.id.charge_order_detailed_c_occupyAmount, String.format("", vo.getOccupyAmount()));
        findTextById(R.id.charge_order_detailed_c_reducedAmount, String.format("", vo.getReducedAmount()));
        findTextById(R.id.charge_order_detailed_c_line_b_occupyAmount, String.format("", vo.getActualOccupyAmount())).setVisibility(View.VISIBLE);

        // The arrow image itself takes the tap rather than its row, and it opens the occupancy and
        // service fee dialog.
        findViewById(R.id.detailed_c_zwLayout_image).setOnClickListener(ChargeOrderDetailedActivity.this::onOccupyFeeClick);

        findTextById(R.id.charge_order_detailed_c_line_b_serviceAmount, String.format("", vo.getServiceAmount()));

        // The service row is shown only when the amount parses above zero. createDepositItemView
        // applies the same rule per deposit.
        if (StringUtils.toDouble(vo.getServiceAmount()) > 0){
            findViewById(R.id.charge_order_detailed_c_line_b_serviceAmount_layout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.charge_order_detailed_c_line_b_serviceAmount_layout).setVisibility(View.GONE);
        }

        findTextById(R.id.order_detail_c_actualTotalAmount, String.format("", vo.getActualTotalAmount()));

        // The payment section is hidden when there are no payments, but the list is still rebuilt
        // so that it ends up empty.
        if ( vo.getOmPayVos().size() == 0){
            findViewById(R.id.charge_order_detailed_d).setVisibility(View.GONE);
        }else{
            findViewById(R.id.charge_order_detailed_d).setVisibility(View.VISIBLE);
        }

        payListLayout.setDataList(vo.getOmPayVos());
        payListLayout.rebuildItems();
    }

    /**
     * 创建充电电费列表项
     * @return
     */
    public View createChargePowerItemView(int position, Object itemData, Context context, ViewGroup parent) {

        // Called by chargePowerListLayout for each record. itemData is an OmChargePowerVo because
        // the list is fed getOmChargePowerVos in bindChargeOrderDetail.
        OmChargePowerVo vos = (OmChargePowerVo) itemData;

        // Inflated with attachToRoot false so the list layout can add the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.charge_order_detailed_c_cpv_list_item, parent, false);

        // The start and end rows each hide when the record lacks that time string.
        if (StringUtils.isEmptyOrNull(vos.getStartDt())){
            view.findViewById(R.id.c_cpv_list_item_startDt_item).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.c_cpv_list_item_startDt_item).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.c_cpv_list_item_startDt)).setText(DateUtils.formatDate(vos.getStartDt_Date(), ""));
        }

        if ( StringUtils.isEmptyOrNull(vos.getEndDt())){
            view.findViewById(R.id.c_cpv_list_item_endDt_item).setVisibility(View.GONE);
        }else{
            view.findViewById(R.id.c_cpv_list_item_endDt_item).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.c_cpv_list_item_endDt)).setText(DateUtils.formatDate(vos.getEndDt_Date(), ""));
        }

        ((TextView) view.findViewById(R.id.c_cpv_list_item_chargeTime)).setText(DateUtils.formatDayHourMinute(vos.getChargeTime_long()));
        ((TextView) view.findViewById(R.id.c_cpv_list_item_powerCount)).setText(String.format("", vos.getPowerCount()));
        ((TextView) view.findViewById(R.id.c_cpv_list_item_powerAmount)).setText(String.format("", StringUtils.formatTwoDecimals(vos.getPowerAmount())));
        // The lambda captures this row's record, so each button requests the fee standard for its
        // own power id.
        view.findViewById(R.id.detailed_c_cpv_list_item_but).setOnClickListener(v -> ChargeOrderDetailedActivity.this.onChargePowerDetailClick(vos, v));
        return view;
    }

    /**
     * 创建押金付款列表项
     * @return
     */
    public View createDepositItemView(int position, Object itemData, Context context, ViewGroup parent) {

        // itemData comes from getOmDepositVos, set in bindChargeOrderDetail.
        OmDepositVos vos = (OmDepositVos) itemData;

        View view = LayoutInflater.from(context).inflate(R.layout.charge_order_detailed_b_item, parent, false);
        ((TextView) view.findViewById(R.id.charge_order_detailed_item_powerAmount)).setText(String.format("", vos.getPowerAmount()));
        ((TextView) view.findViewById(R.id.charge_order_detailed_item_occupyAmount)).setText(String.format("", vos.getOccupyAmount()));
        ((TextView) view.findViewById(R.id.charge_order_detailed_item_serviceAmount)).setText(String.format("", vos.getServiceAmount()));

        // Each deposit's service row is shown only when its service amount parses above zero.
        if (StringUtils.toDouble(vos.getServiceAmount()) > 0){
            view.findViewById(R.id.charge_order_detailed_item).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.charge_order_detailed_item).setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.charge_order_detailed_item_channel)).setText(vos.getChannelDesc());
        ((TextView) view.findViewById(R.id.charge_order_detailed_item_payAmount)).setText(String.format("", vos.getPayAmount()));
        ((TextView) view.findViewById(R.id.charge_order_detailed_item_paySucDt)).setText(DateUtils.formatDate(vos.getPayDt_Date(),""));
        return view;
    }

    /**
     * 创建其他支付列表项
     * @return
     */
    public View createPayItemView(int position, Object itemData, Context context, ViewGroup parent) {

        // Builds one row per payment record, showing its channel, amount and payment date.
        OmPayVo vos = (OmPayVo) itemData;

        View view = LayoutInflater.from(context).inflate(R.layout.charge_order_detailed_d_item, parent, false);
        ((TextView) view.findViewById(R.id.charge_order_detailed_d_channelDesc)).setText(vos.getChannelDesc());
        ((TextView) view.findViewById(R.id.charge_order_detailed_d_payAmount)).setText(String.format("", vos.getPayAmount()));
        ((TextView) view.findViewById(R.id.charge_order_detailed_d_payDt)).setText(DateUtils.formatDate(vos.getPayDt_Date(),""));

        return view;
    }

    @Override
    protected boolean useTemplate() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.order_detail_chargeInfo:
                // Opens the fee standard screen with the order id under the key "chargeOrderId",
                // plus the gun code.
                Intent intent = new Intent(getApplicationContext(),ChargeFeeStandardActivity.class);
                intent.putExtra("chargeOrderId", omChargeId);
                intent.putExtra("chargeGunCode", chargeGunCode);
                startIntent(intent);
                break;
            case R.id.charge_order_detailed_phone:
                // Confirmation dialog: the left button just closes it, and the right one closes it
                // and opens the dialer via ACTION_DIAL, which does not place the call by itself.
                new EasyAlertDialog(this,0)
                        .setMessage("")
                        .setOperationListener(new EasyAlertDialog.OperationCallback() {
                            @Override
                            public void onLeft(EasyAlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRight(EasyAlertDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                                startActivity(intent);
                            }
                        })
                        .show();
                break;
            case R.id.charge_detailed_order_sa_Layout:{
                // The arrow's tag records whether the section is open. It must be set before the
                // first tap, since getTag() is used without a null check; any tag other than
                // "open" counts as closed.
                final ImageView mImageView = (ImageView) findViewById(R.id.charge_detailed_order_saLayout_image);

                // Collapsing rotates the arrow from -180 to 0 over 300 ms, hides the deposit list
                // and shows the divider line. Expanding does the reverse, and only when the list
                // has data, so an empty list stays collapsed with its tag unchanged.
                if (mImageView.getTag().toString().equals("open")) {

                    mImageView.setTag("close");

                    ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "rotation", -180f, 0f);
                    animator.setDuration(300);
                    animator.start();

                    depositListLayout.setVisibility(View.GONE);

                    findViewById(R.id._charge_order_detailed_line_a).setVisibility(View.VISIBLE);

                } else if (depositListLayout.getDataList() != null && depositListLayout.getDataList().size() > 0) {

                    mImageView.setTag("open");

                    ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, -180f);
                    animator.setDuration(300);
                    animator.start();

                    depositListLayout.setVisibility(View.VISIBLE);

                    findViewById(R.id._charge_order_detailed_line_a).setVisibility(View.GONE);
                }
                break;
            }
            case R.id.charge_order_detailed_c_cpvLayout:{

                // Same toggle for the power list, without the divider. The header only has this
                // listener when records exist, as set in bindChargeOrderDetail.
                final ImageView mImageView = (ImageView) findViewById(R.id.charge_order_detailed_c_cpvLayout_image);

                if (mImageView.getTag().toString().equals("open")) {

                    mImageView.setTag("close");

                    ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "rotation", -180f, 0f);
                    animator.setDuration(300);
                    animator.start();

                    chargePowerListLayout.setVisibility(View.GONE);

                } else if (chargePowerListLayout.getDataList() != null && chargePowerListLayout.getDataList().size() > 0) {

                    mImageView.setTag("open");

                    ObjectAnimator animator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, -180f);
                    animator.setDuration(300);
                    animator.start();

                    chargePowerListLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the findViewById calls below.
        setContentView(R.layout.activity_charge_order_detailed);
        setTitle("");

        // Content stays hidden until the detail request succeeds.
        findViewById(R.id.activity_charge_order_detailed).setVisibility(View.GONE);

        apiClient = new ApiClient();

        Intent intent = getIntent();
        chargeGunCode = intent.getStringExtra("chargeGunCode");
        omChargeId = intent.getStringExtra("omChargeId");

        // Item factories are attached before the load starts, so the first rebuildItems in
        // bindChargeOrderDetail can create rows.
        depositListLayout = findViewById(R.id.charge_order_detailed_omDepositVos);
        depositListLayout.setAddItemListener(this::createDepositItemView);

        chargePowerListLayout = findViewById(R.id.charge_order_detailed_c_cpvListLayout);
        chargePowerListLayout.setAddItemListener(this::createChargePowerItemView);

        payListLayout = findViewById(R.id.charge_order_detailed_d_omPayVoLayout);
        payListLayout.setAddItemListener(this::createPayItemView);

        // Uses the extras read just above; a missing extra leaves both ids null.
        loadChargeOrderDetail(chargeGunCode, omChargeId);

        findViewById(R.id.order_detail_chargeInfo).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a showing dialog before destruction keeps it from outliving the activity's
        // window.
        if (feeDialog != null){
            if (feeDialog.isShowing()){
                feeDialog.dismiss();
            }
        }
        super.onDestroy();
    }

}
