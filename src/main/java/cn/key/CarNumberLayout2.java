/*
 * A one-row plate-number entry of eight equally wide boxes, each holding at most one character,
 * fed by a keyboard through the KeyboardListener callbacks. The field selected is the shared
 * cursor: input writes into the selected box (or the first empty one when nothing is selected),
 * then moves the cursor right; delete clears the current box or steps back one. Every move of the
 * cursor goes through select, which redraws the borders and tells the listener to switch
 * keyboards: box 0 asks for number mode, any other box for letter mode. Every edit reports the
 * joined text through onCarNumChanged.
 */
package cn.key;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import keyboard.KeyboardListener;

/**
 * 车牌号输入框: 一行 8 格(省份简称 + 6 位, 第 8 格为新能源车牌), 由 PasswordKeyboard 输入。
 * 第 1 格用省份键盘(numeric), 其余用字母数字键盘; 点格子选中该格并请求弹出键盘,
 * 每次内容变化回调当前车牌号。
 */
public class CarNumberLayout2 extends LinearLayout implements KeyboardListener {

    public interface CNLayoutListener {
        /** 车牌号变化 */
        void onCarNumChanged(String carNum);

        /** 点了输入格, 需要弹出键盘 */
        void onCarNumClick();

        /** 切到字母数字键盘 */
        void onLetterMode();

        /** 切到省份键盘 */
        void onNumberMode();
    }

    /**
     * Fixed box count; firstEmpty falls back to the last index (7) when every box is filled, so
     * the cursor never leaves 0..7.
     */
    private static final int BOX_COUNT = 8;

    private final TextView[] boxes = new TextView[BOX_COUNT];
    /**
     * May stay null; every callback checks it first, so the view works without a listener.
     */
    private CNLayoutListener listener;
    /** 当前选中的格, -1 为未选中 */
    private int selected = -1;

    public CarNumberLayout2(Context context) {
        this(context, null);
    }

    public CarNumberLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < BOX_COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            box.setTextColor(Color.parseColor("#222222"));
            // Width 0 with weight 1 splits the row evenly among the eight boxes; the height is
            // 44dp converted with the screen density.
            LayoutParams params = new LayoutParams(0, (int) (44 * density), 1);
            params.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
            // A final copy of i is needed for the lambda, so each box reports its own index.
            final int index = i;
            box.setOnClickListener(v -> onBoxClick(index));
            boxes[i] = box;
            addView(box, params);
        }
        // Draws the initial grey borders with no box selected (selected is -1).
        refreshBoxes();
    }

    public void setCNLayoutListener(CNLayoutListener listener) {
        this.listener = listener;
    }

    /** 选中第一个空格, 并按该格切换键盘 */
    public void initInput() {
        // Example: with boxes 0-2 filled this selects box 3 and asks for letter mode; on an empty
        // plate it selects box 0 and asks for number mode.
        select(firstEmpty());
    }

    public String getCarNum() {
        // Empty boxes append nothing, so the result is shorter than eight characters while boxes
        // are unfilled.
        StringBuilder carNum = new StringBuilder();
        for (TextView box : boxes) {
            carNum.append(box.getText());
        }
        return carNum.toString();
    }

    /** 填入车牌号(多于 8 位的部分丢弃) */
    public void setText(String carNum) {
        String text = carNum == null ? "" : carNum;
        for (int i = 0; i < BOX_COUNT; i++) {
            // Example: a seven-character plate fills boxes 0-6 one character each and clears box
            // 7; characters past the eighth are never read.
            boxes[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
        }
        // The listener is told even when the text did not actually change.
        notifyChanged();
        refreshBoxes();
    }

    /** 清空车牌号, 回到第一格 */
    public void clearCarNum() {
        setText("");
        // Goes back to box 0 only if a box was selected, so an unselected view stays unselected
        // and no keyboard mode is requested.
        if (selected != -1) {
            select(0);
        }
    }

    /** 取消选中 */
    public void clearSelection() {
        selected = -1;
        refreshBoxes();
    }

    @Override
    public void onInputChanged(CharSequence input) {
        // Blank or null input is ignored; only the first character of the trimmed text is used.
        String text = input == null ? "" : input.toString().trim();
        if (text.length() == 0) {
            return;
        }
        // With nothing selected, typing lands in the first empty box, or in box 7 when all are
        // filled.
        int index = selected == -1 ? firstEmpty() : selected;
        boxes[index].setText(text.substring(0, 1));
        notifyChanged();
        // Advances the cursor but clamps it at box 7, so further input on the last box overwrites
        // it.
        select(Math.min(index + 1, BOX_COUNT - 1));
    }

    @Override
    public void onDeleteClick() {
        // Example: cursor on empty box 3 clears box 2 and moves there; on filled box 3 it clears
        // box 3 and stays. An empty box 0 is simply cleared again.
        int index = selected == -1 ? firstEmpty() : selected;
        if (boxes[index].length() == 0 && index > 0) {
            index--;
        }
        boxes[index].setText("");
        notifyChanged();
        select(index);
    }

    @Override
    public void onKeyboardHidden() {
        // Hiding the keyboard removes the highlight; the next input then goes to the first empty
        // box.
        clearSelection();
    }

    private void onBoxClick(int index) {
        // 只能选到已填的格或第一个空格
        select(Math.min(index, firstEmpty()));
        if (listener != null) {
            listener.onCarNumClick();
        }
    }

    private void select(int index) {
        selected = index;
        refreshBoxes();
        if (listener != null) {
            // Box 0 is the province box and gets the number keyboard; all other boxes get letters
            // and digits.
            if (index == 0) {
                listener.onNumberMode();
            } else {
                listener.onLetterMode();
            }
        }
    }

    private int firstEmpty() {
        for (int i = 0; i < BOX_COUNT; i++) {
            if (boxes[i].length() == 0) {
                return i;
            }
        }
        // Only reached when all eight boxes hold a character.
        return BOX_COUNT - 1;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onCarNumChanged(getCarNum());
        }
    }

    private void refreshBoxes() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < BOX_COUNT; i++) {
            // A new rounded white background is built for every box on each refresh; the 1dp
            // stroke is blue only for the selected index, so -1 leaves all boxes grey.
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(4 * density);
            background.setStroke((int) density, Color.parseColor(i == selected ? "#1E88E5" : "#CCCCCC"));
            boxes[i].setBackground(background);
        }
    }
}
