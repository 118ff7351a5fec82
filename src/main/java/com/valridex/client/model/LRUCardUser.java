/*
 * Describes a monthly card user: current name, phone and car numbers, separate old and new copies
 * of those same three values, plus a user id, a park id and an update flag. All fields are plain
 * strings that are set and read directly. Only the car numbers and the update flag turn null into
 * an empty string on read. The class does not tie the current, old and new fields to one another,
 * so keeping them in step is left to whoever fills it.
 */
package com.valridex.client.model;

import java.io.Serializable;

/**
 * 包月用户model
 *
 */
@SuppressWarnings("serial")
public class LRUCardUser implements Serializable {
	private String carNums;// 车牌号
	private String isUpdate;// 是否可以修改包月信息
	private String name;// 用户名称
	private String newCarNums;// 新车牌号
	private String newName;// 新用户名
	private String newPhone;// 新电话号码
	private String oldCarNums;// 旧车牌号
	private String oldName;// 旧用户名
	private String oldPhone;// 旧电话号码
	private String phone;// 用户电话
	private String pmParkId;// 专用车场
	private String rentUserId;// 用户id

	/**
	 * Null becomes an empty string here, while getNewCarNums and getOldCarNums pass null through.
	 */
	public String getCarNums() {
		return carNums == null ? "" : carNums;
	}

	public String getIsUpdate() {
		return isUpdate == null ? "" : isUpdate;
	}

	public String getName() {
		return name;
	}

	public String getNewCarNums() {
		return newCarNums;
	}

	public String getNewName() {
		return newName;
	}

	public String getNewPhone() {
		return newPhone;
	}

	public String getOldCarNums() {
		return oldCarNums;
	}

	public String getOldName() {
		return oldName;
	}

	public String getOldPhone() {
		return oldPhone;
	}

	public String getPhone() {
		return phone;
	}

	public String getPmParkId() {
		return pmParkId;
	}

	public String getRentUserId() {
		return rentUserId;
	}

	public void setCarNums(String carNums) {
		this.carNums = carNums;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewCarNums(String newCarNums) {
		this.newCarNums = newCarNums;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public void setNewPhone(String newPhone) {
		this.newPhone = newPhone;
	}

	public void setOldCarNums(String oldCarNums) {
		this.oldCarNums = oldCarNums;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public void setOldPhone(String oldPhone) {
		this.oldPhone = oldPhone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPmParkId(String pmParkId) {
		this.pmParkId = pmParkId;
	}

	public void setRentUserId(String rentUserId) {
		this.rentUserId = rentUserId;
	}
}
