/*
 * Wraps one nested ResultBean, which holds the detail of a single arrears payment, with an error
 * message, a success flag, a request id and a timestamp. Every property, outer and nested, is a
 * String behind a plain getter and setter with no defaults, so getResult and each field getter can
 * return null. ResultBean is a static nested class, so it can be built without an ArrearsPay
 * instance.
 */
package com.valridex.client.model;

public class ArrearsPay {

	private String errorMSG;
	private String isSuccess;
	private String requestId;
	private String timestamp;
	private ResultBean result;

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Unlike the lazy getters in BuyerInfoData and AdvertsdData, this returns null when no result
	 * was set, so callers must check before reading nested fields.
	 */
	public ResultBean getResult() {
		return result;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setResult(ResultBean result) {
		this.result = result;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Being static, it holds no reference to an enclosing ArrearsPay; setResult stores the
	 * reference it is given, so one ResultBean passed to several wrappers shows changes made
	 * through any of them.
	 */
	public static class ResultBean {

		private String serialVersionUID;		//序列化
		private String arrearsId;
		private String carNum;		//车牌号码
		private String parkOrderId;		//停车订单id
		private String parkPaidUp;		//CCM停车池钱包id
		private String period;
		private String schedulesId;		//schedules执行计划id
		private String type;
		/**
		 * payAmount and receivable are independent Strings; the class keeps no relation between
		 * them, so any difference has to be worked out by the caller after parsing both.
		 */
		private String payAmount;		//支付金额
		private String receivable;		//应收金额
		/**
		 * createDt, updateDt and paySucDt are stored as text and never parsed here, so their
		 * format is whatever the setter received.
		 */
		private String createDt;		//创建时间
		private String updateDt;		//更新时间
		private String payState;		//支付状态; init(待支付),success(已支付),failed(待支付)
		private String cmUserId;		//用户id
		private String gmUserId;		//容器配置id
		private String parkName;		//停车场名
		private String pmParkId;
		private String opChannel;		//op_channel支付渠道; wx(微信),alipay(支付宝),unionpay(银联支付)
		private String paySucDt;
		private String repaymentPayId;		//保证金支付id
		private String omRepaymentId;

		public String getArrearsId() {
			return arrearsId;
		}

		public String getCarNum() {
			return carNum;
		}

		public String getCmUserId() {
			return cmUserId;
		}

		public String getCreateDt() {
			return createDt;
		}

		public String getGmUserId() {
			return gmUserId;
		}

		public String getOmRepaymentId() {
			return omRepaymentId;
		}

		public String getOpChannel() {
			return opChannel;
		}

		public String getParkName() {
			return parkName;
		}

		public String getParkOrderId() {
			return parkOrderId;
		}

		public String getParkPaidUp() {
			return parkPaidUp;
		}

		public String getPayAmount() {
			return payAmount;
		}

		/**
		 * Returned raw; the class does not restrict payState to the values named in the field
		 * comment, so other strings or null are possible.
		 */
		public String getPayState() {
			return payState;
		}

		public String getPaySucDt() {
			return paySucDt;
		}

		public String getPeriod() {
			return period;
		}

		public String getPmParkId() {
			return pmParkId;
		}

		public String getReceivable() {
			return receivable;
		}

		public String getRepaymentPayId() {
			return repaymentPayId;
		}

		public String getSchedulesId() {
			return schedulesId;
		}

		public String getSerialVersionUID() {
			return serialVersionUID;
		}

		public String getType() {
			return type;
		}

		public String getUpdateDt() {
			return updateDt;
		}

		public void setArrearsId(String arrearsId) {
			this.arrearsId = arrearsId;
		}

		public void setCarNum(String carNum) {
			this.carNum = carNum;
		}

		public void setCmUserId(String cmUserId) {
			this.cmUserId = cmUserId;
		}

		public void setCreateDt(String createDt) {
			this.createDt = createDt;
		}

		public void setGmUserId(String gmUserId) {
			this.gmUserId = gmUserId;
		}

		public void setOmRepaymentId(String omRepaymentId) {
			this.omRepaymentId = omRepaymentId;
		}

		public void setOpChannel(String opChannel) {
			this.opChannel = opChannel;
		}

		public void setParkName(String parkName) {
			this.parkName = parkName;
		}

		public void setParkOrderId(String parkOrderId) {
			this.parkOrderId = parkOrderId;
		}

		public void setParkPaidUp(String parkPaidUp) {
			this.parkPaidUp = parkPaidUp;
		}

		public void setPayAmount(String payAmount) {
			this.payAmount = payAmount;
		}

		public void setPayState(String payState) {
			this.payState = payState;
		}

		public void setPaySucDt(String paySucDt) {
			this.paySucDt = paySucDt;
		}

		public void setPeriod(String period) {
			this.period = period;
		}

		public void setPmParkId(String pmParkId) {
			this.pmParkId = pmParkId;
		}

		public void setReceivable(String receivable) {
			this.receivable = receivable;
		}

		public void setRepaymentPayId(String repaymentPayId) {
			this.repaymentPayId = repaymentPayId;
		}

		public void setSchedulesId(String schedulesId) {
			this.schedulesId = schedulesId;
		}

		public void setSerialVersionUID(String serialVersionUID) {
			this.serialVersionUID = serialVersionUID;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUpdateDt(String updateDt) {
			this.updateDt = updateDt;
		}
	}
}
