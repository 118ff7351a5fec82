/*
 * Stand-in for the CMB pay SDK's response handler, under the name PayManager uses (not served).
 */
package cmbpay;

public interface CmbRespHandler {
    void onResponse(CmbPayResponse response);
}
