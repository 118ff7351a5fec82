/*
 * Shows a full-screen dialog with a transparent background around a single code-entry field. It
 * forwards every user action to an ExchangeCallback: closing, each edit to the text, and
 * confirming with the trimmed code. The dialog does not dismiss itself, so closing is up to the
 * callback. The constructor needs an Activity context, which onStart passes to
 * StatusBarUtils.update each time the dialog starts.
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

public class ExchangeDialog extends Dialog implements View.OnClickListener {
    private TextView closeButton;
    private EditText codeInput;
    private Activity activity;
    private TextView confirmButton;
    private RelativeLayout rootLayout;


    public ExchangeDialog(Context context) {
        super(context, R.style.inputDialog);
        // The cast throws ClassCastException when the context is not an Activity, for example an
        // application context.
        activity = (Activity) context;
    }

    /**
     * Package-private and unset until setCallback is called. Every click and text-change handler
     * calls it without a null check, so it must be set before the dialog is shown.
     */
    ExchangeCallback callback;

    public void setCallback(ExchangeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id. Both the close view and the full-screen root layout report
        // onClose, so a tap on the background closes the dialog just like the close button.
        switch (view.getId()) {
            case R.id.dialog_exchange_close:
                this.callback.onClose();
                break;
            case R.id.dialog_exchange_btn_ok:
                // Trimmed but not validated, so the callback may receive an empty string.
                String code = codeInput.getText().toString().trim();
                this.callback.onConfirm(code);
                break;
            case R.id.dialog_exchange_gpvCode:
                codeInput.requestFocus();
                break;
            case R.id.dialog_exchange_rl:
                this.callback.onClose();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_exchange, null);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Filling the screen in both directions lets the root layout catch taps on the area around
        // the form.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        closeButton = rootView.findViewById(R.id.dialog_exchange_close);
        codeInput = rootView.findViewById(R.id.dialog_exchange_gpvCode);
        confirmButton = rootView.findViewById(R.id.dialog_exchange_btn_ok);
        rootLayout = rootView.findViewById(R.id.dialog_exchange_rl);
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
                // Runs on every edit and passes the raw, untrimmed text, unlike onConfirm, which
                // receives the trimmed code.
                ExchangeDialog.this.callback.onInputChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the dialog starts, after the dialog window exists, so the status bar is
        // updated for the host activity while the dialog is visible.
        StatusBarUtils.update(activity);
    }

    public interface ExchangeCallback {
        void onClose();

        void onInputChanged(String originalInput);

        void onConfirm(String code);
    }

    ;
}
