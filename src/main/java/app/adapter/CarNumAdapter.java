/*
 * Shows a list of strings in a RecyclerView, one row each. onCreateViewHolder inflates the car
 * item layout, and the view holder writes the string at the bound position into its single
 * TextView. The list is kept by reference as passed in.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;

import java.util.List;

public class CarNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> carNums;

    public CarNumAdapter(List<String> carNums) {
        this.carNums = carNums;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder, which indexes the list directly,
        // is not reached.
        return carNums == null ? 0 : carNums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ((CarNumViewHolder) holder).setCarNum(carNums.get(i), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarNumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lruser_information_car_item, parent, false));
    }



    class CarNumViewHolder extends RecyclerView.ViewHolder{
        TextView carNumText;
        public CarNumViewHolder(View itemView) {
            super(itemView);
            carNumText = itemView.findViewById(R.id.lruser_car_item_carnum);
        }

        public void setCarNum(String carNum, int pos) {
            carNumText.setText(carNum);
        }
    }
}
