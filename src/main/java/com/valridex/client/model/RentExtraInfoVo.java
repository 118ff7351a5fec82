/*
 * Describes one custom field attached to a rental package: its type, options, default, required
 * flag and the property name it maps to. It also carries creation and soft-delete audit data, all
 * as strings. Getters return the stored values, except that getDefaultFiledValue, getFiledValue
 * and getJavaFieldName never return null, and getJavaFieldName also trims.
 */
package com.valridex.client.model;

import java.io.Serializable;

public class RentExtraInfoVo implements Serializable {
	private String createDt;// 对象创建时间(格式：yyyy-MM-dd hh:mm:ss)
	private String createLogin;// 对象创建人员的登录名
	private String createUserId;// 对象创建人员ID
	private String defaultFiledValue;// 默认值
	private String dropDt;// 对象删除的时间（格式：yyyy-MM-dd hh:mm:ss）
	private String dropLogin;// 对象删除人员的登录名
	private String dropUserId;// 对象删除人员ID
	private String filedType;// 字段类型(1.车牌 2.车型 3.文本 4.数字 5.日期 6.选项卡 7.空行(仅做分割线
	/**
	 * Example of the packed option text: 'a','Label A';'b','Label B' splits on the semicolon into
	 * two options, each a value and a label separated by a comma.
	 */
	private String filedValue;// 字段值，格式：'值','文字显示';'值','文字显示'
	private String isDrop;// 对象是否删除（0：未删除 1：已删除） 默认 0
	private String isNull;// 是否必填（1：是 0：否）
	private String javaFieldName;// 对应Rent对象的属性名称
	private String pmCustomFiledId;// 自定义字段定义表ID
	private String pmRentExtrainfoId;// 年卡自定义字段信息表ID
	private String pmSetrentId;// 套餐定义表ID
	/**
	 * A non-static String, so it is ordinary data serialized with the object; Java serialization
	 * only reads a static final long of this name as the class version.
	 */
	private String serialVersionUID;// 当前序列化版本号

	public String getCreateDt() {
		return createDt;
	}

	public String getCreateLogin() {
		return createLogin;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	/**
	 * Null becomes "" here and in getFiledValue, so callers can split or display these without a
	 * null check; the setters still store null.
	 */
	public String getDefaultFiledValue() {
		return defaultFiledValue == null ? "" : defaultFiledValue;
	}

	public String getDropDt() {
		return dropDt;
	}

	public String getDropLogin() {
		return dropLogin;
	}

	public String getDropUserId() {
		return dropUserId;
	}

	public String getFiledType() {
		return filedType;
	}

	public String getFiledValue() {
		return filedValue == null ? "" : filedValue;
	}

	public String getIsDrop() {
		return isDrop;
	}

	public String getIsNull() {
		return isNull;
	}

	/**
	 * Trimmed, so " plate " returns "plate"; null yields "", letting callers compare it without a
	 * null check.
	 */
	public String getJavaFieldName() {
		return javaFieldName == null ? "" : javaFieldName.trim();
	}

	public String getPmCustomFiledId() {
		return pmCustomFiledId;
	}

	public String getPmRentExtrainfoId() {
		return pmRentExtrainfoId;
	}

	public String getPmSetrentId() {
		return pmSetrentId;
	}

	public String getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public void setCreateLogin(String createLogin) {
		this.createLogin = createLogin;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setDefaultFiledValue(String defaultFiledValue) {
		this.defaultFiledValue = defaultFiledValue;
	}

	public void setDropDt(String dropDt) {
		this.dropDt = dropDt;
	}

	public void setDropLogin(String dropLogin) {
		this.dropLogin = dropLogin;
	}

	public void setDropUserId(String dropUserId) {
		this.dropUserId = dropUserId;
	}

	public void setFiledType(String filedType) {
		this.filedType = filedType;
	}

	public void setFiledValue(String filedValue) {
		this.filedValue = filedValue;
	}

	public void setIsDrop(String isDrop) {
		this.isDrop = isDrop;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public void setJavaFieldName(String javaFieldName) {
		this.javaFieldName = javaFieldName;
	}

	public void setPmCustomFiledId(String pmCustomFiledId) {
		this.pmCustomFiledId = pmCustomFiledId;
	}

	public void setPmRentExtrainfoId(String pmRentExtrainfoId) {
		this.pmRentExtrainfoId = pmRentExtrainfoId;
	}

	public void setPmSetrentId(String pmSetrentId) {
		this.pmSetrentId = pmSetrentId;
	}

	public void setSerialVersionUID(String serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

}
