/*
 * Stand-in for the CMB pay SDK's response handler, under the name CMBApiEntryActivity uses.
 */
package payapi;

public interface PayEventHandler {
    void onPayResponse(PayResponse response);
}
