/*
 * Stacks one inflated card per charging record. Each card shows the gun code, power and type, the
 * amount and the state, and routes taps on the card to onDetailClick and on the pay area to
 * onPayClick. clearItems removes every card. The listener is read only when a tap happens, so it
 * must be set before any card is tapped.
 */
package com.valridex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.OmChargeBasicVo;

import util.SpannableBuilder;
import util.StringUtils;

public class NewHomeChargeLinearLayout extends LinearLayout {

    ChargeActionListener chargeListener;

    public NewHomeChargeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearItems() {
        removeAllViews();
    }

    public void setChargeListener(ChargeActionListener l) {
        this.chargeListener = l;
    }

    public void addCharge(OmChargeBasicVo charge){
        if(charge == null){
            return;
        }
        // 填充View
        View itemView = View.inflate(this.getContext(), R.layout.new_home_charge_item_now, null);
        TextView guncode = itemView.findViewById(R.id.charge_item_now_chargeguncode);
        TextView kw = itemView.findViewById(R.id.charge_item_now_chargekw);
        TextView totalamount = itemView.findViewById(R.id.charge_item_now_totalamount);

        TextView pay_name = itemView.findViewById(R.id.charge_item_now_pay_name);
        TextView type = itemView.findViewById(R.id.charge_item_now_type);
        RelativeLayout detailLayout = itemView.findViewById(R.id.new_home_charge_item_now_bg);

        // The listener gets the exact record this card was built from.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeListener.onDetailClick(charge);
            }
        });
        RelativeLayout payLayout = itemView.findViewById(R.id.charge_item_now_pay);
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeListener.onPayClick(charge);
            }
        });


        guncode.setText("充电枪：" + charge.getChargeGunCode());
        // 类型名称可能为空
        if(StringUtils.isEmptyOrNull(charge.getChargeTypeName())){
            // An empty type name leaves only the power, such as "7kW ".
            kw.setText(charge.getChargeKw() + "kW ");
        }else{
            kw.setText(charge.getChargeKw() + "kW " + charge.getChargeTypeName());
        }
        String amount = charge.getActualTotalAmount();
        SpannableBuilder sb = new SpannableBuilder();
        // The amount must have the form "int.fraction". For example, "12.50" gives a large "12",
        // ".", "50", then a small " 元". An amount without a dot makes amountParts[1] throw.
        String[] amountParts = amount.split("\\.");
        sb.appendColoredSized(amountParts[0], "#222222", R.dimen.w_dp_30);
        sb.appendColoredSized(".", "#222222", R.dimen.w_dp_30);
        sb.appendColoredSized(amountParts[1], "#222222", R.dimen.w_dp_30);
        sb.appendColoredSized(" 元", "#999999", R.dimen.w_dp_12);
        totalamount.setText(sb);


        // "2" shows charging with an end-charging action. "5" shows occupied with the
        // pile-starting text. Any other value shows occupied with a start-charging action. A null
        // state throws here.
        String state = charge.getOmChargeState();

        if (state.equals("2")) {
            type.setText("充电中");
            pay_name.setText("结束充电");
        } else if(state.equals("5")) {
            type.setText("占位中");
            pay_name.setText("充电桩开启中");
        }else{
            type.setText("占位中");
            pay_name.setText("开始充电");
        }

        // State "4" keeps the occupied label but removes the pay area, so only the detail tap
        // remains.
        if (charge.getOmChargeState().equals("4")) {
            payLayout.setVisibility(View.GONE);
        } else {
            payLayout.setVisibility(View.VISIBLE);
        }



        this.addView(itemView);
    }

    public interface ChargeActionListener {
        public void onPayClick(OmChargeBasicVo obj);

        public void onDetailClick(OmChargeBasicVo obj);
    }

}
