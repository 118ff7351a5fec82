/*
 * Feeds search-history ParkList items to ParkRowAdapter, which binds each row from the name and
 * address read here.
 */
package adapter;

import android.content.Context;

import com.valridex.client.model.son.ParkList;

import java.util.List;

/**
 * 长租车场搜索的历史记录：每行车场名称与地址，点击由页面处理。
 */
public class ParkAdapter extends ParkRowAdapter<ParkList> {

    public ParkAdapter(Context context, List<ParkList> parks) {
        super(context, parks);
    }

    @Override
    String parkName(ParkList park) {
        return park.getParkName();
    }

    @Override
    String address(ParkList park) {
        return park.getAddress();
    }
}
