/*
 * Stand-in for the CMB pay SDK's response, under the name the app uses (not served; billing):
 * code 0 is paid.
 */
package cmbpay;

public class CmbPayResponse {
    public int code;
    public String message;

    public CmbPayResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
