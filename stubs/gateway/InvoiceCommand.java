package gateway;

import com.google.gson.JsonObject;

/** Gateway command "invoice" (stand-in): the invoice state of an order (app.charge.RentInfoApi asks it with a rent order's detail). */
public class InvoiceCommand extends Command {

    /** {orderType, orderId} -> state "0" (no invoice yet) and drawable "1" (none can be drawn here). */
    public JsonObject queryInvoiceState(JsonObject post) {
        if (loggedIn(post) == null) {
            return notLoggedIn();
        }
        JsonObject answer = ok();
        answer.addProperty("state", "0");
        answer.addProperty("drawable", "1");
        return answer;
    }
}
