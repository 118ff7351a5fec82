/*
 * Shows a fee standard as a list in one of two modes fixed at construction: per-period electricity
 * prices, or parking-space occupation fees with a service charge row. The data setters store their
 * input and, once onCreate has found the list, rebuild its rows. Before that they only store, and
 * onCreate replays the stored value for the current mode. onCreate also installs the row builder
 * for the mode, and each builder casts its item to that mode's type, so the data given must match
 * the mode. The got-it button dismisses the dialog.
 */
package app.ui2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.valridex.client.R;
import com.valridex.client.model.CarPortTollVo;
import com.valridex.client.model.FeeTollVo;
import com.valridex.client.model.PowerFeeTollVo;
import com.valridex.client.view.LinearListLayout;

import util.DateUtils;
import util.DecimalUtils;
import util.StringUtils;

import java.util.List;

/**
 * @description 费用列表提示框
 */
public class ChargeFeeDialog extends AppCompatDialog {

    private View contentView;
    private LinearListLayout listView;

    /**
     * Chooses the title, the row builder and which stored data onCreate loads.
     */
    private boolean powerMode;//充电电费/停车位占用费

    private FeeTollVo feeDetail;//停车位占用费用对象
    private List<PowerFeeTollVo> powerFeeList;//充电电费列表

    public ChargeFeeDialog(Context context, boolean powerMode) {
        super(context, R.style.Easy_Dialog);
        this.powerMode = powerMode;
    }

    /**
     * Builds one electricity row showing the period's start and end times, the combined rate, and
     * the split into power fee and service fee.
     */
    private View createPowerItemView(int position, Object itemData, Context context, ViewGroup linearListLayout) {
        PowerFeeTollVo voPowerFeeTollVo = (PowerFeeTollVo) itemData;
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.dialog_charge_charging_item_a, linearListLayout, false);
        TextView charge_charging_item_time = (TextView) itemView.findViewById(R.id.charge_charging_item_time);
        TextView textView_feeAmount = (TextView) itemView.findViewById(R.id.charge_charging_item_feeAmount);
        TextView textView_feeAmount_serviceAmount = (TextView) itemView.findViewById(R.id.charge_charging_item_feeAmount_serviceAmount);

        charge_charging_item_time.setText(String.format("%s-%s", DateUtils.formatStringDate(voPowerFeeTollVo.getFeeStartdt(), "hh:mm:ss"), DateUtils.formatStringDate(voPowerFeeTollVo.getFeeEnddt(), "hh:mm:ss")));
        String feeAndServiceAmount = DecimalUtils.addToString(voPowerFeeTollVo.getFeeAmount(), voPowerFeeTollVo.getServiceAmount());//费用与服务费求和
        // A combined rate above zero is shown per kWh; zero or less is shown as free.
        if (StringUtils.toDouble(feeAndServiceAmount) > 0) {
            textView_feeAmount.setText(String.format("%s元/度", feeAndServiceAmount));
        } else {
            textView_feeAmount.setText(" 免费");
        }
        textView_feeAmount_serviceAmount.setText(String.format("电费%s元/度 | 服务费%s元/度", voPowerFeeTollVo.getFeeAmount(), voPowerFeeTollVo.getServiceAmount()));
        return itemView;
    }

    /**
     * Builds one parking row with the period and either the price per duration or free.
     */
    private View createCarPortItemView(int position, Object itemData, Context context, ViewGroup linearListLayout) {
        CarPortTollVo voCarPortTollVo = (CarPortTollVo) itemData;
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.dialog_charge_charging_item_b, linearListLayout, false);
        TextView charge_charging_item_time = (TextView) itemView.findViewById(R.id.charge_charging_item_time);
        TextView textView_amount = (TextView) itemView.findViewById(R.id.charge_charging_item_feeAmount);

        charge_charging_item_time.setText(String.format("%s-%s", DateUtils.formatStringDate(voCarPortTollVo.getFeeStartdt(), "hh:mm:ss"), DateUtils.formatStringDate(voCarPortTollVo.getFeeEnddt(), "hh:mm:ss")));
        if (StringUtils.toFloat(voCarPortTollVo.getFeeAmount()) > 0) {
            // The duration is divided by 60 with no decimals to give the minutes figure, e.g. 1800
            // gives 30.
            textView_amount.setText(String.format("%s元/%s分钟", voCarPortTollVo.getFeeAmount(), DecimalUtils.divideToString(voCarPortTollVo.getFeeDuration(), "60", 0)));
        } else {
            textView_amount.setText("免费");
        }
        return itemView;
    }

    private void onGotItClick(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        setContentView(R.layout.dialog_charge_charging_standard);

        listView = (LinearListLayout) findViewById(R.id.dialog_m_linearListLayout);
        TextView title = (TextView) findViewById(R.id.charge_charging_standard_text);
        // Without the list view nothing else is set up, including the title and the got-it button.
        if (listView == null) {
            return;
        }
        // Clears rows left from an earlier create before the builder and data are installed.
        listView.removeAllViews();

        if (powerMode) {//显示电费标准
            if (title != null) {
                title.setText("充电电费");
            }

            // The builder must be installed before the replayed setter call, because that call
            // rebuilds rows through it.
            listView.setAddItemListener((position, itemData, context, linearListLayout) -> createPowerItemView(position, itemData, context, linearListLayout));
            setPowerFeeList(powerFeeList);
        } else {//显示车位占用费标准
            if (title != null) {
                title.setText("设备车位占用费");
            }

            listView.setAddItemListener((position, itemData, context, linearListLayout) -> createCarPortItemView(position, itemData, context, linearListLayout));
            // Replays a fee detail passed before creation; in power mode any stored fee detail is
            // not loaded.
            setFeeDetail(feeDetail);
        }
        TextView charge_charging_standard_got_it = (TextView) findViewById(R.id.charge_charging_standard_got_it);
        if (charge_charging_standard_got_it == null) {
            return;
        }
        charge_charging_standard_got_it.setOnClickListener(v -> onGotItClick(v));
    }

    public void setFeeDetail(FeeTollVo feeDetail) {
        this.feeDetail = feeDetail;

        // Before onCreate the list is null, so the value is only stored and applied later.
        if (feeDetail == null || listView == null) {
            return;
        }

        //判断服务费标签
        View charge_charging_serviceAmount_layout = findViewById(R.id.charge_charging_serviceAmount_layout);
        // The service fee row appears only when the service amount parses above zero; its text is
        // set either way.
        if (charge_charging_serviceAmount_layout != null && StringUtils.toDouble(feeDetail.getServiceAmount()) > 0) {
            charge_charging_serviceAmount_layout.setVisibility(View.VISIBLE);
        } else if (charge_charging_serviceAmount_layout != null) {
            charge_charging_serviceAmount_layout.setVisibility(View.GONE);
        }
        //服务费
        TextView charge_charging_serviceAmount = (TextView) findViewById(R.id.charge_charging_serviceAmount);
        if (charge_charging_serviceAmount != null) {
            charge_charging_serviceAmount.setText(String.format("%s元", feeDetail.getServiceAmount()));
        }

        // Rows are rebuilt from the parking toll entries through whichever builder onCreate
        // installed.
        listView.removeAllViews();
        listView.setDataList(feeDetail.getCarPortTollVos());
        listView.rebuildItems();
    }

    public void setPowerFeeList(List<PowerFeeTollVo> powerFeeList) {
        this.powerFeeList = powerFeeList;

        if (powerFeeList == null || listView == null) {
            return;
        }
        //判断服务费标签
        View charge_charging_serviceAmount_layout = findViewById(R.id.charge_charging_serviceAmount_layout);
        // Electricity mode never shows the separate service row, since each row already includes
        // its service fee.
        if (charge_charging_serviceAmount_layout != null) {
            charge_charging_serviceAmount_layout.setVisibility(View.GONE);
        }
        listView.removeAllViews();
        listView.setDataList(powerFeeList);
        listView.rebuildItems();
    }
}
