/*
 * Stand-in for the Alipay share SDK's APMediaMessage (not served): what a share shows.
 */
package com.alipay.share.sdk.openapi;

public class APMediaMessage {
    public String title;
    public String description;
    public String thumbUrl;
    public APWebPageObject mediaObject;
}
