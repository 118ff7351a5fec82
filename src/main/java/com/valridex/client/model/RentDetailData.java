/*
 * Collects details of one rental card with its user, park, balance, agreements and extra info, as
 * properties set and read through accessors. The three list getters create and store an empty
 * ArrayList when their field is null, so callers can add to the returned list and see the items on
 * later reads. Passing null to a list setter brings back that lazy creation on the next get. Every
 * other getter returns its field as stored. The class is Serializable, so nested objects and list
 * elements must be serializable for an instance to be serialized.
 */
package com.valridex.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RentDetailData implements Serializable{
	private String carNum;
	private String cardId;
	private String cardRentEndDate;

	private LRUserCarInfoData cardUserInfoData;
	private String errorMSG;
	/**
	 * Plain boolean, false until setRenew(true). It is read through isRenew() rather than a
	 * get-prefixed method.
	 */
	private boolean isRenew;
	private String isSuccess;
	private String parkId;
	private String parkName;
	/**
	 * Kept as a raw string, and no parsing happens in this class.
	 */
	private String payWayListJson;
	private String phone;
	/**
	 * Both extra-info lists hold the same element type, RentExtraInfoVo, but are kept and returned
	 * separately.
	 */
	private List<RentExtraInfoVo> pmCustomOrderdataVos;
	private List<RentExtraInfoVo> pmRentExtrainfoVos;
	private String realBalance;

	private String rentAgreementTitle;
	private List<RentAgreement> rentAgreements;
	private RentDetailVO rentDetailVO;
	private String rentSetTips;

	private String rentUserId;
	private String timestamp;
	private LRUCardUser userDetailVO;
	private String userName;

	public String getCarNum() {
		return carNum;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardRentEndDate() {
		return cardRentEndDate;
	}

	public LRUserCarInfoData getCardUserInfoData() {
		return cardUserInfoData;
	}

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getParkId() {
		return parkId;
	}

	public String getParkName() {
		return parkName;
	}

	public String getPayWayListJson() {
		return payWayListJson;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Lazily stores a new empty list, so a first call on an unset object and any later call return
	 * the same instance.
	 */
	public List<RentExtraInfoVo> getPmCustomOrderdataVos() {
		if (pmCustomOrderdataVos == null) {
			pmCustomOrderdataVos = new ArrayList<RentExtraInfoVo>();
		}
		return pmCustomOrderdataVos;
	}

	public List<RentExtraInfoVo> getPmRentExtrainfoVos() {
		if (pmRentExtrainfoVos == null) {
			pmRentExtrainfoVos = new ArrayList<RentExtraInfoVo>();
		}
		return pmRentExtrainfoVos;
	}

	public String getRealBalance() {
		return realBalance;
	}

	public String getRentAgreementTitle() {
		return rentAgreementTitle;
	}

	/**
	 * Same lazy create-and-store rule as the two RentExtraInfoVo list getters.
	 */
	public List<RentAgreement> getRentAgreements() {
		if (this.rentAgreements == null) {
			this.rentAgreements = new ArrayList<RentAgreement>();
		}
		return rentAgreements;
	}

	public RentDetailVO getRentDetailVO() {
		return rentDetailVO;
	}

	public String getRentSetTips() {
		return rentSetTips;
	}

	public String getRentUserId() {
		return rentUserId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public LRUCardUser getUserDetailVO() {
		return userDetailVO;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isRenew() {
		return isRenew;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setCardRentEndDate(String cardRentEndDate) {
		this.cardRentEndDate = cardRentEndDate;
	}

	public void setCardUserInfoData(LRUserCarInfoData cardUserInfoData) {
		this.cardUserInfoData = cardUserInfoData;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setParkId(String parkId) {
		this.parkId = parkId;
	}

	public void setParkName(String parkName) {
		this.parkName = parkName;
	}

	public void setPayWayListJson(String payWayListJson) {
		this.payWayListJson = payWayListJson;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPmCustomOrderdataVos(
			List<RentExtraInfoVo> pmCustomOrderdataVos) {
		this.pmCustomOrderdataVos = pmCustomOrderdataVos;
	}

	public void setPmRentExtrainfoVos(List<RentExtraInfoVo> pmRentExtrainfoVos) {
		this.pmRentExtrainfoVos = pmRentExtrainfoVos;
	}

	public void setRealBalance(String realBalance) {
		this.realBalance = realBalance;
	}

	public void setRenew(boolean isRenew) {
		this.isRenew = isRenew;
	}

	public void setRentAgreementTitle(String rentAgreementTitle) {
		this.rentAgreementTitle = rentAgreementTitle;
	}

	/**
	 * Stores the given list by reference, so later changes made through the caller's reference
	 * show up in getRentAgreements.
	 */
	public void setRentAgreements(List<RentAgreement> rentAgreements) {
		this.rentAgreements = rentAgreements;
	}

	public void setRentDetailVO(RentDetailVO rentDetailVO) {
		this.rentDetailVO = rentDetailVO;
	}

	public void setRentSetTips(String rentSetTips) {
		this.rentSetTips = rentSetTips;
	}

	public void setRentUserId(String rentUserId) {
		this.rentUserId = rentUserId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserDetailVO(LRUCardUser userDetailVO) {
		this.userDetailVO = userDetailVO;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
