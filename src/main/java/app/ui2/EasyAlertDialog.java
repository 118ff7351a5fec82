/*
 * Shows a modal alert with an icon, a message and either one confirm button, a left/right button
 * pair or no buttons. The type passed at construction picks the icon, the buttons, the icon
 * spacing and whether the dialog closes itself 1500 ms after showing. Setters may run before or
 * after the first show: they store values in fields and also push them to views that already
 * exist, and onCreate replays the stored values once the views are found. Showing and dismissing
 * register and unregister the dialog with the host when it implements DialogLifecycleListener. One
 * Handler runs both the auto-dismiss and the delayed dismiss callback.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.client.R;

import app.dialog.DialogLifecycleListener;

@SuppressWarnings("unused")
public class EasyAlertDialog extends androidx.appcompat.app.AppCompatDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

  @SuppressWarnings("deprecation")
  public EasyAlertDialog(Activity host, int type) {
    super(host, R.style.Easy_Dialog);
    this.activity = host;
    host.getClass().toString();
    this.type = type;
    // The no-argument Handler constructor binds to the calling thread's Looper, so the dialog has
    // to be constructed on a thread that has one, normally the UI thread.
    handler = new Handler();

    configure();
  }

  /**
   * Back press cancels the dialog but touches outside it are ignored. Either way of closing
   * reaches onDismiss below, because the dialog registers itself as its own dismiss listener.
   */
  private void configure() {
    setOnDismissListener(this);
    setCancelable(true);
    setCanceledOnTouchOutside(false);
  }

  /**
   * Receives taps on the two-button bar. Once this is set, the dialog no longer dismisses itself
   * on those taps, so the callback must call dismiss if the dialog should close.
   */
  public interface OperationCallback {
    void onLeft(EasyAlertDialog dialog);

    void onRight(EasyAlertDialog dialog);
  }

  /**
   * Receives taps on the single confirm button. As with OperationCallback, setting it moves the
   * job of dismissing to the callback.
   */
  public interface ConfirmCallback {
    void onConfirm(EasyAlertDialog dialog);
  }

  public EasyAlertDialog setOperationListener(OperationCallback listener) {
    operationListener = listener;
    return this;
  }


  /**
   * Prepares a DismissRunnable before showing. On the first show, super.show() runs onCreate,
   * where types 0, 1, 3, 5 and 7 reset the runnable to null and types 2, 4 and 6 replace it. The
   * runnable made here therefore only survives for types outside 0 to 7.
   */
  public void showWithAutoDismiss() {
    if (dismissRunnable == null)
      dismissRunnable = new DismissRunnable(this);
    show();
  }


  /**
   * Called 150 ms after the dialog has been dismissed, with the dismissed dialog as argument.
   */
  public interface DismissCallback {
    void onDismiss(DialogInterface dialog);
  }

  private Activity activity;
  private CharSequence message;
  /**
   * -1 means no custom icon. Any other value overrides the icon chosen by the type in onCreate.
   */
  private int imageResId = -1;
  private String confirmText = "确认";
  /**
   * Colours here and below use -1 to mean keep the layout's colour. Color.WHITE is 0xFFFFFFFF,
   * which is -1 as an int, so these white defaults also leave the layout's colour in place.
   */
  private int confirmTextColor = Color.WHITE;
  private String leftText = "取消";
  private int leftTextColor = Color.WHITE;
  private String rightText = "确认";
  private int rightTextColor = Color.WHITE;
  private View operationBar;
  /**
   * Read only in onCreate, so changing it after the first show has no effect.
   */
  private int type;
  private View contentView;
  private TextView messageView;
  private ImageView iconView;
  private TextView confirmButton;
  private OperationCallback operationListener;
  private ConfirmCallback confirmListener;
  private TextView leftButton;
  private TextView rightButton;

  private View divider;

  private DismissCallback dismissListener;

  /**
   * Both the auto-dismiss and the delayed dismiss callback are posted here, which lets
   * removeCallbacks in onDismiss cancel a pending auto-dismiss.
   */
  private final Handler handler;

  /**
   * When non-null, show() schedules an automatic dismiss 1500 ms later. It is set by
   * showWithAutoDismiss and onCreate and cleared by onCreate and onDismiss.
   */
  private DismissRunnable dismissRunnable;

  /**
   * Kept as one object, so the instance posted in show() is the same one removed in onDismiss.
   */
  private static class DismissRunnable implements Runnable {

    private EasyAlertDialog dialog;

    private DismissRunnable(EasyAlertDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void run() {
      dialog.dismiss();
    }
  }

  /**
   * Each button hands off to its callback when one is set and otherwise just dismisses. The left
   * and right buttons share operationListener.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_easy_alert_confirm:
        if (confirmListener != null) {
          confirmListener.onConfirm(EasyAlertDialog.this);
        } else {
          this.dismiss();
        }
        break;
      case R.id.dialog_easy_alert_operation_left:
        if (operationListener != null) {
          operationListener.onLeft(this);
        } else {
          this.dismiss();
        }
        break;
      case R.id.dialog_easy_alert_operation_right:
        if (operationListener != null) {
          operationListener.onRight(this);
        } else {
          this.dismiss();
        }
        break;
      default:
        break;
    }
  }


  @SuppressWarnings("deprecation")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs on the first show, so the views exist only from this point. Setters called before that
    // only stored their values, which are replayed at the end.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_easy_alert);

    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
      // Captured for refreshContent. It stays null if the dialog has no window.
      contentView = getWindow().getDecorView().findViewById(android.R.id.content);
    }
    divider = findViewById(R.id.dialog_easy_alert_line);
    leftButton = findViewById(R.id.dialog_easy_alert_operation_left);
    leftButton.setOnClickListener(this);
    rightButton = findViewById(R.id.dialog_easy_alert_operation_right);
    rightButton.setOnClickListener(this);
    iconView = findViewById(R.id.dialog_easy_alert_image);
    // If the layout lacks the icon, message or confirm view, onCreate stops here. It then skips
    // the type setup and the replay of stored texts and icon.
    if (iconView == null) {
      return;
    }
    messageView = findViewById(R.id.dialog_easy_alert_text);
    if (messageView == null) {
      return;
    }
    // Applies a message that was set before the first show.
    setMessage(message);
    confirmButton = findViewById(R.id.dialog_easy_alert_confirm);
    if (confirmButton == null) {
      return;
    }
    confirmButton.setOnClickListener(this);
    operationBar = findViewById(R.id.dialog_easy_alert_operation);

    divider.setVisibility(View.VISIBLE);
    // Copies the icon's current params so its size is kept. The default margins are top w_dp_31
    // and bottom w_dp_17; types 2, 4 and 6 replace them with w_dp_45 and w_dp_22.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconView.getLayoutParams());
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.setMargins(layoutParams.leftMargin,
        (int) getContext().getResources().getDimension(R.dimen.w_dp_31),
        layoutParams.rightMargin,
        (int) getContext().getResources().getDimension(R.dimen.w_dp_17));
    // the type picks the icon, which buttons show and whether the dialog dismisses itself
    switch (type) {
      // Types 0 and 7 show only the two-button bar and never auto-dismiss. They differ only in
      // icon (icon2 and icon1).
      case 0:
        dismissRunnable = null;
        iconView.setImageResource(R.drawable.easy_dialog_icon2);
        confirmButton.setVisibility(View.GONE);
        operationBar.setVisibility(View.VISIBLE);
        break;
      // Types 2, 4 and 6 have no buttons and no divider, and add extra space around the icon.
      // Because they set a runnable, show() closes them after 1500 ms. Their icons are icon2,
      // icon1 and icon3.
      case 2:
        divider.setVisibility(View.GONE);
        layoutParams.setMargins(layoutParams.leftMargin,
            (int) getContext().getResources().getDimension(R.dimen.w_dp_45),
            layoutParams.rightMargin,
            (int) getContext().getResources().getDimension(R.dimen.w_dp_22));
        dismissRunnable = new DismissRunnable(this);
        iconView.setImageResource(R.drawable.easy_dialog_icon2);
        confirmButton.setVisibility(View.GONE);
        operationBar.setVisibility(View.GONE);
        break;
      // Types 1, 3 and 5 show only the confirm button and stay open until it is tapped. Their
      // icons are icon2, icon1 and icon3.
      case 1:
        dismissRunnable = null;
        iconView.setImageResource(R.drawable.easy_dialog_icon2);
        confirmButton.setVisibility(View.VISIBLE);
        operationBar.setVisibility(View.GONE);
        break;
      case 3:
        dismissRunnable = null;
        iconView.setImageResource(R.drawable.easy_dialog_icon1);
        confirmButton.setVisibility(View.VISIBLE);
        operationBar.setVisibility(View.GONE);
        break;
      case 4:
        divider.setVisibility(View.GONE);
        layoutParams.setMargins(layoutParams.leftMargin,
            (int) getContext().getResources().getDimension(R.dimen.w_dp_45),
            layoutParams.rightMargin,
            (int) getContext().getResources().getDimension(R.dimen.w_dp_22));
        dismissRunnable = new DismissRunnable(this);
        iconView.setImageResource(R.drawable.easy_dialog_icon1);
        confirmButton.setVisibility(View.GONE);
        operationBar.setVisibility(View.GONE);
        break;
      case 7:
        dismissRunnable = null;
        iconView.setImageResource(R.drawable.easy_dialog_icon1);
        confirmButton.setVisibility(View.GONE);
        operationBar.setVisibility(View.VISIBLE);
        break;
      case 5:
        dismissRunnable = null;
        iconView.setImageResource(R.drawable.easy_dialog_icon3);
        confirmButton.setVisibility(View.VISIBLE);
        operationBar.setVisibility(View.GONE);
        break;
      case 6:
        divider.setVisibility(View.GONE);
        layoutParams.setMargins(layoutParams.leftMargin,
            (int) getContext().getResources().getDimension(R.dimen.w_dp_45),
            layoutParams.rightMargin,
            (int) getContext().getResources().getDimension(R.dimen.w_dp_22));
        dismissRunnable = new DismissRunnable(this);
        iconView.setImageResource(R.drawable.easy_dialog_icon3);
        confirmButton.setVisibility(View.GONE);
        operationBar.setVisibility(View.GONE);
        break;
      // Any other type keeps the layout's default visibility and the default margins. It also
      // keeps whatever runnable showWithAutoDismiss prepared.
      default:
        break;
    }
    iconView.setLayoutParams(layoutParams);

    // Pushes the stored texts and colours to the buttons, which only now exist.
    setLeftTextAndColor(leftText, leftTextColor);
    setRightTextAndColor(rightText, rightTextColor);
    setConfirmTextAndColor(confirmText, confirmTextColor);

    // Applied after the type switch, so an icon set through setImageResource wins over the type's
    // icon.
    if (imageResId != -1) {
      setImageResource(imageResId);
    }
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    // Unregisters from the host and cancels a pending auto-dismiss. Clearing dismissRunnable means
    // a later show() does not auto-dismiss unless showWithAutoDismiss sets it again, because
    // onCreate does not run a second time.
    if (activity instanceof DialogLifecycleListener) {
      ((DialogLifecycleListener) activity).removeDialog(this);
    }
    if (dismissRunnable != null)
      handler.removeCallbacks(dismissRunnable);
    dismissRunnable = null;
    // The dismiss callback runs 150 ms after dismissal rather than at once. The final dialog
    // parameter is captured for it.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (dismissListener != null) {
          dismissListener.onDismiss(dialog);
        }
      }
    }, 150);
    // show() dereferences activity, so once this line has run the instance must not be shown
    // again.
    activity = null;
  }

  /**
   * Asks the window's content view to lay out again. Before onCreate has found that view, this
   * does nothing.
   */
  public void refreshContent() {
    if (contentView != null)
      contentView.requestLayout();
  }

  @Override
  public void show() {
    // While the host is finishing, nothing is shown and addDialog is not called.
    if (activity.isFinishing()) {
      return;
    }
    // On the first call this runs onCreate, which can set or clear dismissRunnable. The check
    // below therefore sees the type's choice.
    super.show();
    if (activity instanceof DialogLifecycleListener) {
      ((DialogLifecycleListener) activity).addDialog(this);
    }
    if (dismissRunnable != null) {
      // Posted on the shared handler so that onDismiss can remove it if the user closes the dialog
      // first.
      handler.postDelayed(dismissRunnable, 1500);
    }
  }

  /**
   * Stores the message for onCreate and updates the view right away if it exists. The setters
   * below follow the same store-then-push pattern.
   */
  public EasyAlertDialog setMessage(CharSequence message) {
    this.message = message;
    if (messageView != null) {
      messageView.setText(message);
    }
    return this;
  }

  public EasyAlertDialog setConfirmText(String confirmText) {
    // Passing -1 changes only the text and leaves the button's current colour.
    return setConfirmTextAndColor(confirmText, -1);
  }

  public EasyAlertDialog setConfirmTextAndColor(String confirmText, int confirmTextColor) {
    this.confirmText = confirmText;
    this.confirmTextColor = confirmTextColor;
    if (confirmButton != null) {
      confirmButton.setText(confirmText);
      if (this.confirmTextColor != -1) {
        confirmButton.setTextColor(this.confirmTextColor);
      }
    }
    return this;
  }

  public EasyAlertDialog setLeftText(String leftText) {
    return setLeftTextAndColor(leftText, -1);
  }

  /**
   * Returns null until onCreate has run.
   */
  public TextView getLeftButton() {
    return leftButton;
  }

  public EasyAlertDialog setLeftTextAndColor(String leftText, int leftTextColor) {
    this.leftText = leftText;
    this.leftTextColor = leftTextColor;
    if (leftButton != null) {
      leftButton.setText(leftText);
      if (leftTextColor != -1) {
        leftButton.setTextColor(this.leftTextColor);
      }
    }
    return this;
  }

  public EasyAlertDialog setRightText(String rightText) {
    return setRightTextAndColor(rightText, -1);
  }

  public EasyAlertDialog setRightTextAndColor(String rightText, int rightTextColor) {
    this.rightText = rightText;
    this.rightTextColor = rightTextColor;
    if (rightButton != null) {
      rightButton.setText(rightText);
      if (this.rightTextColor != -1) {
        rightButton.setTextColor(this.rightTextColor);
      }
    }
    return this;
  }

  public EasyAlertDialog setImageResource(int resId) {
    imageResId = resId;
    if (iconView != null) {
      iconView.setImageResource(resId);
    }
    return this;
  }

  public EasyAlertDialog setDismissListener(DismissCallback listener) {
    this.dismissListener = listener;
    return this;
  }

  public EasyAlertDialog setConfirmListener(ConfirmCallback listener) {
    this.confirmListener = listener;
    return this;
  }

}
