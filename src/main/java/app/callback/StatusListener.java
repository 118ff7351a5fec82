/*
 * Callback contract for confirm, cancel, and one- or two-string input events.
 */
package app.callback;

public interface StatusListener {

    void onConfirm();
    void onInput(String input);
    void onInputPair(String input, String input2);
    void onCancel();

}
