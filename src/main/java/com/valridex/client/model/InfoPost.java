/*
 * Mutable request bean that holds every value the client sends in a private field, almost all as
 * plain Strings, each set and read through public setters and getters. No constructor is declared,
 * so each field starts as null until a setter runs. A few members do more than store a value:
 * setCommonInfo copies ten app and device values from a CommonInfo in one call, getJsonKey joins
 * command and method into one key, setPayChannel rewrites one channel value before storing it, and
 * double overloads turn coordinates into text. Collection, array and Object fields are kept by
 * reference and never copied.
 */
package com.valridex.client.model;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 请求数据的JavaBean
 */
public class InfoPost {
    private String topic;
    /**
     * command and method are the two halves of the value getJsonKey returns, so setting either one
     * changes that key; neither is checked for null or format here.
     */
    private String command;
    private String method;
    private String signType;
    /**
     * Held by reference: getContrl returns the same Contrl instance that was set, so changes made
     * through it show in this request.
     */
    private Contrl contrl;

    /**
     * outType, key, post and clientId are stored exactly as given; no member of this class reads
     * or transforms them.
     */
    private String outType;
    private String key;
    private String post;
    private String timeStamp; //时间戳
    private String clientId;

    //app信息
    private String version; // 版本号
    private String channel; // 渠道号
    private String platform; //平台号
    private String factory;   //手机供应商

    //设备信息
    private String mac;  //mac地址
    /**
     * imei, model, screensize, density and isSimulator, together with platform, version, mac,
     * channel and factory above, are the ten fields that setCommonInfo overwrites in one call.
     */
    private String imei;
    private String model; //机型
    private String screensize;//屏幕尺寸
    /**
     * resolution and secondResolution are not copied by setCommonInfo, so they stay null unless
     * their own setters are called.
     */
    private String resolution;//屏幕分辨率
    private String secondResolution;//渲染分辨率
    private String density;//DPI密度
    /**
     * Kept as a String rather than a boolean, so whatever text the caller passes is stored as is,
     * with no parsing and no default.
     */
    private String isSimulator;//是否是模拟器

    /**
     * Latitude and longitude are held as text; besides the String setters, double overloads at the
     * end of the class convert numbers using Java's default double formatting.
     */
    private String latitude;    //纬度
    private String longitude;

    /**
     * count, like amount, score, balance and the other amount fields, is a String, so no numeric
     * range or format is enforced here.
     */
    private String count;

    private String wxPlatform; // 微信平台
    /**
     * Written only through setPayChannel, which maps one specific input to another value before
     * storing it; no setter assigns this field directly.
     */
    private String payChannel;//支付渠道

    private String type;
    private String userId;
    private String phoneCode;

    /**
     * Nested InvoicePostInfo object kept by reference, not copied.
     */
    private InvoicePostInfo postInfo;
    private String state;
    private String amount;
    private String score;

    private String token;
    private String aaaaaa;
    /**
     * Declared with C-style array syntax; the type is the same String[] as switchKeys and
     * omChargeIds.
     */
    private String phraseCodes[];

    private String payBindId;

    private String validCode;

    private String chargeGunCode;

    private String serialNo;
    private String stationId;
    private String accountId;
    private String orderType;

    private String email;
    private String phone;
    private String omChargeId;
    /**
     * switchKeys and switchKey below are independent fields: setting one never updates the other,
     * and the same holds for omChargeIds and omChargeId.
     */
    private String[] switchKeys;

    private String switchKey;

    private String isOnline;
    private String [] omChargeIds;

    private String luckyMoneyId;

    private String accessInfo;
    private String advertType;
    private String agreementType;
    private String agreementVersion;
    private String appName;
    /**
     * applyOrders, extField and parkList are collections stored and returned by reference; if none
     * is set they stay null, because nothing here creates an empty default.
     */
    private List<ApplyOrder> applyOrders;
    private String applyTime;
    private String balance;
    private String businessType;
    private String buyNums;
    private BuyerInfo buyerInfo;
    private String carBrand;
    private String carColor;
    private String carId;
    private String carNum;
    private String carNumColor;
    private String carNums;
    private String carType;
    private String cardId;
    private String cardNo;
    private String cardState;
    private String cardType;
    private String chargeGunId;
    private String chargeOrderId;
    private String chargePowerId;
    private String code;
    private String custom;
    private String date;
    /**
     * debtParkInfoIds, omPrOrderId, parkIds, extInfo and stationIds are typed Object, so any value
     * is accepted and readers must cast what the getter returns.
     */
    private Object debtParkInfoIds;
    private String detailId;
    private String driveIcenseImg;
    private String endDate;
    private String endDt;
    private Map<String, String> extField;
    private Object extInfo;
    private String idCard;
    private String idType;
    private String invoiceChannel;
    private String limit;
    private String motorNum;
    private String name;
    private String occupyAmount;
    private String omChargeDepositId;
    private String omParkInfoId;
    private String omParkOrderId;
    private Object omPrOrderId;
    private String orderId;
    private String pageLimit;
    private String pageStartDate;
    private String parkAmount;
    private String parkId;
    private Object parkIds;
    private String parkInfoId;
    /**
     * Because it is a Set, parkList holds each park string at most once, whatever the caller tried
     * to add.
     */
    private Set<String> parkList;
    private String parkName;
    private String parkOrderId;
    private String payAmount;
    private String pmParkId;
    private String portrait;
    private String powerAmount;
    private String prePayType;
    private String rentId;
    private String rentOrderId;
    private String rentPhone;
    private String rentUserId;
    private String rentVersion;
    private String returnUrl;
    private String sceneType;
    private String scope;
    private String serviceAmount;
    private String sourceChannel;
    private String startDateLast;
    private String startDt;
    private Object stationIds;
    private String storableCardNo;
    private String support;
    private String time;
    private String trafficMb;
    private String viNum;

    public String getAaaaaa() {
        return aaaaaa;
    }

    public String getAccessInfo() {
        return accessInfo;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getAgreementType() {
        return agreementType;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public String getAmount() {
        return amount;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the stored list itself, or null if none was set; a caller that modifies it changes
     * this request's data.
     */
    public List<ApplyOrder> getApplyOrders() {
        return applyOrders;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getBalance() {
        return balance;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getBuyNums() {
        return buyNums;
    }

    public BuyerInfo getBuyerInfo() {
        return buyerInfo;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarId() {
        return carId;
    }

    public String getCarNum() {
        return carNum;
    }

    public String getCarNumColor() {
        return carNumColor;
    }

    public String getCarNums() {
        return carNums;
    }

    public String getCarType() {
        return carType;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardState() {
        return cardState;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChannel() {
        return channel;
    }

    public String getChargeGunCode() {
        return chargeGunCode;
    }

    public String getChargeGunId() {
        return chargeGunId;
    }

    public String getChargeOrderId() {
        return chargeOrderId;
    }

    public String getChargePowerId() {
        return chargePowerId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCode() {
        return code;
    }

    public String getCommand() {
        return command;
    }

    public Contrl getContrl() {
        return contrl;
    }

    public String getCount() {
        return count;
    }

    public String getCustom() {
        return custom;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns Object; its runtime type is whatever the caller passed to setDebtParkInfoIds.
     */
    public Object getDebtParkInfoIds() {
        return debtParkInfoIds;
    }

    public String getDensity() {
        return density;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getDriveIcenseImg() {
        return driveIcenseImg;
    }

    public String getEmail() {
        return email;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndDt() {
        return endDt;
    }

    /**
     * May return null; the map is not created on demand.
     */
    public Map<String, String> getExtField() {
        return extField;
    }

    /**
     * Returns Object; cast it to the type that was passed to setExtInfo.
     */
    public Object getExtInfo() {
        return extInfo;
    }

    public String getFactory() {
        return factory;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdType() {
        return idType;
    }

    public String getImei() {
        return imei;
    }

    public String getInvoiceChannel() {
        return invoiceChannel;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getIsSimulator() {
        return isSimulator;
    }

    /**
     * Built fresh on each call from command and method joined by an underscore: command "user" and
     * method "login" give "user_login". String.format prints a null argument as "null", so an
     * unset method yields "user_null" rather than throwing. There is no backing field and no
     * matching setter.
     */
    public String getJsonKey() {
        return String.format("%s_%s", command, method);
    }

    public String getKey() {
        return key;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLimit() {
        return limit;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLuckyMoneyId() {
        return luckyMoneyId;
    }

    public String getMac() {
        return mac;
    }

    public String getMethod() {
        return method;
    }

    public String getModel() {
        return model;
    }

    public String getMotorNum() {
        return motorNum;
    }

    public String getName() {
        return name;
    }

    public String getOccupyAmount() {
        return occupyAmount;
    }

    public String getOmChargeDepositId() {
        return omChargeDepositId;
    }

    public String getOmChargeId() {
        return omChargeId;
    }

    /**
     * Returns the array that was set, not a copy, so element writes by the caller alter this
     * request.
     */
    public String[] getOmChargeIds() {
        return omChargeIds;
    }

    public String getOmParkInfoId() {
        return omParkInfoId;
    }

    public String getOmParkOrderId() {
        return omParkOrderId;
    }

    /**
     * Returns Object; the caller must cast it to the type given to setOmPrOrderId.
     */
    public Object getOmPrOrderId() {
        return omPrOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOutType() {
        return outType;
    }

    public String getPageLimit() {
        return pageLimit;
    }

    public String getPageStartDate() {
        return pageStartDate;
    }

    public String getParkAmount() {
        return parkAmount;
    }

    public String getParkId() {
        return parkId;
    }

    /**
     * Returns Object; it may be an array, a collection or anything else passed to setParkIds.
     */
    public Object getParkIds() {
        return parkIds;
    }

    public String getParkInfoId() {
        return parkInfoId;
    }

    /**
     * Returns the stored set reference, or null if none was set.
     */
    public Set<String> getParkList() {
        return parkList;
    }

    public String getParkName() {
        return parkName;
    }

    public String getParkOrderId() {
        return parkOrderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayBindId() {
        return payBindId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    /**
     * Returns the same array reference that setPhraseCodes stored.
     */
    public String[] getPhraseCodes() {
        return phraseCodes;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPmParkId() {
        return pmParkId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPost() {
        return post;
    }

    public InvoicePostInfo getPostInfo() {
        return postInfo;
    }

    public String getPowerAmount() {
        return powerAmount;
    }

    public String getPrePayType() {
        return prePayType;
    }

    public String getRentId() {
        return rentId;
    }

    public String getRentOrderId() {
        return rentOrderId;
    }

    public String getRentPhone() {
        return rentPhone;
    }

    public String getRentUserId() {
        return rentUserId;
    }

    public String getRentVersion() {
        return rentVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getSceneType() {
        return sceneType;
    }

    public String getScope() {
        return scope;
    }

    public String getScore() {
        return score;
    }

    public String getScreensize() {
        return screensize;
    }

    public String getSecondResolution() {
        return secondResolution;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public String getSignType() {
        return signType;
    }

    public String getSourceChannel() {
        return sourceChannel;
    }

    public String getStartDateLast() {
        return startDateLast;
    }

    public String getStartDt() {
        return startDt;
    }

    public String getState() {
        return state;
    }

    public String getStationId() {
        return stationId;
    }

    /**
     * Returns Object; cast it to the type that was passed to setStationIds.
     */
    public Object getStationIds() {
        return stationIds;
    }

    public String getStorableCardNo() {
        return storableCardNo;
    }

    public String getSupport() {
        return support;
    }

    public String getSwitchKey() {
        return switchKey;
    }

    /**
     * Returns the switchKeys array reference as stored.
     */
    public String[] getSwitchKeys() {
        return switchKeys;
    }

    public String getTime() {
        return time;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getToken() {
        return token;
    }

    public String getTopic() {
        return topic;
    }

    public String getTrafficMb() {
        return trafficMb;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getValidCode() {
        return validCode;
    }

    public String getVersion() {
        return version;
    }

    public String getViNum() {
        return viNum;
    }

    public String getWxPlatform() {
        return wxPlatform;
    }

    public void setAaaaaa(String aaaaaa) {
        this.aaaaaa = aaaaaa;
    }

    public void setAccessInfo(String accessInfo) {
        this.accessInfo = accessInfo;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setAgreementType(String agreementType) {
        this.agreementType = agreementType;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Keeps the caller's list, so anything the caller later adds to it appears in this request.
     */
    public void setApplyOrders(List<ApplyOrder> applyOrders) {
        this.applyOrders = applyOrders;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBuyNums(String buyNums) {
        this.buyNums = buyNums;
    }

    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public void setCarNumColor(String carNumColor) {
        this.carNumColor = carNumColor;
    }

    public void setCarNums(String carNums) {
        this.carNums = carNums;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    /**
     * Also called from setCommonInfo; whichever of the two calls runs last decides the stored
     * channel.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChargeGunCode(String chargeGunCode) {
        this.chargeGunCode = chargeGunCode;
    }

    public void setChargeGunId(String chargeGunId) {
        this.chargeGunId = chargeGunId;
    }

    public void setChargeOrderId(String chargeOrderId) {
        this.chargeOrderId = chargeOrderId;
    }

    public void setChargePowerId(String chargePowerId) {
        this.chargePowerId = chargePowerId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Changes the first half of the key getJsonKey returns.
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * 填充通用数据
     */
    public void setCommonInfo(CommonInfo info) {
        // Each call overwrites the ten target fields, even when info returns null for some of
        // them. A null info throws NullPointerException at this first getter call, before any
        // field is changed.
        setPlatform(info.getPlatform());
        setVersion(info.getVersion());
        setImei(info.getImei());
        setMac(info.getMac());
        setChannel(info.getChannel());
        setFactory(info.getFactory());
        setModel(info.getModel());
        setScreensize(info.getScreensize());
        setIsSimulator(info.getIsSimulator());
        // The order among these ten copies does not matter, because each writes a different field.
        // What matters is their order relative to direct setter calls: the later write wins.
        setDensity(info.getDensity());
    }

    public void setContrl(Contrl contrl) {
        this.contrl = contrl;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Accepts any object; no type or null check is made here.
     */
    public void setDebtParkInfoIds(Object debtParkInfoIds) {
        this.debtParkInfoIds = debtParkInfoIds;
    }

    /**
     * Also invoked by setCommonInfo, so a density set directly is replaced if setCommonInfo runs
     * afterwards.
     */
    public void setDensity(String density) {
        this.density = density;

    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setDriveIcenseImg(String driveIcenseImg) {
        this.driveIcenseImg = driveIcenseImg;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    /**
     * Stores the map reference as passed.
     */
    public void setExtField(Map<String, String> extField) {
        this.extField = extField;
    }

    public void setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInvoiceChannel(String invoiceChannel) {
        this.invoiceChannel = invoiceChannel;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public void setIsSimulator(String isSimulator) {
        this.isSimulator = isSimulator;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The String overload stores the text unchanged; the double overload near the end of the class
     * formats a number instead.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLuckyMoneyId(String luckyMoneyId) {
        this.luckyMoneyId = luckyMoneyId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Changes the second half of the key getJsonKey returns.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMotorNum(String motorNum) {
        this.motorNum = motorNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupyAmount(String occupyAmount) {
        this.occupyAmount = occupyAmount;
    }

    public void setOmChargeDepositId(String omChargeDepositId) {
        this.omChargeDepositId = omChargeDepositId;
    }

    public void setOmChargeId(String omChargeId) {
        this.omChargeId = omChargeId;
    }

    /**
     * Stores the caller's array; omChargeId is left untouched.
     */
    public void setOmChargeIds(String[] omChargeIds) {
        this.omChargeIds = omChargeIds;
    }

    public void setOmParkInfoId(String omParkInfoId) {
        this.omParkInfoId = omParkInfoId;
    }

    public void setOmParkOrderId(String omParkOrderId) {
        this.omParkOrderId = omParkOrderId;
    }

    /**
     * Accepts any object; readers get it back as Object through getOmPrOrderId.
     */
    public void setOmPrOrderId(Object omPrOrderId) {
        this.omPrOrderId = omPrOrderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public void setPageLimit(String pageLimit) {
        this.pageLimit = pageLimit;
    }

    public void setPageStartDate(String pageStartDate) {
        this.pageStartDate = pageStartDate;
    }

    public void setParkAmount(String parkAmount) {
        this.parkAmount = parkAmount;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * Accepts any object; nothing here checks whether it is a collection or an array.
     */
    public void setParkIds(Object parkIds) {
        this.parkIds = parkIds;
    }

    public void setParkInfoId(String parkInfoId) {
        this.parkInfoId = parkInfoId;
    }

    /**
     * Stores the given set reference, so later changes by the caller show here.
     */
    public void setParkList(Set<String> parkList) {
        this.parkList = parkList;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setParkOrderId(String parkOrderId) {
        this.parkOrderId = parkOrderId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayBindId(String payBindId) {
        this.payBindId = payBindId;
    }

    // channel 30221 is sent to the server as 3022
    public void setPayChannel(String value) {
        // The text is compared with equals, so value must be non-null or a NullPointerException is
        // thrown. Only the exact string "30221" is rewritten to "3022"; inputs such as "3022",
        // "302210" or " 30221" with a leading space are stored unchanged.
        payChannel = value.equals(String.valueOf(30221)) ? String.valueOf(3022) : value;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    /**
     * Keeps the caller's array; later element changes by the caller show here.
     */
    public void setPhraseCodes(String[] phraseCodes) {
        this.phraseCodes = phraseCodes;
    }

    /**
     * Also called from setCommonInfo; whichever of the two calls runs last decides the stored
     * platform.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPmParkId(String pmParkId) {
        this.pmParkId = pmParkId;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * Stores the InvoicePostInfo reference without copying it.
     */
    public void setPostInfo(InvoicePostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public void setPowerAmount(String powerAmount) {
        this.powerAmount = powerAmount;
    }

    public void setPrePayType(String prePayType) {
        this.prePayType = prePayType;
    }

    public void setRentId(String rentId) {
        this.rentId = rentId;
    }

    public void setRentOrderId(String rentOrderId) {
        this.rentOrderId = rentOrderId;
    }

    public void setRentPhone(String rentPhone) {
        this.rentPhone = rentPhone;
    }

    public void setRentUserId(String rentUserId) {
        this.rentUserId = rentUserId;
    }

    public void setRentVersion(String rentVersion) {
        this.rentVersion = rentVersion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScreensize(String screensize) {
        this.screensize = screensize;
    }

    public void setSecondResolution(String secondResolution) {
        this.secondResolution = secondResolution;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setSourceChannel(String sourceChannel) {
        this.sourceChannel = sourceChannel;
    }

    public void setStartDateLast(String startDateLast) {
        this.startDateLast = startDateLast;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * Accepts any object; getStationIds returns it as Object.
     */
    public void setStationIds(Object stationIds) {
        this.stationIds = stationIds;
    }

    public void setStorableCardNo(String storableCardNo) {
        this.storableCardNo = storableCardNo;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setSwitchKey(String switchKey) {
        this.switchKey = switchKey;
    }

    /**
     * Stores the array reference; switchKey is left untouched.
     */
    public void setSwitchKeys(String[] switchKeys) {
        this.switchKeys = switchKeys;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Stored as given; no clock is read and no format is applied here.
     */
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTrafficMb(String trafficMb) {
        this.trafficMb = trafficMb;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    /**
     * Also written by setCommonInfo, so a later call to that method replaces a version set here.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setViNum(String viNum) {
        this.viNum = viNum;
    }

    public void setWxPlatform(String wxPlatform) {
        this.wxPlatform = wxPlatform;
    }

    /**
     * Concatenation with "" uses Double.toString: 31.2 becomes "31.2", 121 becomes "121.0", and
     * 0.0001 becomes "1.0E-4", because magnitudes below 10^-3 switch to scientific notation. A
     * later call to the String overload replaces this value.
     */
    public void setLatitude(double value) {
        this.latitude = value + "";
    }

    /**
     * Formats the same way as setLatitude(double): 121.47 gives "121.47", and NaN and infinities
     * become "NaN" and "Infinity".
     */
    public void setLongitude(double value) {
        this.longitude = value + "";
    }

    public void setPayChannel(int value) {
        // Converts the int to text and passes it through the String overload so the same remapping
        // applies: 30221 is stored as "3022", and 3022 stays "3022".
        setPayChannel(String.valueOf(value));
    }
}
