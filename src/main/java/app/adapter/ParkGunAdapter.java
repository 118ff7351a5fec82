/*
 * Builds one row per charging gun for a LinearListLayout through its ItemViewFactory callback.
 * createView inflates the row and binds it at once with a short-lived holder, which looks the gun
 * up by position in the layout's own data list. The bind shows gun state, code and power type,
 * then builds styled carport, occupancy-fee and power-fee lines with SpannableBuilder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.model.ChargeStationGun;
import com.valridex.client.view.LinearListLayout;

import util.DecimalUtils;
import util.SpannableBuilder;
import util.StringUtils;

public class ParkGunAdapter implements LinearListLayout.ItemViewFactory {

    /**
     * Supplies the data list that bind indexes and measures; its entries must be ChargeStationGun
     * objects.
     */
    private LinearListLayout listLayout;

    public ParkGunAdapter(LinearListLayout layout) {
        listLayout = layout;
    }

    @Override
    public View createView(int position, Object item, Context context, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.park_info_c_item, parent, false);
        // The holder lives only for this one bind; nothing keeps it after the view is returned.
        GunViewHolder holder = new GunViewHolder(view);
        holder.bind(position);
        return view;
    }

    /**
     * Uses RecyclerView.ViewHolder for its itemView field and adds its own findView helper.
     */
    private class GunViewHolder extends RecyclerView.ViewHolder {


        /**
         * Initialisers run after super(itemView), so itemView is set when findView resolves these
         * views.
         */
        private final TextView gunCodeText = findView(R.id.park_info_item_gunCode);
        private final TextView chargeKwText = findView(R.id.park_info_item_chargeKw);
        private final TextView carportCodeText = findView(R.id.park_info_item_carportCode);
        private final TextView occupyAmountText = findView(R.id.park_info_item_occupyAmount);
        private final TextView powerAmountText = findView(R.id.park_info_item_powerAmount);

        GunViewHolder(View itemView) {
            super(itemView);

        }


        public <T extends View> T findView(int viewId) {
            return itemView.findViewById(viewId);
        }

        public void bind(int position) {

            // The cast fails with ClassCastException if the list holds another type at this
            // position.
            ChargeStationGun gun = (ChargeStationGun) listLayout.getDataList().get(position);

            // Only the last item shows the bottom spacer
            if (position == listLayout.getDataList().size() - 1) {
                findView(R.id._item_bottom_view).setVisibility(View.VISIBLE);
            } else {
                findView(R.id._item_bottom_view).setVisibility(View.GONE);
            }


            TextView stateText = (TextView) findView(R.id.item_gun_state);
            if (gun.getState().equals("")) {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("");
            } else if (gun.getState().equals("")) {
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("");
            } else {
                stateText.setVisibility(View.GONE);
            }
            gunCodeText.setText(String.format("", gun.getGunCode()));
            chargeKwText.setText(gun.getChargeKwType());


            SpannableBuilder carportSpanB = new SpannableBuilder();
            carportSpanB.appendColoredSized("", "#999999", R.dimen.w_dp_12);
            carportSpanB.appendColoredSized(gun.getCarportName(), "#333333", R.dimen.w_dp_12);
            carportCodeText.setText(carportSpanB);


            // Each fee line opens with a label span in #999999, followed by the values, all at the
            // w_dp_11 size.
            SpannableBuilder occupySpanB = new SpannableBuilder();
            occupySpanB.appendColoredSized("", "#999999", R.dimen.w_dp_11);
            // The fee amount is parsed as a double. Only a positive value adds the amount and
            // duration in #333333; otherwise a placeholder span in #999999 is added.
            if (StringUtils.toDouble(gun.getFeeAmount()) > 0) {
                occupySpanB.appendColoredSized(String.format(
                        "", gun.getFeeAmount(), gun.getFeeDuration()), "#333333", R.dimen.w_dp_11);
            } else {
                occupySpanB.appendColoredSized("", "#999999", R.dimen.w_dp_11);
            }
            // A positive free time adds the occupancy window plus the free time converted through
            // DecimalUtils.divide2, with 0 as its last argument. Otherwise the window is added
            // only when a start time exists.
            long freeCarportTimeLong = StringUtils.toLong(gun.getFreeCarportTime());
            if (freeCarportTimeLong > 0) {
                occupySpanB.appendColoredSized(String.format("", gun.getOccupyStartDt(), gun.getOccupyEndDt(), DecimalUtils.divide2(gun.getFreeCarportTime(), "", 0).toString()), "#333333", R.dimen.w_dp_11);
            } else {
                if (!StringUtils.isEmptyOrNull(gun.getOccupyStartDt())) {
                    occupySpanB.appendColoredSized(String.format("", gun.getOccupyStartDt(), gun.getOccupyEndDt()), "#333333", R.dimen.w_dp_11);
                }
            }
            occupyAmountText.setText(occupySpanB);


            SpannableBuilder powerSpanB = new SpannableBuilder();
            powerSpanB.appendColoredSized("", "#999999", R.dimen.w_dp_11);
            // A null or empty power amount gets a placeholder in #999999; otherwise the formatted
            // amount is shown in #333333.
            if (StringUtils.isEmptyOrNull(gun.getPowerAmount())) {
                powerSpanB.appendColoredSized("", "#999999", R.dimen.w_dp_11);
            } else {
                powerSpanB.appendColoredSized(String.format("", gun.getPowerAmount()), "#333333", R.dimen.w_dp_11);
            }
            // Only the start time decides whether the power time window is shown.
            if (StringUtils.isEmptyOrNull(gun.getPowerStartDt())) {
                powerSpanB.appendColoredSized("", "#999999", R.dimen.w_dp_11);
            } else {
                powerSpanB.appendColoredSized(String.format("", gun.getPowerStartDt(), gun.getPowerEndDt()), "#333333", R.dimen.w_dp_11);

            }

            powerAmountText.setText(powerSpanB);

        }
    }
}
