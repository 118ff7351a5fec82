/*
 * Feeds long-rent LRParkInfo items to ParkRowAdapter, which binds each row from the name and
 * address read here.
 */
package adapter;

import android.content.Context;

import com.valridex.client.model.LRParkInfo;

import java.util.List;

/**
 * 长租找车场的列表：每行车场名称与地址，点击由页面处理。
 */
public class ParkListAdapter extends ParkRowAdapter<LRParkInfo> {

    public ParkListAdapter(Context context, List<LRParkInfo> parks) {
        super(context, parks);
    }

    @Override
    String parkName(LRParkInfo park) {
        return park.getParkName();
    }

    @Override
    String address(LRParkInfo park) {
        return park.getAddress();
    }
}
