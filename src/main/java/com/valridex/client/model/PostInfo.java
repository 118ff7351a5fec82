/*
 * Holds a set of credit, order and vehicle properties, most kept as strings, with a list of
 * CarList entries, a CmUserAndCar object and a nested ReturnInfos object. Callers fill it through
 * the setters and read it through the getters. Several getters replace missing values: the car
 * list falls back to an empty list, and the error and pay strings fall back to "". The two string
 * fields carNumCreditLine and motorNumCreditLine are parsed to double on each read, giving 0.0 for
 * anything unparsable. The object keeps no invariants between fields and does no locking.
 */
package com.valridex.client.model;

import java.util.ArrayList;
import java.util.List;

import app.Logger;

public class PostInfo {
	private String addScore;
	private String canBillAmount;
	private String errorMSG;

	private List<CarList> carList;
	private String carNumCreditLine;
	private CmUserAndCar cmUserAndCar;

	private String creditLine;
	private String currentOrderCount;
	private String isPay;
	/**
	 * Starts at 2 when no setter has run, so getIsSuccess returns 2 rather than the int default 0
	 * for an untouched object.
	 */
	private int isSuccess = 2;

	private String maxCredit;
	private String motorNumCreditLine;

	private String noPayOrderCount;

	private ReturnInfos returnInfo;
	private String subCode;

	public String getAddScore() {
		return addScore;
	}

	public String getCanBillAmount() {
		return canBillAmount;
	}

	/**
	 * Returns a fresh empty list when no list was set, without storing it, so items added to that
	 * returned list are not kept. Once a list is set, callers get that same instance and their
	 * changes show through.
	 */
	public List<CarList> getCarList() {
		if (this.carList == null)
			return new ArrayList<CarList>();
		else
			return carList;
	}

	/**
	 * Parses the stored string on every call. For example, "12.50" yields 12.5, while null
	 * (NullPointerException) or text such as "abc" (NumberFormatException) is caught by the broad
	 * catch and yields 0.0 after the raw value is handed to Logger.logWarn.
	 */
	public double getCarNumCreditLine() {
		double carNumCreditLineDouble;
		try {
			carNumCreditLineDouble = Double.parseDouble(carNumCreditLine);
		} catch (Exception e) {
			carNumCreditLineDouble = 0.00;
			// Appending "" turns a null value into the text "null" before it is passed to the
			// logger.
			Logger.logWarn(carNumCreditLine+"");
		}
		return carNumCreditLineDouble;
	}

	public CmUserAndCar getCmUserAndCar() {
		return cmUserAndCar;
	}

	public String getCreditLine() {
		return creditLine;
	}

	public String getCurrentOrderCount() {
		return currentOrderCount;
	}

	/**
	 * Returns "" in place of null so callers can show or compare the message without a null check.
	 */
	public String getErrorMSG() {
		if (errorMSG == null) {
			return "";
		}
		return errorMSG;
	}

	/**
	 * Same null-to-empty rule as getErrorMSG.
	 */
	public String getIsPay() {
		if (null == isPay) {
			return "";
		}
		return isPay;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getMaxCredit() {
		return maxCredit;
	}

	/**
	 * Same parse-or-zero rule as getCarNumCreditLine, but the raw string, possibly null, goes to
	 * the logger without conversion.
	 */
	public double getMotorNumCreditLine() {
		double motorNumCreditLineDouble;
		try {
			motorNumCreditLineDouble = Double.parseDouble(motorNumCreditLine);
		} catch (Exception e) {
			motorNumCreditLineDouble = 0.00;
			Logger.logWarn(motorNumCreditLine);
		}
		return motorNumCreditLineDouble;
	}

	public String getNoPayOrderCount() {
		return noPayOrderCount;
	}

	public ReturnInfos getReturnInfo() {
		return returnInfo;
	}

	public String getSubCode() {
		return subCode;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public void setCanBillAmount(String canBillAmount) {
		this.canBillAmount = canBillAmount;
	}

	public void setCarList(List<CarList> carList) {
		this.carList = carList;
	}

	public void setCarNumCreditLine(String carNumCreditLine) {
		this.carNumCreditLine = carNumCreditLine;
	}

	public void setCmUserAndCar(CmUserAndCar cmUserAndCar) {
		this.cmUserAndCar = cmUserAndCar;
	}

	public void setCreditLine(String creditLine) {
		this.creditLine = creditLine;
	}

	public void setCurrentOrderCount(String currentOrderCount) {
		this.currentOrderCount = currentOrderCount;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setMaxCredit(String maxCredit) {
		this.maxCredit = maxCredit;
	}

	public void setMotorNumCreditLine(String motorNumCreditLine) {
		this.motorNumCreditLine = motorNumCreditLine;
	}

	public void setNoPayOrderCount(String noPayOrderCount) {
		this.noPayOrderCount = noPayOrderCount;
	}

	public void setReturnInfo(ReturnInfos returnInfo) {
		this.returnInfo = returnInfo;
	}

	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}

	/**
	 * Prints only the success flag and the raw error field, so an unset message appears as null
	 * here although getErrorMSG returns "".
	 */
	@Override
	public String toString() {
		return "PostInfo [isSuccess=" + isSuccess + ", errorMSG=" + errorMSG + "]";
	}

	/**
	 * Non-static inner class: creating one needs an enclosing PostInfo instance, as in outer.new
	 * ReturnInfos(). Its getters return the fields as stored, null included, and the fields are
	 * declared below the accessors.
	 */
	public class ReturnInfos {

		private String carBrand;

		public String getCarBrand() {
			return carBrand;
		}

		public String getCarId() {
			return carId;
		}

		public String getCarNum() {
			return carNum;
		}

		public String getCheckMotorNum() {
			return checkMotorNum;
		}

		public String getIsOnline() {
			return isOnline;
		}

		public String getMotorNum() {
			return motorNum;
		}

		public String getViNum() {
			return viNum;
		}

		public void setCarBrand(String carBrand) {
			this.carBrand = carBrand;
		}

		public void setCarId(String carId) {
			this.carId = carId;
		}

		public void setCarNum(String carNum) {
			this.carNum = carNum;
		}

		public void setCheckMotorNum(String checkMotorNum) {
			this.checkMotorNum = checkMotorNum;
		}

		public void setIsOnline(String isOnline) {
			this.isOnline = isOnline;
		}

		public void setMotorNum(String motorNum) {
			this.motorNum = motorNum;
		}

		public void setViNum(String viNum) {
			this.viNum = viNum;
		}

		private String carId;
		private String carNum;
		private String checkMotorNum;
		private String isOnline;

		private String motorNum;

		private String viNum;
	}
}
