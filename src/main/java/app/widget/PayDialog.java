/*
 * Shows a full-screen dialog with a transparent background around a payment code-entry field,
 * using layout_dialog_pay. Clicks and text edits are passed to a PayCallback: onClose for the
 * close icon or the background, onInputChanged for every edit, and onConfirm with the trimmed
 * code. The dialog never dismisses itself. The constructor needs an Activity context, which
 * onStart passes to StatusBarUtils.update.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.client.R;

import app.StatusBarUtils;

public class PayDialog extends Dialog implements View.OnClickListener {
    private TextView closeButton;
    private EditText codeInput;
    private Activity activity;
    private TextView confirmButton;
    private RelativeLayout rootLayout;


    public PayDialog(Context context) {
        super(context, R.style.inputDialog);
        // The cast throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
    }

    /**
     * Every handler calls this without a null check, so setCallback must be called before the user
     * can interact with the dialog.
     */
    PayCallback callback;

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // A tap on the full-screen pay_rl layout reports onClose, just like the close icon.
        // Tapping gpvCode only moves focus to the field.
        switch (view.getId()) {
            case R.id.iv_close:
                this.callback.onClose();
                break;
            case R.id.btn_ok:
                // Trimmed, and possibly empty. No length or format check is made here.
                String code = codeInput.getText().toString().trim();
                this.callback.onConfirm(code);
                break;
            case R.id.gpvCode:
                codeInput.requestFocus();
                break;
            case R.id.pay_rl:
                this.callback.onClose();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window refuses the feature request.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_pay, null);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Makes the root layout cover the whole screen, so its click handler acts as a tap outside
        // the form.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeButton = rootView.findViewById(R.id.iv_close);
        codeInput = rootView.findViewById(R.id.gpvCode);
        confirmButton = rootView.findViewById(R.id.btn_ok);
        rootLayout = rootView.findViewById(R.id.pay_rl);
        closeButton.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the untrimmed text on every change, including when the field is cleared.
                PayDialog.this.callback.onInputChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatusBarUtils.update(activity);
    }

    public interface PayCallback {
        void onClose();

        void onInputChanged(String originalInput);

        void onConfirm(String code);

    }

    ;
}
