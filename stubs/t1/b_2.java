/*
 * Shows the three-level picker as a dialog of three linked NumberPickers and reads only the
 * builder's title, button texts and listener from it. The colours, text size and decor view set on
 * the builder are ignored in this stub, whereas the library's picker applies them to its own wheel
 * layout.
 */
package t1;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import p1.a_2;

/**
 * Stand-in for the picker library's three-level options picker view (Android-PickerView's
 * OptionsPickerView, not served), under the decompiler's names: z sets the linked lists, A the
 * selected indexes, u shows it. Shown as a dialog of three linked NumberPickers; the submit
 * button hands the three indexes to the builder's listener.
 */
public class b_2 {

    private final a_2 builder;
    private List<String> level1 = new ArrayList<>();
    private List<List<String>> level2 = new ArrayList<>();
    private List<List<List<String>>> level3 = new ArrayList<>();
    private int sel1, sel2, sel3;
    private AlertDialog dialog;

    public b_2(a_2 builder) {
        this.builder = builder;
    }

    public void z(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        level1 = options1 != null ? options1 : new ArrayList<>();
        level2 = options2 != null ? options2 : new ArrayList<>();
        level3 = options3 != null ? options3 : new ArrayList<>();
    }

    public void A(int option1, int option2, int option3) {
        sel1 = option1;
        sel2 = option2;
        sel3 = option3;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void u() {
        LinearLayout layout = new LinearLayout(builder.getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker p1 = new NumberPicker(builder.getActivity());
        final NumberPicker p2 = new NumberPicker(builder.getActivity());
        final NumberPicker p3 = new NumberPicker(builder.getActivity());
        for (NumberPicker p : new NumberPicker[]{p1, p2, p3}) {
            layout.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(p1, level1, sel1);
        fill(p2, sub(level2, sel1), sel2);
        fill(p3, sub(sub(level3, sel1), sel2), sel3);
        p1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(p2, sub(level2, newVal), 0);
            fill(p3, sub(sub(level3, newVal), 0), 0);
        });
        p2.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(p3, sub(sub(level3, p1.getValue()), newVal), 0));
        dialog = new AlertDialog.Builder(builder.getActivity())
                .setTitle(builder.getTitle())
                .setView(layout)
                .setNegativeButton(builder.getCancelText(), null)
                .setPositiveButton(builder.getSubmitText(), (d, which) -> {
                    if (builder.getListener() != null) {
                        builder.getListener().onOptionsSelect(p1.getValue(), p2.getValue(), p3.getValue(), layout);
                    }
                })
                .create();
        dialog.show();
    }

    private static <T> List<T> sub(List<List<T>> lists, int index) {
        return index >= 0 && index < lists.size() && lists.get(index) != null ? lists.get(index) : new ArrayList<>();
    }

    private static void fill(NumberPicker picker, List<String> values, int selected) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.size() - 1));
        if (!values.isEmpty()) {
            picker.setDisplayedValues(values.toArray(new String[0]));
        }
        picker.setValue(selected >= 0 && selected < values.size() ? selected : 0);
    }
}
