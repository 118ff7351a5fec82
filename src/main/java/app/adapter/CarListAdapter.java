/*
 * Shows a list of cars in a RecyclerView built on BaseRecyclerAdapter. createItemViewHolder
 * inflates one car_item row, and onBindItem wires the click handler and passes the car at that
 * position to CarViewHolder.bind. bind fills in the plate number, a type/brand/color line, a
 * plate-color background, the activation button and an authentication status. Each button carries
 * its row position as a tag, so onClick can look the car up in the same list and hand it to the
 * registered CarSelectListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseRecyclerAdapter;

import com.valridex.client.R;
import com.valridex.client.model.CarList;

import util.StringUtils;

import java.util.List;

public class CarListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * Static, so every CarListAdapter reads whichever list the most recent constructor stored;
     * getDataCount, onBindItem and onClick all index into it.
     */
    static List<CarList> cars;
    Context context;
    CarSelectListener listener;

    /**
     * Stores the caller's list itself, not a copy, and keeps the context for loading drawables in
     * bind.
     */
    public CarListAdapter(List<CarList> list, Context context, int pageIndex, int totalCount) {
        super(context);
        cars = list;
        this.context = context;
    }

    /**
     * The listener must be set before a change button is tapped, because onClick calls it without
     * a null check.
     */
    public void setCarSelectListener(CarSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the change button is acted on here; its tag is the Integer position set in bind,
        // unboxed to fetch the car.
        if (v.getId() == R.id.car_item_btn_change) {
            int position = (int) v.getTag();
            CarList car = cars.get(position);
            listener.onCarSelected(car);
        }
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder createItemViewHolder(ViewGroup root, int type) {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(root.getContext()).inflate(R.layout.car_item, root, false);
        return new CarViewHolder(itemView);
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        CarViewHolder carHolder = (CarViewHolder) holder;
        // Registers this adapter on both buttons at every bind; the position travels in each
        // view's tag rather than in the listener.
        carHolder.changeButton.setOnClickListener(this);
        carHolder.activateButton.setOnClickListener(this);
        carHolder.bind(cars.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the item id, so ids move with items when the list is reordered,
        // inserted into or shortened.
        return position;
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty rather than failing.
        return (cars == null ? 0 : cars.size());
    }

    static void setCarNumText(TextView targetTV, String carNum) {
        formatCarNum(targetTV, carNum);
    }

    /**
     * Inserts a space after the first two characters when the number is longer than two, so
     * "AB123" becomes "AB 123"; numbers of two characters or fewer are shown unchanged.
     */
    private static void formatCarNum(TextView carNumView, String carNum) {
        if (carNum.length() > 2) {
            carNumView.setText(carNum.substring(0, 2) + " " + carNum.substring(2));
        } else {
            carNumView.setText(carNum);
        }
    }

    public interface CarSelectListener {

        void onCarSelected(CarList car);
    }

    /**
     * Holds the six views of one car_item row, looked up once in the constructor and reused every
     * time the row is rebound.
     */
    class CarViewHolder extends BaseRecyclerAdapter.ViewHolder {

        TextView carNumView;
        RelativeLayout changeButton;
        TextView activateButton;
        TextView carTypeView;
        TextView authStatusView;
        ImageView colorView;

        public CarViewHolder(View itemView) {
            super(itemView);
            carNumView = itemView.findViewById(R.id.car_item_tv_carnum);
            changeButton = itemView.findViewById(R.id.car_item_btn_change);
            activateButton = itemView.findViewById(R.id.car_item_btn_activate);
            carTypeView = itemView.findViewById(R.id.car_item_tv_cartype);
            authStatusView = itemView.findViewById(R.id.car_item_tv_identificationed);
            colorView = itemView.findViewById(R.id.car_item_tv_color);
        }

        public void bind(CarList car, int position) {
            String carNum = car.getCarNum();
            // Tags both buttons with the current position so a recycled row reports the car it now
            // shows, not the one it showed before.
            changeButton.setTag(position);
            activateButton.setTag(position);
            setCarNumText(carNumView, carNum);
            // getCheckMotorNum supplies the authentication status code that the switches below
            // compare against "0" to "3".
            String authStatus = car.getCheckMotorNum();
            String carType = car.getCarType();
            String carTypeColor = car.getCarColor();
            String carBrandName = car.getCarBrand();
            // Type "0" gets the label 燃油车 (fuel vehicle) and "1" gets 新能源 (new energy). The brand
            // and color follow, each after " | ", and a null or empty part is dropped with its
            // separator, so brand "X" with no color gives "燃油车 | X". Other type values set no text
            // here.
            if ("0".equals(carType)) {

                if (!StringUtils.isEmptyOrNull(carBrandName) && !StringUtils.isEmptyOrNull(carTypeColor)) {

                    this.carTypeView.setText("燃油车 | " + carBrandName + " | " + carTypeColor);
                } else if (!StringUtils.isEmptyOrNull(carBrandName) && StringUtils.isEmptyOrNull(carTypeColor)) {

                    this.carTypeView.setText("燃油车 | " + carBrandName);
                } else if (StringUtils.isEmptyOrNull(carBrandName) && !StringUtils.isEmptyOrNull(carTypeColor)) {

                    this.carTypeView.setText("燃油车 | " + carTypeColor);
                } else {

                    this.carTypeView.setText("燃油车");
                }

            } else if ("1".equals(carType)) {

                if (!StringUtils.isEmptyOrNull(carBrandName) && !StringUtils.isEmptyOrNull(carTypeColor)) {

                    this.carTypeView.setText("新能源 | " + carBrandName + " | " + carTypeColor);
                } else if (!StringUtils.isEmptyOrNull(carBrandName) && StringUtils.isEmptyOrNull(carTypeColor)) {

                    this.carTypeView.setText("新能源 | " + carBrandName);
                } else if (StringUtils.isEmptyOrNull(carBrandName) && !StringUtils.isEmptyOrNull(carTypeColor)) {

                    this.carTypeView.setText("新能源 | " + carTypeColor);
                } else {

                    this.carTypeView.setText("新能源");
                }
            }
            /**车牌号显示颜色*/
            String colorV = car.getCarNumColor();
            // A null, empty or unrecognized plate color falls back to the blue plate background;
            // only the exact lowercase values yellow, blue, black and green select their own
            // drawable.
            if (colorV == null || colorV.equals("")) {
                colorView.setBackgroundResource(R.drawable.license_plate_c_blue);
            } else {
                switch (colorV) {
                    case "yellow":
                        colorView.setBackgroundResource(R.drawable.license_plate_c_yellow);
                        break;
                    case "blue":
                        colorView.setBackgroundResource(R.drawable.license_plate_c_blue);
                        break;
                    case "black":
                        colorView.setBackgroundResource(R.drawable.license_plate_c_black);
                        break;
                    case "green":
                        colorView.setBackgroundResource(R.drawable.license_plate_c_green);
                        break;
                    default:
                        colorView.setBackgroundResource(R.drawable.license_plate_c_blue);
                        break;
                }
            }
            /**车辆认证状态显示*/
            if ("1".equals(car.getIsOnline())) {//已激活
                activateButton.setText("已激活");
                activateButton.setBackgroundResource(R.drawable.bg_car_activate_blue);
                switch (authStatus) {
                    case "0":
                        authStatusView.setVisibility(View.VISIBLE);
                        // Clearing the compound drawables removes a success or failure icon that a
                        // recycled row may still carry.
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        authStatusView.setTextColor(Color.parseColor("#07C4DD"));
                        authStatusView.setText("认证车辆，享受更多服务");
                        break;
                    case "1":
                        authStatusView.setVisibility(View.VISIBLE);
                        // The icon goes in the right-hand compound drawable slot at its intrinsic
                        // size.
                        Drawable carVehicleSuccessfulDrawable = context.getResources().getDrawable(R.drawable.car_vehicle_successful);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, carVehicleSuccessfulDrawable, null);
                        authStatusView.setTextColor(Color.parseColor("#1ACA67"));
                        authStatusView.setText("认证成功");
                        break;
                    case "2":
                        authStatusView.setVisibility(View.VISIBLE);
                        Drawable carVehicleFailedDrawable = context.getResources().getDrawable(R.drawable.car_vehicle_failed);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, carVehicleFailedDrawable, null);
                        authStatusView.setTextColor(Color.parseColor("#FF6666"));
                        authStatusView.setText("认证失败");
                        break;
                    case "3":
                        authStatusView.setVisibility(View.VISIBLE);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        authStatusView.setTextColor(Color.parseColor("#07C4DD"));
                        authStatusView.setText("认证中...");
                        break;
                }
            } else {
                switch (authStatus) {
                    case "0":
                        authStatusView.setVisibility(View.VISIBLE);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        authStatusView.setTextColor(Color.parseColor("#07C4DD"));
                        authStatusView.setText("认证车辆，享受更多服务");
                        break;
                    case "1":
                        authStatusView.setVisibility(View.VISIBLE);
                        Drawable carVehicleSuccessfulDrawable = context.getResources().getDrawable(R.drawable.car_vehicle_successful);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, carVehicleSuccessfulDrawable, null);
                        authStatusView.setTextColor(Color.parseColor("#1ACA67"));
                        authStatusView.setText("认证成功");
                        break;
                    case "2":
                        authStatusView.setVisibility(View.VISIBLE);
                        Drawable carVehicleFailedDrawable = context.getResources().getDrawable(R.drawable.car_vehicle_failed);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, carVehicleFailedDrawable, null);
                        authStatusView.setTextColor(Color.parseColor("#FF6666"));
                        authStatusView.setText("认证失败");
                        break;
                    case "3":
                        authStatusView.setVisibility(View.VISIBLE);
                        authStatusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        authStatusView.setTextColor(Color.parseColor("#07C4DD"));
                        authStatusView.setText("认证中...");
                        break;
                }
                activateButton.setText("未激活");
                activateButton.setBackgroundResource(R.drawable.bg_car_activate_black);
            }
        }
    }
}
