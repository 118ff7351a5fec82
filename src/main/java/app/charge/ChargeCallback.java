/*
 * Base type for receiving the outcome of a charge order query; the service sets the parsed list
 * and count through the package-private hooks before delivering the chosen result.
 */
package app.charge;

import com.valridex.client.model.OmChargeBasicVo;

import java.util.List;

public abstract class ChargeCallback {

    private List<OmChargeBasicVo> charges;

    protected List<OmChargeBasicVo> getCharges() {
        return charges;
    }

    void setCharges(List<OmChargeBasicVo> charges) {
        this.charges = charges;
    }

    protected abstract void onChargeResult(String isSuccess, String errorMSG, OmChargeBasicVo omChargeVo);

    protected abstract void onRawResponse(String response);

    protected abstract void onError(String errorMSG);

    void onCount(int size) {
    }
}
