/*
 * Stand-in for the CMB (China Merchants Bank) pay SDK's request, under the name the app uses (not
 * served; billing).
 */
package cmbpay;

public class CmbPayRequest {
    public String method;
    public String h5Url;
    public String appUrl;
    public String requestData;
}
