/*
 * Binds one snapshot of invoice form values to a click. The constructor copies the bill type flag,
 * buyer details, recipient and address strings, and the order string. Each click passes that same
 * snapshot, plus the clicked view, to InvoiceOrderSubActivity.submitFormFromOuter. The fields are
 * final and captured when the listener is built, so edits made to the form later are not seen.
 * Submitting changed values needs a new listener set on the view.
 */
package listener;

import android.view.View;

import com.valridex.client.activity.invoice.InvoiceOrderSubActivity;

/**
 * 开票提交按钮的点击监听：保存已确认的开票信息，点击时交给 InvoiceOrderSubActivity 提交。
 */
public class SubmitClickListener implements View.OnClickListener {

    private final InvoiceOrderSubActivity activity;
    private final boolean billTypeRadio;
    private final String buyerAccountNameEd, buyerAccountNoEd, buyerAddressEd, buyerEmailEd;
    private final String buyerMobileEd, buyerNameEd, buyerTaxpayerIdEd;
    private final String userNameEd, userMobileEd, postAddressEd, provinnceEd, cityEd, districtEd;
    private final String applyOrders;

    public SubmitClickListener(InvoiceOrderSubActivity activity, boolean billTypeRadio,
                               String buyerAccountNameEd, String buyerAccountNoEd, String buyerAddressEd, String buyerEmailEd,
                               String buyerMobileEd, String buyerNameEd, String buyerTaxpayerIdEd,
                               String userNameEd, String userMobileEd,
                               String postAddressEd, String provinnceEd, String cityEd, String districtEd, String applyOrders) {
        this.activity = activity;
        this.billTypeRadio = billTypeRadio;
        this.buyerAccountNameEd = buyerAccountNameEd;
        this.buyerAccountNoEd = buyerAccountNoEd;
        this.buyerAddressEd = buyerAddressEd;
        this.buyerEmailEd = buyerEmailEd;
        this.buyerMobileEd = buyerMobileEd;
        this.buyerNameEd = buyerNameEd;
        this.buyerTaxpayerIdEd = buyerTaxpayerIdEd;
        this.userNameEd = userNameEd;
        this.userMobileEd = userMobileEd;
        this.postAddressEd = postAddressEd;
        this.provinnceEd = provinnceEd;
        this.cityEd = cityEd;
        this.districtEd = districtEd;
        this.applyOrders = applyOrders;
    }

    @Override
    public void onClick(View v) {
        // The argument order must match submitFormFromOuter's parameters exactly. Most of them are
        // Strings, so swapping two compiles fine but sends values to the wrong fields.
        InvoiceOrderSubActivity.submitFormFromOuter(activity, billTypeRadio, buyerAccountNameEd, buyerAccountNoEd,
                buyerAddressEd, buyerEmailEd, buyerMobileEd, buyerNameEd, buyerTaxpayerIdEd, userNameEd, userMobileEd,
                postAddressEd, provinnceEd, cityEd, districtEd, applyOrders, v);
    }
}
