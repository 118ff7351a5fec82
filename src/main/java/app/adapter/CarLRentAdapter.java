/*
 * Binds long-rent card records (LRUCardInfo) into recycler rows and passes taps on two per-row
 * buttons to an outside listener. The base adapter gets the row count from getDataCount.
 * createItemViewHolder inflates car_lrent_list_item into a CarLRentViewHolder, and onBindItem
 * hands each position to that holder. The holder reads the card at that index from the shared list
 * and sets texts, colours, background, status seal and button visibility. Listener callbacks
 * receive only the position, so the caller looks the card up in the same list it passed to the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseRecyclerAdapter;

import com.valridex.client.R;
import com.valridex.client.model.LRUCardInfo;

import java.util.List;

import util.DateUtils;
import util.StringUtils;

public class CarLRentAdapter extends BaseRecyclerAdapter {
    /**
     * Stored as passed, not copied, so changes the caller makes to it are seen on the next bind;
     * null is read as zero rows by getDataCount.
     */
    private List<LRUCardInfo> cards;
    /**
     * Optional; stays null until setListener is called, and button taps do nothing while it is
     * null.
     */
    private CardActionListener cardActionListener;

    public CarLRentAdapter(Context context, List<LRUCardInfo> cards) {
        super(context);
        this.cards = cards;
    }

    @Override
    public void onBindItem(ViewHolder holder, int position) {
        // All per-row binding lives in the holder, so this only passes the position through.
        holder.bindClickListener(position);
    }

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the RecyclerView attach the row itself while the
        // parent's layout params are still applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_lrent_list_item, parent, false);
        return new CarLRentViewHolder(view);
    }

    /**
     * Can be set or replaced at any time: the click lambdas read this field when tapped, so rows
     * that are already bound pick up the new listener.
     */
    public void setListener(CardActionListener listener) {
        this.cardActionListener = listener;
    }

    @Override
    public int getDataCount() {
        // A null list yields zero rows instead of throwing.
        return cards == null ? 0 : cards.size();
    }

    /**
     * Finds its child views once at construction through the base findView, then resets them on
     * each bind, because a recycled holder still shows the previous card's texts, colours and
     * images.
     */
    private class CarLRentViewHolder extends ViewHolder {
        private final View bgView = findView(R.id.car_lrent_list_item_bg);
        private final ImageView statusImage = (ImageView) findView(R.id.car_lrent_list_item_image);
        private final TextView parkNameView = (TextView) findView(R.id.car_lrent_list_item_parkName);
        private final TextView cardNameView = (TextView) findView(R.id.car_lrent_list_item_lrCardName);
        private final TextView dateView = (TextView) findView(R.id.car_lrent_list_item_date);
        private final TextView typeView = (TextView) findView(R.id.car_lrent_list_item_lrType);
        /**
         * Expected to hold at least three TextView children, which are addressed by index 0 to 2
         * below.
         */
        private LinearLayout carNumsLayout = (LinearLayout) findView(R.id.car_lrent_list_item_carNums);
        private final android.view.View addUserCardButton = findView(R.id.car_lrent_list_item_addUserCard);
        private final View renewButton = findView(R.id.car_lrent_list_item_renew);

        CarLRentViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindClickListener(final int position) {
            // Runs the base holder's handling for this position before the row's own views are
            // filled.
            super.bindClickListener(position);
            LRUCardInfo card = cards.get(position);
            if(!card.getCardType().equals("") && !card.getCardType().equals("")){
                dateView.setText(String.format("", DateUtils.formatDate(card.getStartDt(), ""), DateUtils.formatDate(card.getEndDt_1Second(), "")));
            } else{
                dateView.setText("");
            }
            parkNameView.setText(card.getParkName());
            cardNameView.setText(card.getRentName());
            if(!StringUtils.isEmptyOrNull(card.getCarNums())) {
                // at most the first three plate numbers are shown
                String[] carNums = card.getCarNums().split("");
                // All three plate slots are hidden first so that a row recycled from a card with
                // more plates shows no stale ones; the branches then reveal only as many slots as
                // there are entries. For example, two entries leave slot 2 hidden and show slots 0
                // and 1.
                carNumsLayout.getChildAt(0).setVisibility(View.GONE);
                carNumsLayout.getChildAt(1).setVisibility(View.GONE);
                carNumsLayout.getChildAt(2).setVisibility(View.GONE);
                if (carNums.length == 1) {
                    carNumsLayout.setVisibility(View.VISIBLE);
                    carNumsLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    ((TextView) carNumsLayout.getChildAt(0)).setText(StringUtils.maskIdMiddle(carNums[0]));
                } else if (carNums.length == 2) {
                    carNumsLayout.setVisibility(View.VISIBLE);
                    carNumsLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    carNumsLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    ((TextView) carNumsLayout.getChildAt(0)).setText(StringUtils.maskIdMiddle(carNums[0]));
                    ((TextView) carNumsLayout.getChildAt(1)).setText(StringUtils.maskIdMiddle(carNums[1]));
                } else if (carNums.length >= 3) {
                    carNumsLayout.setVisibility(View.VISIBLE);
                    carNumsLayout.getChildAt(0).setVisibility(View.VISIBLE);
                    carNumsLayout.getChildAt(1).setVisibility(View.VISIBLE);
                    carNumsLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    ((TextView) carNumsLayout.getChildAt(0)).setText(StringUtils.maskIdMiddle(carNums[0]));
                    ((TextView) carNumsLayout.getChildAt(1)).setText(StringUtils.maskIdMiddle(carNums[1]));
                    ((TextView) carNumsLayout.getChildAt(2)).setText(StringUtils.maskIdMiddle(carNums[2]));
                }
            } else {
                // INVISIBLE rather than GONE keeps the space the plate row takes up in the layout.
                carNumsLayout.setVisibility(View.INVISIBLE);
            }
            // White text and a hidden seal are the defaults, and the state checks and order-state
            // switch below override them, so these resets must run first.
            dateView.setTextColor(Color.parseColor("#FFFFFF"));
            typeView.setTextColor(Color.parseColor("#FFFFFF"));
            statusImage.setVisibility(View.INVISIBLE);

            // These are separate ifs, not an else chain, so when more than one matches, the later
            // one's background, colours and label win.
            if(card.getCardState().equals("")) {
                bgView.setBackgroundResource(R.drawable.card_green);
                typeView.setText("");
            }
            if(card.getCardState().equals("")){
                dateView.setTextColor(Color.parseColor("#666666"));
                typeView.setTextColor(Color.parseColor("#666666"));
                bgView.setBackgroundResource(R.drawable.card_gray);
                typeView.setText("");
            }

            if(card.getCardState().equals("")) {
                bgView.setBackgroundResource(R.drawable.card_blue);
                typeView.setText("");
            }
            if(card.getCardState().equals("")){
                dateView.setTextColor(Color.parseColor("#666666"));
                typeView.setTextColor(Color.parseColor("#666666"));
                bgView.setBackgroundResource(R.drawable.card_gray);
                typeView.setText("");
            }
            // Each listed order code shows its own seal drawable; code 04 and any code not listed
            // keep the seal hidden by the reset above.
            switch (card.getOrderState()){
                case "01": // 待支付
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_tobepaid);
                    break;
                case "02": // 作废
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_cancelled);
                    break;
                case "03": // 待审核
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_underreview);
                    break;
                case "04":
                    statusImage.setVisibility(View.INVISIBLE);
                    break;
                case "05": // 审核未通过
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_auditfailure);
                    break;
                case "06": // 退款中
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_refunding);
                    break;
                case "07": // 已退款
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_refunded);
                    break;
                case "08": // 退款失败
                    statusImage.setVisibility(View.VISIBLE);
                    statusImage.setBackgroundResource(R.drawable.longrent_seal_refundfailed);
                    break;
            }
            // Both dividers and the button bar are put back to their defaults before the branches
            // below change them, so a recycled row does not keep the previous card's layout.
            findView(R.id.car_lrent_list_item_line_a).setVisibility(View.VISIBLE);
            findView(R.id.car_lrent_list_item_line_b).setVisibility(View.GONE);
            findView(R.id.car_lrent_list_item_btLayout).setVisibility(View.VISIBLE);
            // The first branch hides the whole button bar and swaps the dividers. The other
            // branches keep the bar and choose which of the two buttons, and the
            // car_lrent_list_item_view element, are visible.
            if(card.getIsRelated().equals("") && !card.getCanRenew().equals("")) {
                findView(R.id.car_lrent_list_item_line_a).setVisibility(View.GONE);
                findView(R.id.car_lrent_list_item_line_b).setVisibility(View.VISIBLE);
                findView(R.id.car_lrent_list_item_btLayout).setVisibility(View.GONE);
            } else if (card.getIsRelated().equals("") && card.getCanRenew().equals("")) {
                findView(R.id.car_lrent_list_item_view).setVisibility(View.VISIBLE);
                addUserCardButton.setVisibility(View.VISIBLE);
                renewButton.setVisibility(View.VISIBLE);
            } else if (card.getCanRenew().equals("")) {
                findView(R.id.car_lrent_list_item_view).setVisibility(View.GONE);
                addUserCardButton.setVisibility(View.GONE);
                renewButton.setVisibility(View.VISIBLE);
            } else if (card.getIsRelated().equals("")) {
                findView(R.id.car_lrent_list_item_view).setVisibility(View.GONE);
                addUserCardButton.setVisibility(View.VISIBLE);
                renewButton.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind, so the captured position matches the card
            // this holder currently shows.
            addUserCardButton.setOnClickListener(v -> notifyAddUserCard(position, v));
            renewButton.setOnClickListener(v -> notifyRenew(position, v));
        }

        /**
         * Forwards the tapped row's position to the listener, or does nothing when none is set.
         */
        private void notifyAddUserCard(int position, View view){
            if(cardActionListener != null) {
                cardActionListener.onAddUserCardClick(position);
            }
        }

        /**
         * Same pattern as notifyAddUserCard, but for the renew button.
         */
        private void notifyRenew(int position, View view){
            if(cardActionListener != null) {
                cardActionListener.onRenewClick(position);
            }
        }
    }

    /**
     * Implemented by the host screen. Both methods receive the adapter position captured at bind
     * time, which indexes the list given to the constructor.
     */
    public interface CardActionListener {
        void onAddUserCardClick(int position);
        void onRenewClick(int position);
    }
}
