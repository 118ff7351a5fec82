/*
 * Stand-in for the CMB pay SDK's response, under the name CMBApiEntryActivity uses (not served;
 * billing): code 0 is paid.
 */
package payapi;

public class PayResponse {
    public int code;
    public String message;

    public PayResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
