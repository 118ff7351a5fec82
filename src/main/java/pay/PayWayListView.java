/*
 * Builds a single-choice list of payment channels inside a LinearListLayout and tracks which one
 * is selected. loadPayWayList parses JSON, sets displayLimit and passes either the main list or
 * the default list to populatePayWays. populatePayWays drops unsupported channels, records
 * channelCodes and asks the layout to rebuild, which calls createItemView once per item. Each row
 * puts its radio in radioStates and its view in itemViews, and the radios act as a group by hand:
 * others are cleared before one is marked, and the listener gets the chosen channel code.
 * applyRestriction, setAmount and setAmountLimit re-apply the enabled states, then reselect from
 * the first enabled channel through selectChannelAt.
 */
package pay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.client.R;
import com.valridex.client.model.PayWayInfo;
import com.valridex.client.model.PayWayList;
import com.valridex.client.view.LinearListLayout;
import com.valridex.client.view.PayLayoutTextView;

import app.prefs.UserPrefs;
import json.JsonUtils;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayWayListView {

    /**
     * The layout owns the data list and the row views, and the constructor installs createItemView
     * as its row factory.
     */
    private LinearListLayout listLayout;

    private OnPayWaySelectedListener listener;

    private String amount;

    private String amountLimit;

    /**
     * Rows whose position in the data list is at or past this count start hidden. loadPayWayList
     * replaces the default 5 with the value from the JSON.
     */
    private int displayLimit = 5;

    /**
     * Every supported channel code from the list as received, in order. Unsupported entries are
     * skipped, and selectChannelAt walks it by index.
     */
    private List<String> channelCodes = new ArrayList<>();

    /**
     * The row for channel 1001 is tagged with its PayWayInfo so refreshDdPayItem can rebuild its
     * name and enabled state later. The field stays null until that row is built.
     */
    private View ddPayItemView = null;

    /**
     * True when the JSON's main list was empty and the default list is shown instead.
     */
    private boolean usingDefaultList = false;

    /**
     * An empty list allows every channel; otherwise only the listed codes stay enabled.
     */
    private List<String> restrictedChannels;

    /**
     * Maps each radio to its selected flag. A HashMap gives no row order, so scans match radios by
     * their channel-code tag, not by position.
     */
    private Map<ImageView, Boolean> radioStates = new HashMap<>();

    /**
     * Keyed by channel code, so if two rows share a code, only the last one built is kept.
     */
    private Map<String, View> itemViews = new HashMap<>();


    public PayWayListView(LinearListLayout listLayout) {
        this.listLayout = listLayout;
        this.listLayout.setAddItemListener(
                (index, data, context, parent) -> PayWayListView.this.createItemView(index, data, context, parent)
        );

        restrictedChannels = new ArrayList<>();
    }

    /**
     * The layout calls this for each item during rebuildItems. Besides returning the row, it may
     * append the extra "show more" row to the layout.
     */
    private View createItemView(int index, Object data, Context context, ViewGroup parent) {
        final PayWayInfo info = (PayWayInfo) data;

        View v;
        // Channel 3022 gets its own row layout, and it is the only channel that
        // refreshChannelIcons passes to bindSubIcon.
        if (info.getPayChannel().equals(String.valueOf(3022))) {
            v = LayoutInflater.from(context).inflate(R.layout.pay_view_layout_item_b, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.pay_view_layout_item, parent, false);
        }

        itemViews.put(info.getPayChannel(), v);

        PayLayoutTextView text = v.findViewById(R.id.pay_list_layout_item_text);
        text.setDescriptors(info.getDescriptors());
        text.setDdPayName(info.getDdPayName());

        if (info.getPayChannel().equals(String.valueOf(1001))) {
            ddPayItemView = v;
            v.setTag(info);
        }

        ImageView radio = v.findViewById(R.id.pay_list_layout_item_radio);
        radio.setTag(info.getPayChannel());
        radioStates.put(radio, Boolean.FALSE);
        radio.setImageResource(R.drawable.order_pay_but_sure_normal);

        // For the 1001 row, this result is overridden a few lines later by refreshDdPayItem, which
        // adds the amount check.
        if (restrictedChannels.size() == 0 || restrictedChannels.contains(info.getPayChannel())) {
            radio.setEnabled(true);
            text.setEnabled(true);
        } else {
            radio.setEnabled(false);
            text.setEnabled(false);
        }

        // This runs for every row, so once the 1001 row exists, its name and enabled state are
        // re-applied after each later row is built.
        refreshDdPayItem();

        radio.setOnClickListener(clicked -> PayWayListView.this.onRadioClicked(clicked));

        // The position is taken from the data list rather than the index argument, and is compared
        // with displayLimit.
        int currentIndex = listLayout.getDataList().indexOf(data);

        if (currentIndex >= displayLimit) {
            v.setVisibility(View.GONE);
        }

        // The end row is added once, while the first hidden row is being built. With displayLimit
        // 5 and 7 rows, rows 5 and 6 are hidden and the end row is added during row 5.
        if (currentIndex == displayLimit) {
            final View endView = LayoutInflater.from(context).inflate(R.layout.pay_view_layout_item_end, parent, false);
            endView.setOnClickListener(clicked -> PayWayListView.this.onEndItemClicked(endView, clicked));

            listLayout.addView(endView);
        }

        // This runs last, so the icons match the row's final enabled state.
        refreshChannelIcons(v, info.getPayChannel());

        return v;
    }

    /**
     * populatePayWays removes any code outside these seven before rows are built.
     */
    private boolean isSupportedChannel(String channel) {
        return channel.equals(String.valueOf(3030)) ||
                channel.equals(String.valueOf(3001)) ||
                channel.equals(String.valueOf(1001)) ||
                channel.equals(String.valueOf(3012)) ||
                channel.equals(String.valueOf(3020)) ||
                channel.equals(String.valueOf(3048)) ||
                channel.equals(String.valueOf(3022));
    }

    /**
     * Android does not deliver clicks to disabled views, so this path only ever selects enabled
     * channels.
     */
    private void onRadioClicked(View v) {
        Iterator<ImageView> iterator = radioStates.keySet().iterator();

        while (iterator.hasNext()) {
            ImageView rd = iterator.next();

            if (radioStates.get(rd)) {
                rd.setImageResource(R.drawable.order_pay_but_sure_normal);
                radioStates.put(rd, Boolean.FALSE);
            }
        }

        ImageView radio = (ImageView) v;

        radio.setImageResource(R.drawable.order_pay_but_sure_selected);
        radioStates.put(radio, Boolean.TRUE);

        if (listener != null) {
            // The radio's tag holds the channel code set in createItemView.
            listener.onPayWaySelected(v.getTag().toString());
        }
    }

    /**
     * Removes the end row, then makes every view in the layout's view list visible, including rows
     * past displayLimit.
     */
    private void onEndItemClicked(View itemView, View v) {
        listLayout.removeView(itemView);

        List<View> viewList = listLayout.getViewList();
        for (View child : viewList) {
            child.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the 1001 row is touched. Its name gets the amount and a currency suffix when an amount
     * is set. It is disabled when a non-empty restriction list leaves out 1001. Otherwise it is
     * enabled only when the amount is at least amountLimit: with amount "50" and limit "100", 50 <
     * 100 disables it.
     */
    private void refreshDdPayItem() {
        if (ddPayItemView != null) {
            PayWayInfo info = (PayWayInfo) ddPayItemView.getTag();
            PayLayoutTextView text = ddPayItemView.findViewById(R.id.pay_list_layout_item_text);
            ImageView radio = ddPayItemView.findViewById(R.id.pay_list_layout_item_radio);
            if (!StringUtils.isEmptyOrNull(amount)) {
                text.setDdPayName(String.format("%s %s元", info.getDdPayName(), amount));
            } else {
                text.setDdPayName(info.getDdPayName());
            }
            text.setDescriptors(info.getDescriptors());

            if (restrictedChannels.size() != 0 && !restrictedChannels.contains(String.valueOf(1001))) {
                radio.setEnabled(false);
                text.setEnabled(false);
            } else {
                if (StringUtils.toDouble(amount) >= StringUtils.toDouble(amountLimit)) {
                    radio.setEnabled(true);
                    text.setEnabled(true);
                } else {
                    radio.setEnabled(false);
                    text.setEnabled(false);
                }
            }

            refreshChannelIcons(ddPayItemView, info.getPayChannel());
        }
    }

    // Selects the channel at the given index, moving on to the next one when that channel is disabled.
    private void selectChannelAt(int index) {
        // Past the end of channelCodes nothing is selected and the listener is not called, which
        // is how a list with every channel disabled ends.
        if (index >= channelCodes.size()) {
            return;
        }

        // For example, with channelCodes [1001, 3001] and 1001 disabled, the 1001 radio is cleared
        // and the call recurses to index 1. That call rescans every radio and marks 3001 if it is
        // enabled.
        String channel = channelCodes.get(index);
        Iterator<ImageView> iterator = radioStates.keySet().iterator();

        while (iterator.hasNext()) {
            ImageView radio = iterator.next();

            // The scan does not stop here, so the remaining radios are still cleared.
            if (channel.equals(radio.getTag().toString()) && radio.isEnabled()) {
                radio.setImageResource(R.drawable.order_pay_but_sure_selected);
                radioStates.put(radio, Boolean.TRUE);

                if (listener != null) {
                    listener.onPayWaySelected(radio.getTag().toString());
                }
            } else if (channel.equals(radio.getTag().toString()) && !radio.isEnabled()) {
                radioStates.put(radio, Boolean.FALSE);
                radio.setImageResource(R.drawable.order_pay_but_sure_normal);

                // The return abandons this scan, because the recursive call rescans the whole map
                // itself.
                selectChannelAt(index + 1);
                return;
            } else {
                radioStates.put(radio, Boolean.FALSE);
                radio.setImageResource(R.drawable.order_pay_but_sure_normal);
            }
        }
    }

    /**
     * The radio's enabled state picks the enabled or disabled drawable. For 3022, sePayType is
     * read from UserPrefs on every call to choose the sub-icon.
     */
    private void refreshChannelIcons(View v, String channel) {
        final ImageView radio = v.findViewById(R.id.pay_list_layout_item_radio);

        if (channel.equals(String.valueOf(3022))) {
            UserPrefs up = new UserPrefs();
            String sePayType = up.getStringOrEmpty("sePayType");

            bindSubIcon(v, channel, sePayType, radio.isEnabled());
        }

        ImageView icon = v.findViewById(R.id.pay_list_layout_item_ico);

        setChannelIcon(channel, icon, radio.isEnabled());
    }

    /**
     * A code with no branch here leaves the icon unchanged.
     */
    private void setChannelIcon(String channelCode, ImageView icon, boolean enabled) {

        if (String.valueOf(1001).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_01 : R.drawable.order_pay_509_01_b);
        } else if (String.valueOf(3030).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_03 : R.drawable.order_pay_509_03_b);
        } else if (String.valueOf(3001).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_02 : R.drawable.order_pay_509_02_b);
        } else if (String.valueOf(3019).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_012 : R.drawable.order_pay_509_012_b);
        } else if (String.valueOf(3012).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_04 : R.drawable.order_pay_509_04_b);
        } else if (String.valueOf(3022).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_07 : R.drawable.order_pay_509_07_b);
        } else if (String.valueOf(3020).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_05 : R.drawable.order_pay_509_05_b);
        } else if (String.valueOf(3048).equals(channelCode)) {
            icon.setImageResource(enabled ? R.drawable.order_pay_509_013 : R.drawable.order_pay_509_013_b);
        }
    }

    /**
     * Nothing happens if the layout already has row views, so loading again into a filled layout
     * is ignored. The list passed in is changed in place.
     */
    private void populatePayWays(List<PayWayInfo> payWayInfoList) {

        if (listLayout.getViewList().size() > 0) {
            return;
        }

        channelCodes.clear();

        // For [3030, 9999, 3001], i=1 removes 9999, i drops back to 0 and then rises to 1, so 3001
        // is checked next. channelCodes ends as [3030, 3001].
        for (int i = 0; i < payWayInfoList.size(); ++i) {
            PayWayInfo payWay = payWayInfoList.get(i);
            if (isSupportedChannel(payWay.getPayChannel())) {
                channelCodes.add(payWay.getPayChannel());
            }

            if (!isSupportedChannel(payWay.getPayChannel())) {
                // remove(Object) drops the first element equal to payWay.
                payWayInfoList.remove(payWay);
                // the next item has moved into this index
                i--;
            }
        }

        // Cleared before rebuildItems, which calls createItemView for every item and refills both
        // maps.
        radioStates.clear();
        itemViews.clear();
        new StringBuilder().append(" payWayInfoList size --- ").append(payWayInfoList.size());

        // The data must be set before rebuildItems, because createItemView reads the data list to
        // find each row's position.
        listLayout.setDataList(payWayInfoList);
        listLayout.rebuildItems();

        // Preselects the first enabled supported channel and notifies the listener.
        selectChannelAt(0);
    }

    /**
     * The first branch and the final else produce the same look: a sub-icon plus a visible label.
     * So an empty sePayType and any unlisted value look alike. "02", "04" and "27" hide the label,
     * and the label colour follows the enabled state.
     */
    private void bindSubIcon(View v, String channelCode, String sePayType, boolean enabled) {
        if (channelCode.equals(String.valueOf(3022)) && StringUtils.isEmptyOrNull(sePayType)) {
            //云闪付
            ImageView iconA = v.findViewById(R.id.pay_list_layout_item_ico_a);
            iconA.setImageResource(enabled ? R.drawable.order_pay_509_06 : R.drawable.order_pay_509_06_b);

            TextView iconText = v.findViewById(R.id.pay_list_layout_item_ico_text);

            iconText.setVisibility(View.VISIBLE);
            iconText.setText("云闪付");
            if (enabled) {
                iconText.setTextColor(Color.parseColor("#d94c4948"));
            } else {
                iconText.setTextColor(Color.parseColor("#d0d0d0"));
            }
        } else if (channelCode.equals(String.valueOf(3022)) && sePayType.equals("02")) {
            ImageView iconA = v.findViewById(R.id.pay_list_layout_item_ico_a);
            iconA.setImageResource(enabled ? R.drawable.order_pay_509_09 : R.drawable.order_pay_509_09_b);

            TextView iconText = v.findViewById(R.id.pay_list_layout_item_ico_text);
            iconText.setVisibility(View.GONE);
        } else if (channelCode.equals(String.valueOf(3022)) && sePayType.equals("04")) {
            ImageView iconA = v.findViewById(R.id.pay_list_layout_item_ico_a);
            iconA.setImageResource(enabled ? R.drawable.order_pay_509_011 : R.drawable.order_pay_509_011_b);

            TextView iconText = v.findViewById(R.id.pay_list_layout_item_ico_text);
            iconText.setVisibility(View.GONE);
        } else if (channelCode.equals(String.valueOf(3022)) && sePayType.equals("25")) {
            //小米支付
            ImageView iconA = v.findViewById(R.id.pay_list_layout_item_ico_a);
            iconA.setImageResource(enabled ? R.drawable.order_pay_509_08 : R.drawable.order_pay_509_08_b);

            TextView iconText = v.findViewById(R.id.pay_list_layout_item_ico_text);
            iconText.setVisibility(View.VISIBLE);
            iconText.setText("Mi Pay");
            if (enabled) {
                iconText.setTextColor(Color.parseColor("#d94c4948"));
            } else {
                iconText.setTextColor(Color.parseColor("#d0d0d0"));
            }
        } else if (channelCode.equals(String.valueOf(3022)) && sePayType.equals("27")) {
            ImageView iconA = v.findViewById(R.id.pay_list_layout_item_ico_a);
            iconA.setImageResource(enabled ? R.drawable.order_pay_509_010 : R.drawable.order_pay_509_010_b);

            TextView iconText = v.findViewById(R.id.pay_list_layout_item_ico_text);
            iconText.setVisibility(View.GONE);
        } else {
            ImageView iconA = v.findViewById(R.id.pay_list_layout_item_ico_a);
            iconA.setImageResource(enabled ? R.drawable.order_pay_509_06 : R.drawable.order_pay_509_06_b);

            TextView iconText = v.findViewById(R.id.pay_list_layout_item_ico_text);
            iconText.setVisibility(View.VISIBLE);
            iconText.setText("云闪付");

            if (enabled) {
                iconText.setTextColor(Color.parseColor("#d94c4948"));
            } else {
                iconText.setTextColor(Color.parseColor("#d0d0d0"));
            }
        }
    }


    public boolean isUsingDefaultList() {
        return this.usingDefaultList;
    }

    /**
     * After updating the 1001 row, selection restarts from the first enabled channel, so any
     * earlier pick is replaced.
     */
    public void setAmount(String amount) {
        this.amount = amount;

        refreshDdPayItem();
        selectChannelAt(0);
    }

    /**
     * channels is a "|"-separated list of codes. For example, "3030|3001" keeps those two enabled
     * and disables the rest, while null or empty enables every row.
     */
    public void applyRestriction(String channels) {
        restrictedChannels.clear();

        // with the default list no channel code matches, so every channel gets disabled
        if (usingDefaultList) {
            channels = "aa";
        }

        if (!StringUtils.isEmptyOrNull(channels)) {
            restrictedChannels.addAll(Arrays.asList(channels.split("\\|")));
        }

        Iterator<ImageView> iterator = radioStates.keySet().iterator();


        while (iterator.hasNext()) {
            ImageView radio = iterator.next();
            String channel = radio.getTag().toString();
            // The lookup relies on itemViews having an entry for every radio's channel code, which
            // createItemView provides.
            View itemView = itemViews.get(channel);
            TextView text = itemView.findViewById(R.id.pay_list_layout_item_text);

            if (restrictedChannels.size() != 0 && !restrictedChannels.contains(channel)) {
                radio.setEnabled(false);
                text.setEnabled(false);
            } else {
                radio.setEnabled(true);
                text.setEnabled(true);
            }

            if (channel.equals(String.valueOf(1001))) {
                // This re-applies the amount check for the 1001 row, which can undo the enabling
                // just done above.
                refreshDdPayItem();

            }

            refreshChannelIcons(itemView, channel);
        }

        selectChannelAt(0);
    }

    public void setOnPayWaySelectedListener(OnPayWaySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * displayLimit comes from the JSON through StringUtils.toInt.
     */
    public void loadPayWayList(String jsonText) {
        PayWayList payWayList = JsonUtils.fromJson(jsonText, PayWayList.class);

        displayLimit = StringUtils.toInt(payWayList.getDispayLimit());

        if (payWayList.getPayWaylist().size() == 0) {
            // The flag is set before applyRestriction runs, so that call disables every channel in
            // the default list.
            usingDefaultList = true;
            populatePayWays(payWayList.getPayWaylistDef());
            applyRestriction("aa");
        } else {
            usingDefaultList = false;
            populatePayWays(payWayList.getPayWaylist());
        }
    }


    /**
     * Same as setAmount: the 1001 row is re-evaluated, and selection restarts from the first
     * enabled channel.
     */
    public void setAmountLimit(String amountLimit) {
        this.amountLimit = amountLimit;

        refreshDdPayItem();
        selectChannelAt(0);
    }

    /**
     * Receives the channel code string of the row that became selected.
     */
    public interface OnPayWaySelectedListener {
        void onPayWaySelected(String paywayCode);
    }

}
