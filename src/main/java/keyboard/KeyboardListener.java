/*
 * Callbacks the password keyboard uses to report typed text, deletions and hiding.
 */
package keyboard;

public interface KeyboardListener
{
	void onInputChanged(CharSequence inputStr);
	void onDeleteClick();
	void onKeyboardHidden();
}
