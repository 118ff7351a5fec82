/*
 * Shows the charging price sheet for a charge gun or for an existing charge order. onCreate reads
 * gun code, order id and plate from the intent and closes when neither a gun code nor an order id
 * is given. Otherwise loadFeeStandard sends a gun-detail request and a fee request together in one
 * batch. The combined response is split by per-request keys. A top-level isSuccess of "0" reveals
 * the layout, and each part is rendered only if its own isSuccess is also "0". The two
 * LinearListLayouts build one row per fee entry through createPowerFeeItemView and
 * createCarPortItemView.
 */
package com.valridex.client.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseTemplateActivity;
import callback.ResponseCallback;
import json.JsonUtils;
import http.ApiClient;
import util.DateUtils;
import util.DecimalUtils;
import util.StringUtils;

import com.valridex.client.R;
import com.valridex.client.model.CarPortTollVo;
import com.valridex.client.model.ChargeGunVo;
import com.valridex.client.model.ChargeGunVoData;
import com.valridex.client.model.FeeTollVo;
import com.valridex.client.model.FeeTollVoData;
import com.valridex.client.model.InfoPost;
import com.valridex.client.model.PowerFeeTollVo;
import com.valridex.client.view.LinearListLayout;

public class ChargeFeeStandardActivity extends BaseTemplateActivity {

	private ApiClient requestClient;
	private LinearListLayout powerFeeList;
	private LinearListLayout carPortFeeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_detailed);
		setTitle("充电收费");
		// The content stays hidden until a successful response, so empty placeholders never show.
		findViewById(R.id.charge_fee_standard_layout).setVisibility(View.GONE);
		requestClient = new ApiClient();
		powerFeeList = (LinearListLayout) findViewById(R.id.charge_order_detailed_powerFeeTollVos);
		// The method reference serves as the row factory the list calls for each data item when
		// rebuilt.
		powerFeeList.setAddItemListener(this::createPowerFeeItemView);
		carPortFeeList = (LinearListLayout) findViewById(R.id.charge_order_detailed_carPortTollVos);
		carPortFeeList.setAddItemListener(this::createCarPortItemView);
		
		String chargeGunCode = getIntent().getStringExtra("chargeGunCode");
		String chargeOrderId = getIntent().getStringExtra("chargeOrderId");
		String carNum = getIntent().getStringExtra("carNum");
		
		// Either key is enough; for example, only an order id still loads the gun request with a
		// null gun code plus the fee request by order.
		if (StringUtils.isEmptyOrNull(chargeGunCode) && StringUtils.isEmptyOrNull(chargeOrderId)) {
			finish();
			return;
		}
		
		loadFeeStandard(chargeGunCode,chargeOrderId,carNum);
	}
	
	private void loadFeeStandard(String chargeGunCode,String chargeOrderId,String carNum) {
		showDefaultLoading(true);
		
		InfoPost gunDetail = new InfoPost();
		gunDetail.setChargeGunCode(chargeGunCode);
		gunDetail.setUserId(appData.getUserId());
		gunDetail.setTopic(appData.getTopic());				
		gunDetail.setCommand("chargeEquipment");
		gunDetail.setMethod("getChargeGunDetail");
		
		InfoPost feeToll = new InfoPost();
		feeToll.setCommand("charge");
		
		// The order id takes precedence: when both are present, fees are fetched by order and the
		// plate is not sent.
		if (StringUtils.isEmptyOrNull(chargeOrderId)) {
    		feeToll.setChargeGunCode(chargeGunCode);
    		feeToll.setMethod("getFeeTollByCode");
    		feeToll.setCarNum(carNum);
    	}else {
    		feeToll.setChargeOrderId(chargeOrderId);
    		feeToll.setMethod("getFeeTollByOrder");
    	}
		
		feeToll.setUserId(appData.getUserId());
		feeToll.setTopic(appData.getTopic());
		
		requestClient.post("https://mapi.parking.example/tcserver/gateway", new InfoPost[] {gunDetail,feeToll}, new ResponseCallback() {
			
			@Override
			public void onSuccess(String responseInfo) {
				// A response arriving after the loading indicator has already been dismissed is
				// ignored, so it does not change the screen.
				if (!isLoading()) return;
				dismissLoading();
				
				//获取返回值的JSON字符内容
				String gunDetailStr = getJsonField(responseInfo, "chargeEquipment_getChargeGunDetail");	//充电枪详情返回值内容
				// The gun-detail key is written out in full, while the fee key comes from feeToll,
				// because the fee method varies with the branch above.
				String feeTollStr = getJsonField(responseInfo, feeToll.getJsonKey());	//收费标准详情返回值内容
				
				//获取请求是否成功的判断变量
				String msg = getJsonField(responseInfo, "errorMSG");
				String isSuccess = getJsonField(responseInfo, "isSuccess");
				switch (isSuccess) {
				case "0":
					// 请求成功,显示界面数据
					findViewById(R.id.charge_fee_standard_layout).setVisibility(View.VISIBLE);
					ChargeGunVoData chargeGunVoData = JsonUtils.fromJson(gunDetailStr, ChargeGunVoData.class);
					// Each part's own isSuccess is checked separately, so the gun header can
					// render while the fee sections are skipped, or the other way round.
					if (chargeGunVoData.getIsSuccess().equals("0") && chargeGunVoData.getChargeGunVo() != null) {
						setChargeGunInfo(chargeGunVoData.getChargeGunVo());
					}
					
					FeeTollVoData feeTollVoData = JsonUtils.fromJson(feeTollStr, FeeTollVoData.class);
					if (feeTollVoData.getIsSuccess().equals("0") && feeTollVoData.getFeeTollVo() != null) {
						setFeeTollInfo(feeTollVoData.getFeeTollVo());
					}
					break;
				case "1":
					showErrorMessage(msg);
					break;
				default:
					showErrorMessage("未知异常");
					break;
				}
				
				
			}
			
			@Override
			public void onFailure(String errorInfo) {
				if (!isLoading()) return;
				dismissLoading();
				showNetworkError();
			}
		});
	}

	/**
	 * 设置充电枪信息
	 * @param chargeGunVo
	 */
	private void setChargeGunInfo(ChargeGunVo chargeGunVo) {
		//充电站名称
		findTextById(R.id.charge_order_detailed_chargeStationName, StringUtils.truncateWithEllipsis(chargeGunVo.getChargeStationName(), 13));
		//车位名
		findTextById(R.id.charge_order_detailed_carportCode, chargeGunVo.getCarportName());
		//充电枪号
		findTextById(R.id.charge_order_detailed_chargeGunCode, chargeGunVo.getChargeGunCode());
		//充电枪功率及充电类型
		findTextById(R.id.charge_order_detailed_chargeInfo, String.format("%skW  %s",chargeGunVo.getChargeKw(),chargeGunVo.getChargeTypeName()));
	}
	
	/**
	 * 设置收费标准信息
	 * @param feeToll
	 */
	private void setFeeTollInfo(FeeTollVo feeToll) {
		//获取控件的布局
		LinearLayout parent = (LinearLayout) powerFeeList.getParent();	//获取父控件
		// This depends on the layout order: the two views before the power list and the one after
		// it form its section. For a list at child index 5, children 3 to 6 are hidden or shown
		// together, so reordering the layout breaks this.
		int powerIdx = parent.indexOfChild(powerFeeList);	//获取电费控件位于父控件中的位置
		if (feeToll.getPowerFeeTollVos().size() == 0) {
			parent.getChildAt(powerIdx-2).setVisibility(View.GONE);
			parent.getChildAt(powerIdx-1).setVisibility(View.GONE);
			parent.getChildAt(powerIdx).setVisibility(View.GONE);
			parent.getChildAt(powerIdx+1).setVisibility(View.GONE);
		}else {
			parent.getChildAt(powerIdx-2).setVisibility(View.VISIBLE);
			parent.getChildAt(powerIdx-1).setVisibility(View.VISIBLE);
			parent.getChildAt(powerIdx).setVisibility(View.VISIBLE);
			parent.getChildAt(powerIdx+1).setVisibility(View.VISIBLE);
		}
		
		powerFeeList.setDataList(feeToll.getPowerFeeTollVos());	//设置数据
		powerFeeList.rebuildItems();
		
		// The car-space list is cleared of old rows before the new data is bound and rebuilt.
		carPortFeeList.removeAllViews();
		carPortFeeList.setDataList(feeToll.getCarPortTollVos());
		carPortFeeList.rebuildItems();
		
		//如果收费标准为空就隐藏框架
		if (carPortFeeList.getDataList() == null || carPortFeeList.getDataList().size() <=0 ) {
			findViewById(R.id.charge_detailed_carPortTollVos_layout).setVisibility(View.GONE);
		}else {
			findViewById(R.id.charge_detailed_carPortTollVos_layout).setVisibility(View.VISIBLE);
		}
		
		findTextById(R.id.charge_order_detailed_serviceAmount, String.format("%s元/次", feeToll.getServiceAmount()));
		// The label is always filled, but its row shows only when the parsed amount is above zero,
		// so "0" or "0.00" hides it.
		if (StringUtils.toDouble(feeToll.getServiceAmount()) > 0) {	//大于0显示
			findViewById(R.id.charge_order_detailed_serviceAmount_layout).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.charge_order_detailed_serviceAmount_layout).setVisibility(View.GONE);
		}
		
	}
	
	public View createCarPortItemView(int position,Object obj,Context context,ViewGroup container) {
		CarPortTollVo vo = (CarPortTollVo) obj;
		View view = LayoutInflater.from(context).inflate(R.layout.charge_detailed_carportyoll_item, container,false);
		//设置时间
		TextView feeDtText = (TextView) view.findViewById(R.id.feeStartdt_feeEnddt);
		feeDtText.setText(String.format("%s - %s", 
							DateUtils.formatStringDate(vo.getFeeStartdt(), "hh:mm:ss"),
							DateUtils.formatStringDate(vo.getFeeEnddt(), "hh:mm:ss")));
		//设置费用
		TextView feeText = (TextView) view.findViewById(R.id.feeAmount_feeDuration);
		// A positive amount shows price per period with feeDuration divided by 60 to whole units;
		// amount "2" with duration "1800" reads "2元/30分钟". A zero or negative amount shows "免费".
		if (StringUtils.toFloat(vo.getFeeAmount()) > 0) {
			feeText.setText(String.format("%s元/%s分钟",vo.getFeeAmount(),DecimalUtils.divideToString(vo.getFeeDuration(), "60", 0)));
		}else {
			feeText.setText("免费");
		}
		return view;
	}
	
	/**
	 * 创建电费收费实体单项显示
	 * @param position 位置
	 * @param obj 数据
	 */
	public View createPowerFeeItemView(int position,Object obj,Context context,ViewGroup container) {
		PowerFeeTollVo vo = (PowerFeeTollVo) obj;
		View view = LayoutInflater.from(context).inflate(R.layout.charge_detailed_item, container, false);
		//时间
		TextView feeDtText = (TextView) view.findViewById(R.id.charge_order_detailed_item_feeDt);
		feeDtText.setText(String.format("%s - %s",
									DateUtils.formatStringDate(vo.getFeeStartdt(), "hh:mm:ss"),
									DateUtils.formatStringDate(vo.getFeeEnddt(), "hh:mm:ss")));
		//费用
		TextView feeAmountText = (TextView) view.findViewById(R.id.charge_order_detailed_item_feeAmount);
		// The displayed per-kWh price is electricity plus service fee, for example 0.8 and 0.4
		// adding to 1.2. A zero sum shows "免费", and the info line below still lists both parts
		// separately.
		String feeAmount = DecimalUtils.addToString(vo.getFeeAmount(), vo.getServiceAmount());
		if (StringUtils.toDouble(feeAmount) > 0) {
			feeAmountText.setText(String.format("%s元/度", feeAmount));
		}else {
			feeAmountText.setText("免费");
		}
		//说明文字(电价和服务费)
		TextView infoText = (TextView) view.findViewById(R.id.charge_order_detailed_item_info);
		infoText.setText(String.format("电费：%s元/度  |  服务费：%s元/度", vo.getFeeAmount(),vo.getServiceAmount()));
		return view;
	}

	@Override
	protected boolean useTemplate() {
		return true;
	}

}
