/*
 * Reuses ParkOrderAdapter's binding and selection for charging orders. It overrides only the
 * place, which becomes the charging station name, and the time, which becomes the charging end
 * time.
 */
package app.adapter;

import android.content.Context;

import com.valridex.client.model.InvoiceInfo;

import java.util.List;
import java.util.Map;

/**
 * 可开票的充电订单列表：与停车订单同一行布局，显示充电站名称与充电结束时间。
 */
public class ChargeOrderAdapter2 extends ParkOrderAdapter {

    public ChargeOrderAdapter2(Context context, List<InvoiceInfo> orders, Map<InvoiceInfo, Boolean> selectionMap) {
        super(context, orders, selectionMap);
    }

    @Override
    protected String placeName(InvoiceInfo info) {
        return info.getChargestationName();
    }

    @Override
    protected String endTime(InvoiceInfo info) {
        return info.getEndDt();
    }
}
