/*
 * Plain holder of text fields: id, name, memo, picture address, url, platform, sort, state, and
 * create and modify times. Each getter returns the stored value unchanged, null included, and each
 * setter stores its argument as given.
 */
package com.valridex.client.model;

public class OwnerCarServices {
    private String createTime;
    private String id;
    private String memo;
    private String modifyTime;
    private String name;
    private String picAddr;
    private String platform;
    /**
     * An ordinary String property despite its name. It is an instance field, not a static final
     * long, and the class does not implement Serializable, so Java serialization gives it no
     * meaning.
     */
    private String serialVersionUID;
    /**
     * Held as text, so comparing these values as strings orders "10" before "9" unless they are
     * first converted to numbers.
     */
    private String sort;
    private String state;
    private String url;

    public String getCreateTime() {
       return this.createTime;
    }

    public String getId() {
       return this.id;
    }

    public String getMemo() {
       return this.memo;
    }

    public String getModifyTime() {
       return this.modifyTime;
    }

    public String getName() {
       return this.name;
    }

    public String getPicAddr() {
       return this.picAddr;
    }

    public String getPlatform() {
       return this.platform;
    }

    public String getSerialVersionUID() {
       return this.serialVersionUID;
    }

    public String getSort() {
       return this.sort;
    }

    public String getState() {
       return this.state;
    }

    public String getUrl() {
       return this.url;
    }

    public void setCreateTime(String createTime) {
       this.createTime = createTime;
    }

    public void setId(String id) {
       this.id = id;
    }

    public void setMemo(String memo) {
       this.memo = memo;
    }

    public void setModifyTime(String modifyTime) {
       this.modifyTime = modifyTime;
    }

    public void setName(String name) {
       this.name = name;
    }

    public void setPicAddr(String picAddr) {
       this.picAddr = picAddr;
    }

    public void setPlatform(String platform) {
       this.platform = platform;
    }

    public void setSerialVersionUID(String serialVersionUID) {
       this.serialVersionUID = serialVersionUID;
    }

    public void setSort(String sort) {
       this.sort = sort;
    }

    public void setState(String state) {
       this.state = state;
    }

    public void setUrl(String url) {
       this.url = url;
    }
}
