/*
 * Shows a confirmation dialog with cancel and submit buttons and a sentence stating a chosen
 * invoice count and total amount. The two values are highlighted in a second colour. The count and
 * amount are read only when onCreate builds the text, so they have to be set before the first
 * show. Submitting dismisses the dialog and then notifies the confirm listener. Cancelling only
 * dismisses it.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.client.R;

import util.SpannableBuilder;

public class InvoiceDialog extends androidx.appcompat.app.AppCompatDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private String invoiceCount;
    private String invoiceAmount;
    private ConfirmListener confirmListener;

    public InvoiceDialog(Context context) {
        super(context);
    }
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Stored only. onCreate reads this and the count once, so the setters must be called before
     * the first show.
     */
    public void  setInvoiceAmount(String invoiceAmount){
        this.invoiceAmount=invoiceAmount;
    }
    public void  setInvoiceCount(String invoiceCount){
        this.invoiceCount=invoiceCount;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_dialog_cancel:
                dismiss();
                break;
            case R.id.invoice_dialog_Submission:
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
            default:break;
        }
    }
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Set before the content view, so only what the layout itself draws is visible around
            // the dialog.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.invoice_order_dialog);
        findViewById(R.id.invoice_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.invoice_dialog_Submission).setOnClickListener(this);
        TextView textView=findViewById(R.id.invoice_dialog_text);
        // Five segments in order: label, count, label, amount, currency label. Only the count and
        // amount use the accent colour.
        SpannableBuilder spannableBuilder=new SpannableBuilder();
        spannableBuilder.appendColored("已选 ","#222222");
        spannableBuilder.appendColored(invoiceCount,"#07c4dd");
        spannableBuilder.appendColored(" 单纸质发票，共  ","#222222");
        spannableBuilder.appendColored(invoiceAmount,"#07c4dd");
        spannableBuilder.appendColored(" 元","#222222");
        textView.setText(spannableBuilder);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
