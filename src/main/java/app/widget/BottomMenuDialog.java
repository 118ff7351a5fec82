/*
 * Shows a bottom sheet with an optional title, a list of string items and a cancel button, built
 * through one of two static factories. The factories reset the static animation flag and title,
 * then store the items and listener on the new instance. onCreateView inflates the layout and
 * slides it in, onStart pins the window to the bottom with a transparent surround, and
 * onViewCreated binds the title, list and button. Item taps, the cancel button and a release
 * outside the sheet all go through dismissAnimated, which slides the view out once and only then
 * dismisses the fragment.
 */
package app.widget;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valridex.client.R;

import app.SlideOutAnimator;
import util.StringUtils;

public class BottomMenuDialog
        extends DialogFragment {
    // Guards against starting the dismiss animation more than once
    private static boolean dismissPending;
    /**
     * Static, so every instance shares it. Whichever factory ran last decides the header that
     * onViewCreated shows.
     */
    private static String title;
    private String[] items;
    private BottomMenuDialog.ItemSelectListener listener;
    private View rootView;

    /**
     * Sets the title to empty, so onViewCreated hides the header. Sets dismissPending back to true
     * so the new dialog can animate out even if an earlier one left the flag false.
     */
    public static BottomMenuDialog create(String[] items, BottomMenuDialog.ItemSelectListener listener) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        dismissPending = true;
        title = "";
        dialog.setListener(listener);
        dialog.setItems(items);
        return dialog;
    }

    /**
     * Same as create, but keeps titleText as the shared header text. Passing null or an empty
     * string hides the header, just as create does.
     */
    public static BottomMenuDialog createWithTitle(String[] items, BottomMenuDialog.ItemSelectListener listener,
                                                   String titleText) {
        BottomMenuDialog dialog = new BottomMenuDialog();
        dismissPending = true;
        title = titleText;
        dialog.setListener(listener);
        dialog.setItems(items);
        return dialog;
    }

    private void setListener(BottomMenuDialog.ItemSelectListener listener) {
        this.listener = listener;
    }

    private void setItems(String[] items) {
        this.items = items;
    }

    /**
     * Clears the flag before the slide-out starts, so a second tap during the animation does
     * nothing. For example, an item tap followed by an outside release starts only one animation.
     * The flag is set back to true inside onFinish, before dismiss, so the next dialog can
     * animate.
     */
    private void dismissAnimated() {
        if (dismissPending) {
            dismissPending = false;
            SlideOutAnimator.slideOut(this.rootView, new SlideOutAnimator.OnFinishListener() {
                public void onFinish() {
                    BottomMenuDialog.dismissPending = true;
                    BottomMenuDialog.this.dismiss();
                }
            });
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system restores was built without items and listener, so it closes.
        if (this.items == null) {
            this.dismiss();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // FEATURE_NO_TITLE must be requested before the dialog's content is installed.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.rootView = inflater.inflate(R.layout.bottom_layout, container, false);
        // Starts the entry animation on the fresh root view. dismissAnimated later slides out the
        // same view.
        SlideOutAnimator.slideIn(this.rootView);
        return this.rootView;
    }

    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // BOTTOM gravity with MATCH_PARENT width anchors the sheet full width at the screen
        // bottom. The padding leaves a 30px margin on the sides and top only.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        View decorView = window.getDecorView();
        decorView.setPadding(30, 30, 30, 0);
        decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        decorView.setOnTouchListener(new View.OnTouchListener() {
            // Returning true for every event, including ACTION_DOWN, is what lets ACTION_UP
            // arrive. A release on the surround then dismisses with animation.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    BottomMenuDialog.this.dismissAnimated();
                }

                return true;
            }
        });
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout titleLayout = view.findViewById(R.id.titleLayout);
        // An empty or null title hides the header entirely.
        if (!StringUtils.isEmptyOrNull(title)) {
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        ListView menuList = view.findViewById(R.id.lv_menu);
        // Each string in items fills tv_item in one bottom_item row. The list position given to
        // the listener is therefore the index into items.
        menuList.setAdapter(new ArrayAdapter(this.getActivity(), R.layout.bottom_item, R.id.tv_item, this.items));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the slide-out begins, so the selection is handled at
                // once. With no listener, the tap only closes the sheet.
                if (BottomMenuDialog.this.listener != null) {
                    BottomMenuDialog.this.listener.onItemSelected(position);
                }

                BottomMenuDialog.this.dismissAnimated();
            }
        });
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        // The label is set in code, which replaces any text the layout gives this button.
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BottomMenuDialog.this.dismissAnimated();
            }
        });
    }


    /**
     * position is the zero-based index of the tapped string in the items array passed to the
     * factory.
     */
    public interface ItemSelectListener {
        void onItemSelected(int position);
    }
}
