/*
 * Shows one parking order's details from data passed in the launching Intent, and lets the user
 * delete the order or open the exception screen. onCreate wires the paid-item list and starts a
 * worker thread that reads the Intent extras into fields. That thread then posts showDetail to the
 * main thread through mainHandler. showDetail fills the park, time, amount and payment views and
 * calls showCostDetails for the tariff panel, which is redrawn from parkInfo whenever the
 * day/night switch flips nightMode. Deletion goes through removeOrder, which posts a request with
 * ApiClient and acts on the returned isSuccess field.
 */
package com.valridex.client.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ActivityStack;
import app.base.BaseTemplateActivity;
import app.ui2.EasyAlertDialog;

import com.valridex.client.R;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.OrderInfo;
import com.valridex.client.model.OrderInfoDate;
import com.valridex.client.model.ParkAllInfo;
import com.valridex.client.view.LinearListLayout;

import http.ApiClient;

import callback.ResponseCallback;

import util.DateUtils;
import util.StringUtils;
import util.DecimalUtils;

import java.util.Date;

/**
 * <p>訂單詳情</p>
 */
public class OrderDetailActivity extends BaseTemplateActivity implements OnClickListener{
	/**
	 * Order on screen, deserialized from the "detailInfo" extra; showDetail leaves the screen when
	 * it is null.
	 */
	private OrderInfo orderInfo;
	/**
	 * Tariff data from the "parkInfo" extra; showCostDetails reads either its day or its night
	 * fields depending on nightMode.
	 */
	private ParkAllInfo parkInfo;
	/**
	 * Sent as the record id when deleting, and passed on to OrderExceptionActivity.
	 */
	private String parkOrderId;
	/**
	 * Created in onCreate on the main thread, so runnables posted to it from the loader thread run
	 * on the UI thread, where views may be touched.
	 */
	private Handler mainHandler;
	/**
	 * Read with -1 as the default; 16 selects the delete-confirmation path in onClick, 17 shows
	 * "-" as the end date, and 18 hides the abnormal view.
	 */
	private int orderType;
	/**
	 * Its click either asks to delete the order or opens OrderExceptionActivity, depending on
	 * orderType.
	 */
	private TextView abnormalView;
    private ApiClient httpClient;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setTitle("");
		httpClient = new ApiClient();

		// Declared final because the anonymous Runnable below captures it.
		final Intent intent=getIntent();
		mainHandler = new Handler();
		abnormalView = (TextView) findViewById(R.id.order_detail_abnormal);
		LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.order_detail_layout);
		payListLayout = (LinearListLayout) findViewById(R.id.order_detail_pay_layout);
		// The factory delegates to createPaidItemView, so each element given to setDataList
		// becomes one inflated row.
		payListLayout.setAddItemListener(new LinearListLayout.ItemViewFactory() {
            @Override
            public View createView(int position, Object data,
                    Context context, ViewGroup parent) {
            	return createPaidItemView(position, data, context, parent);
            }
        });
		// Extras are read off the main thread; all view work is deferred through mainHandler, so
		// this thread must not touch views itself.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				loadIntentData(intent);
			}
		}).start();
		
		
	}

	
	/**
	 * Holds one row per paid item; it is filled in showDetail only when the payment section is
	 * visible.
	 */
	private LinearListLayout payListLayout;
	/**
	 * False means the day tariff is shown; the park-info switch in onClick toggles it, and the
	 * screen starts on day.
	 */
	private boolean  nightMode =false;
	
    /**
     * Must run on the main thread after loadIntentData has set orderInfo and parkInfo, since every
     * branch below dereferences both.
     */
    private void showDetail()
	{
        // If either extra was missing there is nothing to draw, so the screen is left instead of
        // failing on null below.
        if (orderInfo == null || parkInfo == null) {
            //返回
            onBackPressed();
            return;
        }

        if (orderType == 16) {
            abnormalView.setText("");
        } else {
            abnormalView.setText("");
        }

        findTextById(R.id.order_detail_parkName, orderInfo.getParkName());

		TextView floorPortTextView = (TextView) findViewById(R.id.order_detail_floorPort);
		// Four cases: with both floor and port empty, the row and the text are hidden; with both
		// present, both are formatted together; otherwise whichever one is present is shown alone.
		if ((TextUtils.isEmpty(orderInfo.getFloorGroup())) && (TextUtils.isEmpty(orderInfo.getCarPort()))) {
			findViewById(R.id.order_detail_floorPort_layout).setVisibility(View.GONE);
			floorPortTextView.setVisibility(View.GONE);
		} else if ((!TextUtils.isEmpty(orderInfo.getFloorGroup())) && (!TextUtils.isEmpty(orderInfo.getCarPort()))) {
			findViewById(R.id.order_detail_floorPort_layout).setVisibility(View.VISIBLE);
			floorPortTextView.setText(String.format("", new Object[] {orderInfo.getFloorGroup(), orderInfo.getCarPort()}));
		} else if (!TextUtils.isEmpty(orderInfo.getFloorGroup())) {
			findViewById(R.id.order_detail_floorPort_layout).setVisibility(View.VISIBLE);
			floorPortTextView.setText(orderInfo.getFloorGroup());
		} else if (!TextUtils.isEmpty(orderInfo.getCarPort())) {
			findViewById(R.id.order_detail_floorPort_layout).setVisibility(View.VISIBLE);
			floorPortTextView.setText(orderInfo.getCarPort());
		}

		findTextById(R.id.order_detail_carOutFreeTimeForBeforeFee, String.format("", new Object[] { orderInfo.getCarOutFreeTimeForBeforeFee()}));

		// Safe to call here because the guard above ensures parkInfo is set.
		showCostDetails();

		// Date and time strings are concatenated before parsing, so both parts must be present in
		// the order expected by the pattern.
		String startDateStr = DateUtils.formatStringDate(orderInfo.getStartDate() + orderInfo.getStartTime(), "");
		findTextById(R.id.order_detail_startDate, startDateStr);

		// For orderType 17 no end date is shown, only "-".
		if (orderType == 17) {
			findTextById(R.id.order_detail_endDate, "-");
		} else {
			String endDataStr = DateUtils.formatStringDate(orderInfo.getEndDate() + orderInfo.getEndTime(), "");
			findTextById(R.id.order_detail_endDate, endDataStr);
		}

		findTextById(R.id.order_detail_parkTime, DateUtils.formatElapsedString(orderInfo.getParkTime()));
		findTextById(R.id.order_detail_parkAmount, String.format("", new Object[] { orderInfo.getParkAmount() }));

        // The comparison is by exact string: the section is hidden only when there are no paid
        // items and both amounts are the literal "0.00"; a value such as "0" or "0.0" keeps it
        // visible.
        if (orderInfo.getPaidList().size() == 0
                && orderInfo.getDiscountedAmount().equals("0.00")
                && orderInfo.getCouponAmount().equals("0.00")) {
			findViewById(R.id.order_detail_pay_info).setVisibility(View.GONE);
		} else {
			findViewById(R.id.order_detail_pay_info).setVisibility(View.VISIBLE);
	        findTextById(R.id.order_detail_discountedAmount, String.format("", new Object[] { orderInfo.getDiscountedAmount() }));
	        findTextById(R.id.order_detail_couponAmount, String.format("", new Object[] { orderInfo.getCouponAmount() }));

            // setDataList only stores the list; rebuildItems creates the rows through
            // createPaidItemView.
            payListLayout.setDataList(orderInfo.getPaidList());
            payListLayout.rebuildItems();
		}
	}

	/**
	 * Deletes the order on the server; on success it closes the history screen and leaves this one
	 * once the confirmation dialog is dismissed.
	 */
	private void removeOrder(String parkOrderId) {

		// The loading indicator is dismissed in both onSuccess and onFailure, so every outcome
		// clears it.
		showLoading("", false);

        // The gateway routes the request by command and method; topic and userId identify the
        // signed-in user from appData.
        InfoPost infoPost = new InfoPost();
        infoPost.setOmParkInfoId(parkOrderId);
        infoPost.setCommand("order");
        infoPost.setMethod("removeHistoryOrder");
        infoPost.setTopic(appData.getTopic());
        infoPost.setUserId(appData.getUserId());

        // The body is an array holding a single InfoPost.
        httpClient.post("https://api.parking.example/tcserver/gateway", new InfoPost[] { infoPost }, new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                dismissLoading();
                new StringBuilder().append("").append(response);
                String isSuccess = getField(response, "isSuccess");
                // Only the isSuccess field decides the outcome; "0" and "1" are handled, and any
                // other value falls through to the toast.
                switch (isSuccess) {
                    case "0":
                        // Finishes OrderHistoryActivity through ActivityStack first; the dialog's
                        // dismiss listener then calls onBackPressed to leave this screen.
                        ActivityStack.getInstance().finishClass(OrderHistoryActivity.class);
                        new EasyAlertDialog(OrderDetailActivity.this, 4)
                                .setMessage("")
                                .setDismissListener(new EasyAlertDialog.DismissCallback() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        onDialogDismiss(dialog);
                                    }
                                }).show();
                        break;
                    case "1":
                        // The error dialog appears only when errorMSG is non-empty; otherwise the
                        // failure is silent.
                        String errorMSG = getField(response, "errorMSG");
                        if (!StringUtils.isEmptyOrNull(errorMSG)) {
                            createDialog(errorMSG, 6);
                        }
                        break;

                    default:
                        showToast("");
                        break;
                }

            }

            private void onDialogDismiss(DialogInterface dialog) {
                onBackPressed();
            }

            // Transport failures show the generic network error, not the server's message.
            @Override
            public void onFailure(String error) {
                dismissLoading();
                showNetworkError();
            }
        });
    }

	    
	    
	    
    /**
     * <p>加載意圖數據</p>
     */
    private void loadIntentData(Intent intent)
    {
  		// Runs on the worker thread started in onCreate; it only fills fields and posts UI work.
  		parkOrderId = intent.getStringExtra("parkOrderId");
  		orderType = intent.getIntExtra("orderType", -1);

  		orderInfo = (OrderInfo)intent.getSerializableExtra("detailInfo");
  		// Replaces paidAmount with DecimalUtils.addToString of paidAmount and couponAmount, before
  		// showDetail is posted, so any later reader gets the combined value.
  		orderInfo.setPaidAmount(DecimalUtils.addToString(orderInfo.getPaidAmount(), orderInfo.getCouponAmount()));
  		parkInfo = (ParkAllInfo)intent.getSerializableExtra("parkInfo");
	
 		// Posted before the orderType 18 runnable; a Handler runs posts in order, so the hide
 		// below always happens after showDetail has set the view.
 		mainHandler.post(new Runnable() {
 			
 			@Override
 			public void run() {
 				showDetail();
 			}
 		});
 		if (orderType == 18)
 		{
 			mainHandler.post(() -> findViewById(R.id.order_detail_abnormal).setVisibility(View.GONE));
 		}
    }

    /**
     * <p>顯示費用詳情</p>
     */
    private void showCostDetails()
    {
    	//免費時間
    	if(nightMode)
    	{
    		// The night branch fills the free-time and fee-hours views from the night fields; the
    		// else branch below mirrors it with the day fields.
    		findTextById(R.id.order_detail_freeTime,
                    String.format("", new Object[] { parkInfo.getNightFreeTime() }));
    		//收費時間
    		findTextById(R.id.order_detail_OpenTime,
                    String.format("",
                            new Object[] {
                                    DateUtils.formatStringDateAlt(parkInfo.getNightFeeStartTime(), ""),
                                    DateUtils.formatStringDateAlt(parkInfo.getNightFeeEndTime(), "") }));

    		// "1" selects single pricing: only the single layout stays visible and the method
    		// returns early; any other value shows the first and other segment layouts instead.
    		if(parkInfo.getNigthIssSingle().equals("1"))
    		{
    			findViewById(R.id.order_cost_details_single_layout).setVisibility(View.VISIBLE);
    	    	//分段計費
    			findViewById(R.id.order_cost_details_Other_layout).setVisibility(View.GONE);
    			findViewById(R.id.order_cost_details_First_layout).setVisibility(View.GONE);
    			
    	    	//單一計價金額
    			String singleAmount = parkInfo.getNigthSingleAmount();
    			// An amount of exactly "0.00" is shown as " -- " rather than as zero.
    			findTextById(R.id.order_cost_details_Single,
                        String.format("",
                                singleAmount.equals("0.00") ? " -- " : singleAmount));
    	    	return;
    		}
    		else
    		{
    			findViewById(R.id.order_cost_details_single_layout).setVisibility(View.GONE);
    	    	//分段計費
    			findViewById(R.id.order_cost_details_Other_layout).setVisibility(View.VISIBLE);
    			findViewById(R.id.order_cost_details_First_layout).setVisibility(View.VISIBLE);
    			
    	    	//首段之費用
    			String firstTime = StringUtils.toInt(parkInfo.getNightFirstTime()) == 60 ?
                        "" :
                        StringUtils.toInt(parkInfo.getNightFirstTime()) < 60 ?
                                parkInfo.getNightFirstTime() + "" :
                                StringUtils.formatMinutes(parkInfo.getNightFirstTime()) + "";
    			// firstTime is the first-segment length in minutes: exactly 60 uses a fixed
    			// string, under 60 uses the raw minutes (e.g. "30"), and above 60 goes through
    			// StringUtils.formatMinutes (e.g. "90").
    			findTextById(R.id.order_cost_details_First_text,
                        String.format("", new Object[] { firstTime }));

    	        String firstMinAmount = parkInfo.getNightFirstMinAmount();
    			// The checks run in order, so 1 and 60 each get a fixed string before the under-60
    			// test; e.g. "1" never reaches the raw-minutes branch, and "15" does.
    			String firstMinTime = StringUtils.toInt(parkInfo.getNightFirstMinTime()) == 1 ?
                        "" :
                        StringUtils.toInt(parkInfo.getNightFirstMinTime()) == 60 ?
                                "" :
                                StringUtils.toInt(parkInfo.getNightFirstMinTime()) < 60 ?
                                        parkInfo.getNightFirstMinTime() + "" :
                                        StringUtils.formatMinutes(parkInfo.getNightFirstMinTime())+ "";
    	        findTextById(R.id.order_cost_details_First,
                        String.format("",
                                new Object[] { firstMinAmount.equals("0.00") ? " -- " : firstMinAmount,
                                firstMinTime }));

    	    	//其他金額
    	    	String otherTime = StringUtils.toInt(parkInfo.getNightFirstTime()) == 60 ?
                        "" :StringUtils.toInt(parkInfo.getNightFirstTime()) < 60 ?
                            parkInfo.getNightFirstTime() + "" :
                            StringUtils.formatMinutes(parkInfo.getNightFirstTime()) + "";
    	    	// otherTime is derived from the night first-segment time, not the other-segment
    	    	// time, with the same 60, under-60 and above-60 rules.
    	    	findTextById(R.id.order_cost_details_Other_text,
                        String.format("",
                                new Object[] { otherTime }));
     	        String otherMinAmount = parkInfo.getNightOtherMinAmount();
	    		// Same rules as firstMinTime, applied to the other-segment minimum time.
	    		String otherMinTime = StringUtils.toInt(parkInfo.getNightOtherMinTime()) == 1 ?
                        "" :
                        StringUtils.toInt(parkInfo.getNightOtherMinTime()) == 60 ?
                                "" :
                                StringUtils.toInt(parkInfo.getNightOtherMinTime()) < 60 ?
                                        parkInfo.getNightOtherMinTime() + "" :
                                        StringUtils.formatMinutes(parkInfo.getNightOtherMinTime()) + "";
	    			findTextById(R.id.order_cost_details_Other,
                            String.format("",
                                    new Object[] { otherMinAmount.equals("0.00") ? " -- " : otherMinAmount,
                                    otherMinTime }));
    		}
    	}
    	else
    	{
    		findTextById(R.id.order_detail_freeTime,
                    String.format("", new Object[] { parkInfo.getDayFreeTime() }));
    		//收費時間
    		findTextById(R.id.order_detail_OpenTime,
                    String.format("",
                            new Object[] {
                                    DateUtils.formatStringDateAlt(parkInfo.getDayFeeStartTime(), ""),
                                    DateUtils.formatStringDateAlt(parkInfo.getDayFeeEndTime(), "") }));

    		// Day counterpart of the single-pricing switch: "1" shows only the single layout and
    		// returns, and anything else shows both segment layouts.
    		if(parkInfo.getIsSingle().equals("1"))
    		{
    			findViewById(R.id.order_cost_details_single_layout).setVisibility(View.VISIBLE);
    	    	//分段計費
    			findViewById(R.id.order_cost_details_Other_layout).setVisibility(View.GONE);
    			findViewById(R.id.order_cost_details_First_layout).setVisibility(View.GONE);
    			
    	    	//單一計價金額
    			String singleAmount = parkInfo.getSingleAmount();
    			findTextById(R.id.order_cost_details_Single,
                        String.format("",
                                singleAmount.equals("0.00") ? " -- " : singleAmount));
    	    	return;
    		}
    		else
    		{
    			findViewById(R.id.order_cost_details_single_layout).setVisibility(View.GONE);
    	    	//分段計費
    			findViewById(R.id.order_cost_details_Other_layout).setVisibility(View.VISIBLE);
    			findViewById(R.id.order_cost_details_First_layout).setVisibility(View.VISIBLE);
    			
    	    	//首段之費用
    			String firstTime = StringUtils.toInt(parkInfo.getDayFirstTime()) == 60 ?
                        "" :StringUtils.toInt(parkInfo.getDayFirstTime()) < 60 ?
                            parkInfo.getDayFirstTime() + "" :
                            StringUtils.formatMinutes(parkInfo.getDayFirstTime()) + "";
    			findTextById(R.id.order_cost_details_First_text,
                        String.format("", new Object[] { firstTime }));

    	        String firstMinAmount = parkInfo.getDayFirstMinAmount();
     			// 1 and 60 are matched before the under-60 test, as in the night branch.
     			String firstMinTime = StringUtils.toInt(parkInfo.getDayFirstMinTime()) == 1 ?
                        "" :
                        StringUtils.toInt(parkInfo.getDayFirstMinTime()) == 60 ?
                                "" :
                                StringUtils.toInt(parkInfo.getDayFirstMinTime()) < 60 ?
                                        parkInfo.getDayFirstMinTime() +"" :
                                        StringUtils.formatMinutes(parkInfo.getDayFirstMinTime())+"";
    	        findTextById(R.id.order_cost_details_First,
                        String.format("",
                                new Object[] { firstMinAmount.equals("0.00") ? " -- " : firstMinAmount, firstMinTime }));

    	    	//其他金額
    			String otherTime = StringUtils.toInt(parkInfo.getDayFirstTime()) == 60 ?
                        "" :
                        StringUtils.toInt(parkInfo.getDayFirstTime()) < 60 ?
                                parkInfo.getDayFirstTime() + "" :
                                StringUtils.formatMinutes(parkInfo.getDayFirstTime()) + "";
    	    	findTextById(R.id.order_cost_details_Other_text,
                        String.format("",
                                new Object[] { otherTime }));

     	        String otherMinAmount = parkInfo.getDayOtherMinAmount();
    			String otherMinTime = StringUtils.toInt(parkInfo.getDayOtherMinTime()) == 1 ?
                        "" :
                        StringUtils.toInt(parkInfo.getDayOtherMinTime()) == 60 ?
                                "" :
                                StringUtils.toInt(parkInfo.getDayOtherMinTime()) < 60 ?
                                        parkInfo.getDayOtherMinTime() + "" :
                                        StringUtils.formatMinutes(parkInfo.getDayOtherMinTime()) + "";
    			findTextById(R.id.order_cost_details_Other,
                        String.format("",
                                new Object[] { otherMinAmount.equals("0.00") ? " -- " : otherMinAmount, otherMinTime }));
    		}
    	}
    }

    /**
     * <p>設置文本內容</p>
     */
    @Override
	public final TextView findTextById(int id, CharSequence text)
    {
        // Returns the view so callers can adjust it further; the id must refer to a TextView or
        // the cast fails.
        TextView tv = (TextView)findViewById(id);
        tv.setText(text);
        return tv;
    }

    /**
     * Called by payListLayout's factory once per list element; itemData must be an
     * OrderInfoDate.PaidList or the cast throws.
     */
    public View createPaidItemView(int position,
            Object itemData,
            Context context,
            ViewGroup parent) {
        OrderInfoDate.PaidList item = (OrderInfoDate.PaidList) itemData;
        // Inflated with parent for layout params but not attached (false), because
        // LinearListLayout adds the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.order_detail_pay_item, parent, false);
        ((TextView) view.findViewById(R.id.order_detail_item_memo)).setText(item.getMemo());
        ((TextView) view.findViewById(R.id.order_detail_item_value)).setText(String.format("", new Object[] { item.getValue() }));

        TextView payDtTv = (TextView) view.findViewById(R.id.order_detail_item_payDt);
        // A missing or empty payment time is shown as "-" rather than parsed.
        if (StringUtils.isEmptyOrNull(item.getPayDt())) {
            payDtTv.setText("-");
        } else {
            // The value is taken as epoch milliseconds, e.g. "1000" becomes one second after the
            // epoch, before formatting.
            long dateNum = StringUtils.toLong(item.getPayDt());
            Date payDate = new Date(dateNum);
            payDtTv.setText(DateUtils.formatDate(payDate, ""));
        }

        return view;
    }
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.order_detail_abnormal:
	        // For orderType 16 a confirmation dialog is shown; only its right button calls
	        // removeOrder, while the left just closes it.
	        if (orderType == 16) {
	        	new EasyAlertDialog(this, 0)
	                    .setMessage("\u786e\u8ba4\u8981\u5220\u9664\u8ba2\u5355\uff1f").setOperationListener(new EasyAlertDialog.OperationCallback() {
	                        @Override
	                        public void onLeft(EasyAlertDialog easyAlertDialog) {
	                            easyAlertDialog.dismiss();
	                        }

	                        @Override
	                        public void onRight(EasyAlertDialog easyAlertDialog) {
	                            easyAlertDialog.dismiss();
	                            removeOrder(parkOrderId);
	                        }
	                    }).show();
			} else {
				// For every other orderType, the exception screen receives the same id and type
				// that this screen was given.
				Intent intent = new Intent(getApplicationContext(),
						OrderExceptionActivity.class);
				intent.putExtra("parkOrderId", parkOrderId);
				intent.putExtra("orderType", orderType);
				startIntent(intent);
			}
			break;
		case R.id.order_detail_phone:
        	// After confirmation, ACTION_DIAL opens the dialer with the number filled in; it does
        	// not place the call itself.
        	new EasyAlertDialog(this, 0)
            .setMessage("").setOperationListener(new EasyAlertDialog.OperationCallback() {
                @Override
                public void onLeft(EasyAlertDialog easyAlertDialog) {
                    easyAlertDialog.dismiss();
                }

                @Override
                public void onRight(EasyAlertDialog easyAlertDialog) {
                    easyAlertDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(""));
                    startActivity(intent);
                }
            }).show();
			break;
		case R.id.order_detail_parkInfo_switch:
			
			// The tag holds the current night state; a null tag on the first click counts as
			// FALSE, so the first click switches to night.
			if(v.getTag() == null)
			{
				v.setTag(Boolean.FALSE);
			}
			if(((Boolean)v.getTag() ))
			{
				v.setTag( Boolean.FALSE);
				nightMode = false;
				v.setBackgroundResource(R.drawable.detail_but_atnight_default2);
			}
			else
			{
				v.setBackgroundResource(R.drawable.detail_but_atnight_default);
				v.setTag(Boolean.TRUE);
				nightMode = true;
			}
			// Redraws the tariff panel for the new mode; showDetail is not rerun, so other views
			// stay as they are.
			showCostDetails();
			break;
		default:
			break;
		}
		
	}

    @Override
    protected boolean useTemplate() {
        return true;
    }

}
