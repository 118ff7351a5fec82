/*
 * Renders a long-rent user's extra-info fields as four groups (text inputs, option pickers, dates
 * and images) and collects their values in extInfoMap, keyed by each field's PmCustomFiledId.
 * loadExtraInfo sorts the platform's field definitions by filed type "1" to "4", copies any values
 * the user already filled in as defaults, seeds the map and then refreshes each group layout with
 * its list. Rows are built by the listeners registered in initViews. In order-info mode those rows
 * show stored values read-only; otherwise edits, dialog choices and picked dates write straight
 * back into the map. Image values are kept by LRImageItemLayout and merged in when getExtInfoMap
 * is called.
 */
package com.valridex.client.activity.longRent;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valridex.client.R;
import com.valridex.client.model.RentExtraInfoVo;
import com.valridex.client.view.LRImageItemLayout;
import com.valridex.client.view.LinearListLayout;

import util.DateUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picker.DatePickerBuilder;

public class LRUserInfoView extends LinearLayout {

    /**
     * Window decor view supplied by the host; showDatePicker uses its content view as the picker's
     * parent, so setDecorView must be called before any date row is tapped.
     */
    private View decorView;

    private LinearListLayout selectItemLayout;
    private LinearListLayout dateItemLayout;
    private LinearListLayout inputItemLayout;
    private LRImageItemLayout imageItemLayout;

    /**
     * When true, rows are built read-only; the select, date and input row builders read it only at
     * build time, so it needs to be set before loadExtraInfo.
     */
    private boolean orderInfoShow = false;

    /**
     * Each of the four lists holds the field definitions of one type from the last loadExtraInfo
     * call and feeds the matching group layout.
     */
    private List<RentExtraInfoVo> inputItems = new ArrayList<>();
    private List<RentExtraInfoVo> selectItems = new ArrayList<>();
    private List<RentExtraInfoVo> imageItems = new ArrayList<>();
    private List<RentExtraInfoVo> dateItems = new ArrayList<>();
    /**
     * Field id to current value for input, select and date fields; image values are added from the
     * image layout when the map is read.
     */
    private Map<String, String> extInfoMap = new HashMap<>();


    public LRUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public LinearListLayout getDateItemLayout() {
        return dateItemLayout;
    }

    public Map<String, String> getExtInfoMap() {
        // putAll overwrites entries that share an id, so the image layout's values win over those
        // seeded by loadExtraInfo, and the merged entries stay in the map afterwards.
        if(getImageItemLayout() != null){
            extInfoMap.putAll(getImageItemLayout().getExtraMap());
        }

        return extInfoMap;
    }

    public LRImageItemLayout getImageItemLayout() {
        return imageItemLayout;
    }

    public LinearListLayout getInputItemLayout() {
        return inputItemLayout;
    }

    public LinearListLayout getSelectItemLayout() {
        return selectItemLayout;
    }

    public void setDecorView(View decorView) {
        this.decorView = decorView;
    }

    /**
     * 是否为订单信息展示，订单信息展示时，只能浏览，不能修改
     */
    public void setOrderInfoShow(boolean orderInfoShow) {
        // Only the image layout is updated here; select, date and input rows that are already
        // built keep the mode they were built with until the next rebuild.
        this.orderInfoShow = orderInfoShow;
        new StringBuilder().append("isOrderInfoShow --- ").append(this.orderInfoShow);
        getImageItemLayout().setOrderInfoShow(this.orderInfoShow);
    }

    public void setPmRentExtrainfoVos(List<RentExtraInfoVo> rentExtraInfoVos){

        // Loads the definitions with no previously filled values, so every field starts from the
        // definition's own default value.
        loadExtraInfo(rentExtraInfoVos, null);
    }

    /**
     * 加载附加功能信息
     * @param rentExtraInfoVos 平台附加功能对象；
     * @param rentExtraInfos 用户已填写的附加信息对象
     */
    public void loadExtraInfo(List<RentExtraInfoVo> rentExtraInfoVos, List<RentExtraInfoVo> rentExtraInfos){
        // All lists and the map are cleared, so a second load replaces the fields of the last one
        // instead of adding to them.
        extInfoMap.clear();
        inputItems.clear();
        selectItems.clear();
        imageItems.clear();
        dateItems.clear();

        for(int position = 0; position < rentExtraInfoVos.size(); position++){
            RentExtraInfoVo extraInfo = rentExtraInfoVos.get(position);
            // Type "1" is a text input, "2" a pick list, "3" a date and "4" an image; any other
            // type is left out of every list and out of the map.
            switch (extraInfo.getFiledType()){
                case "1":
                    new StringBuilder().append("附加信息文本 --- ").append(extraInfo.getJavaFieldName());

                    // A matching filled value overwrites the definition's default in place, on the
                    // caller's objects; if several filled entries share an id, the last one wins.
                    if(rentExtraInfos != null){
                        for(RentExtraInfoVo filledInfo : rentExtraInfos){
                            if(filledInfo.getPmCustomFiledId().equals(extraInfo.getPmCustomFiledId())){
                                extraInfo.setDefaultFiledValue(filledInfo.getFiledValue());
                            }
                        }
                    }
                    inputItems.add(extraInfo);
                    extInfoMap.put(extraInfo.getPmCustomFiledId(), extraInfo.getDefaultFiledValue());
                    break;
                case "2":
                    new StringBuilder().append("附加信息下拉选框 --- ").append(extraInfo.getJavaFieldName());

                    if(rentExtraInfos != null){
                        for(RentExtraInfoVo filledInfo : rentExtraInfos){
                            if(filledInfo.getPmCustomFiledId().equals(extraInfo.getPmCustomFiledId())){
                                // For pick lists the filled value is taken only when it occurs in
                                // the definition's comma-joined option text; a value that is no
                                // longer offered keeps the definition's default.
                                if(extraInfo.getFiledValue().contains(filledInfo.getFiledValue())) {
                                    extraInfo.setDefaultFiledValue(filledInfo.getFiledValue());
                                }
                            }
                        }
                    }
                    selectItems.add(extraInfo);
                    extInfoMap.put(extraInfo.getPmCustomFiledId(), extraInfo.getDefaultFiledValue());

                    break;
                case "3":
                    new StringBuilder().append("附加信息日期选择 --- ").append(extraInfo.getJavaFieldName());

                    if(rentExtraInfos != null){
                        for(RentExtraInfoVo filledInfo : rentExtraInfos){
                            if(filledInfo.getPmCustomFiledId().equals(extraInfo.getPmCustomFiledId())){
                                extraInfo.setDefaultFiledValue(filledInfo.getFiledValue());
                            }
                        }
                    }

                    dateItems.add(extraInfo);
                    extInfoMap.put(extraInfo.getPmCustomFiledId(), extraInfo.getDefaultFiledValue());
                    break;
                case "4":
                    new StringBuilder().append("").append(extraInfo.getJavaFieldName());

                    if(rentExtraInfos != null){
                        for(RentExtraInfoVo filledInfo : rentExtraInfos){
                            if(filledInfo.getPmCustomFiledId().equals(extraInfo.getPmCustomFiledId())){
                                extraInfo.setDefaultFiledValue(filledInfo.getFiledValue());
                            }
                        }
                    }
                    imageItems.add(extraInfo);
                    extInfoMap.put(extraInfo.getPmCustomFiledId(), extraInfo.getDefaultFiledValue());
                    break;
                default:
                    new StringBuilder().append(extraInfo.getFiledType()).append("  --- ").append(extraInfo.getJavaFieldName());
            }
        }

        // Groups are refreshed only after all four lists are complete; each refresh hides its
        // group when its list is empty.
        refreshImageItems();
        refreshSelectItems();
        refreshDateItems();
        refreshInputItems();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added explicitly, so the four group layouts
        // can be found as descendants of this view.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.lr_uset_info_view, this, false));

        imageItemLayout = findViewById(R.id.lr_submit_item_layout_image);
        selectItemLayout = findViewById(R.id.lr_submit_item_layout_select);
        dateItemLayout = findViewById(R.id.lr_submit_item_layout_date);
        inputItemLayout = findViewById(R.id.lr_submit_item_layout_input);

        // Builds one pick-list row per select definition; the label is cut to 8 characters via
        // truncateWithEllipsis.
        selectItemLayout.setAddItemListener(((position, data, context, parent) -> {
            RentExtraInfoVo rentExtraInfo = (RentExtraInfoVo) data;

            View itemView = LayoutInflater.from(context).inflate(R.layout.lr_submit_item_layout_select_item, parent, false);

            TextView textView = itemView.findViewById(R.id.lr_item_javaFieldName);
            textView.setText(StringUtils.truncateWithEllipsis(rentExtraInfo.getJavaFieldName(), 8));
            TextView lrItemSelectText = itemView.findViewById(R.id.lr_item_selectText);
            TextView lrItemSelectText2 = itemView.findViewById(R.id.lr_item_selectText2);
            // Read-only mode shows the definition's filed value in the second text view and
            // installs no click handler.
            if(orderInfoShow){
                lrItemSelectText.setVisibility(View.GONE);
                lrItemSelectText2.setVisibility(View.VISIBLE);

                lrItemSelectText2.setText(rentExtraInfo.getFiledValue());
            } else {
                lrItemSelectText.setVisibility(View.VISIBLE);
                lrItemSelectText2.setVisibility(View.GONE);

                lrItemSelectText.setText("");

                // A non-empty default is shown and recorded in the map, so a row the user never
                // touches still submits its default.
                if(!StringUtils.isEmptyOrNull(rentExtraInfo.getDefaultFiledValue())){
                    lrItemSelectText.setText(rentExtraInfo.getDefaultFiledValue());
                    extInfoMap.put(rentExtraInfo.getPmCustomFiledId(), rentExtraInfo.getDefaultFiledValue());
                }

                // The filed value holds the options, comma separated: "A,B,C" offers three
                // choices. With no options the row gets no click handler and cannot be changed.
                if(!StringUtils.isEmptyOrNull(rentExtraInfo.getFiledValue())){
                    String[] childValueArray = rentExtraInfo.getFiledValue().split(",");
                    lrItemSelectText.setOnClickListener(v1 -> {
                        showOptionDialog(v1, rentExtraInfo, childValueArray, lrItemSelectText);
                    });
                }
            }
            return itemView;
        }));

        dateItemLayout.setAddItemListener((position, data, context, parent) -> {
            RentExtraInfoVo rentExtraInfo = (RentExtraInfoVo) data;

            View itemView = LayoutInflater.from(context).inflate(R.layout.lr_submit_item_layout_date_item, parent, false);

            TextView lrItemJavaFieldName = itemView.findViewById(R.id.lr_item_javaFieldName);
            lrItemJavaFieldName.setText(StringUtils.truncateWithEllipsis(rentExtraInfo.getJavaFieldName(), 8));
            TextView lrItemDateText = itemView.findViewById(R.id.lr_item_dateText);
            TextView lrItemDateText2 = itemView.findViewById(R.id.lr_item_dateText2);
            if(orderInfoShow){
                lrItemDateText.setVisibility(View.GONE);
                lrItemDateText2.setVisibility(View.VISIBLE);

                // In read-only mode a date is shown only when a filed value exists; otherwise the
                // text stays as inflated.
                if(!StringUtils.isEmptyOrNull(rentExtraInfo.getFiledValue())){
                    lrItemDateText2.setText(DateUtils.formatStringDate(rentExtraInfo.getFiledValue(), ""));
                }
            } else {
                lrItemDateText.setVisibility(View.VISIBLE);
                lrItemDateText2.setVisibility(View.GONE);

                lrItemDateText.setText("");

                if(!StringUtils.isEmptyOrNull(rentExtraInfo.getDefaultFiledValue())){
                    lrItemDateText.setText(DateUtils.formatStringDate(rentExtraInfo.getDefaultFiledValue(), ""));
                    // The map value is formatted from the row's already formatted text, so the map
                    // and the row hold the same pattern.
                    extInfoMap.put(rentExtraInfo.getPmCustomFiledId(), DateUtils.formatStringDate(lrItemDateText.getText().toString(), ""));
                }
                // The picker opens even without a default; it then starts with no preselected
                // date.
                lrItemDateText.setOnClickListener(v -> {
                    showDatePicker(v, rentExtraInfo, lrItemDateText);
                });
            }
            return itemView;
        });

        inputItemLayout.setAddItemListener((position, data, context, parent) -> {
            RentExtraInfoVo rentExtraInfo = (RentExtraInfoVo) data;

            View view = LayoutInflater.from(context).inflate(R.layout.lr_submit_item_layout_input_item, parent, false);

            TextView lrItemJavaFieldName = view.findViewById(R.id.lr_item_javaFieldName);
            lrItemJavaFieldName.setText(StringUtils.truncateWithEllipsis(rentExtraInfo.getJavaFieldName(), 8));

            EditText lrItemFiledValue = view.findViewById(R.id.lr_item_filedValue);
            lrItemFiledValue.setHint(String.format("", rentExtraInfo.getJavaFieldName()));

            View lrItemFiledValueLin = view.findViewById(R.id.lr_item_filedValue_lin);
            TextView lrItemFiledValue2 = view.findViewById(R.id.lr_item_filedValue2);
            // Unlike the other rows, the hidden EditText below is still filled in read-only mode
            // and its default is still recorded in the map.
            if(orderInfoShow){
                lrItemFiledValue.setVisibility(View.GONE);
                lrItemFiledValueLin.setVisibility(View.GONE);
                lrItemFiledValue2.setVisibility(View.VISIBLE);

                lrItemFiledValue2.setText(rentExtraInfo.getFiledValue());

            } else {
                lrItemFiledValue.setVisibility(View.VISIBLE);
                lrItemFiledValueLin.setVisibility(View.VISIBLE);
                lrItemFiledValue2.setVisibility(View.GONE);
            }

            // The text is set before the watcher is attached, so this initial fill does not fire
            // afterTextChanged; the map is seeded explicitly on the next line instead.
            lrItemFiledValue.setText(rentExtraInfo.getDefaultFiledValue());
            extInfoMap.put(rentExtraInfo.getPmCustomFiledId(), rentExtraInfo.getDefaultFiledValue());

            lrItemFiledValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the trimmed text on every change, so "  abc " is kept as "abc" and a
                    // cleared field stores an empty string.
                    extInfoMap.put(rentExtraInfo.getPmCustomFiledId(), s.toString().trim());
                }
            });

            return view;
        });

        // Runs with empty lists right after inflation, so every group starts hidden until
        // loadExtraInfo supplies fields.
        refreshImageItems();
        refreshSelectItems();
        refreshDateItems();
        refreshInputItems();
    }

    private void showOptionDialog(View v, RentExtraInfoVo rentExtraInfo, String[] childValueArray, TextView lrItemSelectText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(rentExtraInfo.getJavaFieldName());
        // which is the tapped index into childValueArray; the chosen option becomes both the row
        // text and the map value.
        builder.setItems(childValueArray, (dialog, which) -> {
            dialog.dismiss();

            lrItemSelectText.setText(childValueArray[which]);
            new StringBuilder().append(rentExtraInfo.getJavaFieldName()).append(" --- ").append(childValueArray[which]);
            extInfoMap.put(rentExtraInfo.getPmCustomFiledId(), childValueArray[which]);
        });
        builder.create();
        builder.show();
    }

    private void showDatePicker(View v, RentExtraInfoVo rentExtraInfo, TextView lrItemDateText) {
        // The callback writes the same formatted date to the row and to the map.
        DatePickerBuilder timePickerBuilder = new DatePickerBuilder(getContext(), (date, v1) -> {
            new StringBuilder().append(rentExtraInfo.getJavaFieldName()).append(" --- ").append(DateUtils.formatDate(date, ""));
            lrItemDateText.setText(DateUtils.formatDate(date, ""));

            extInfoMap.put(rentExtraInfo.getPmCustomFiledId(), DateUtils.formatDate(date, ""));
        });

        // When the row already shows a date, that date is parsed back and preselected, so the
        // picker opens on the current value.
        if(!lrItemDateText.getText().toString().equals("")){
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(DateUtils.parseDate(lrItemDateText.getText().toString()));
            timePickerBuilder.setSelectedDate(selectedDate);
        }

        timePickerBuilder.setDecorView(decorView.findViewById(android.R.id.content));
        timePickerBuilder.build().show();
    }

    private void refreshDateItems() {
        if(dateItems.size() == 0){
            getDateItemLayout().setVisibility(View.GONE);
        } else {
            getDateItemLayout().setVisibility(View.VISIBLE);
        }

        // The data list is set and the items rebuilt on every refresh, even while the group is
        // hidden.
        getDateItemLayout().setDataList(dateItems);
        getDateItemLayout().rebuildItems();
    }

    private void refreshImageItems() {
        new StringBuilder().append(" imageExtraInfo --- ").append(imageItems.size());
        // The mode is passed after binding, so the freshly bound image items follow the current
        // read-only flag.
        getImageItemLayout().bindItems(imageItems);
        getImageItemLayout().setOrderInfoShow(orderInfoShow);

        if(imageItems.size() == 0){
            getImageItemLayout().setVisibility(View.GONE);
        } else {
            getImageItemLayout().setVisibility(View.VISIBLE);
        }
    }

    private void refreshInputItems() {
        if(inputItems.size() == 0){
            getInputItemLayout().setVisibility(View.GONE);
        } else {
            getInputItemLayout().setVisibility(View.VISIBLE);
        }
        getInputItemLayout().setDataList(inputItems);
        getInputItemLayout().rebuildItems();
    }

    private void refreshSelectItems() {
        if(selectItems.size() == 0){
            getSelectItemLayout().setVisibility(View.GONE);
        } else {
            getSelectItemLayout().setVisibility(View.VISIBLE);
        }

        getSelectItemLayout().setDataList(selectItems);
        getSelectItemLayout().rebuildItems();
    }
}
