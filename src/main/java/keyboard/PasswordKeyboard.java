/*
 * Shows an on-screen password keyboard in one popup shared by every instance, with a number pad
 * and a letter pad that swap visibility inside a single inflated layout. initViews looks up each
 * key by a resource id name built at run time and attaches a click listener to it. Keys report to
 * a KeyboardListener as typed text, deletions or hiding, and letter and delete keys also edit a
 * static password string. The static dismiss and isShowing act on the shared popup without an
 * instance, while show needs the instance's context to be an Activity.
 */
package keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valridex.client.R;

public class PasswordKeyboard implements View.OnClickListener {
   /**
    * Lower-case base text for the first 26 letter keys, in key order; toggleCase relabels those
    * keys from this array.
    */
   private String[] letters = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};
   /**
    * Static, so characters accumulate across keyboard instances until a delete or clear key
    * changes them.
    */
   private static String password = "";
   /**
    * One popup reused by every instance; each construction installs its own layout as the content
    * view.
    */
   public static PopupWindow popupWindow;
   KeyboardListener listener;
   private Context context;
   private TextView[] letterKeys;
   private View letterPad;
   private TextView[] letterActionKeys;
   private TextView[] actionKeys;
   private TextView[] numberKeys;
   private View numberPad;
   private View rootView;
   private ViewGroup scrollContainer;
   private boolean numericMode = false;
   private boolean uppercase = false;

   public PasswordKeyboard(Context context, boolean numericMode, KeyboardListener listener) {
      this.listener = listener;
      this.context = context;
      this.numericMode = numericMode;
      this.initViews(context);
   }

   /**
    * The listener is told before the check, so it hears of hiding even when the popup was not
    * showing.
    */
   private void hide() {
      this.listener.onKeyboardHidden();
      if (popupWindow != null && popupWindow.isShowing()) {
         // Resets the scroll position, when a container is set, so the next show starts at the
         // top.
         if (this.scrollContainer != null) {
            this.scrollContainer.scrollTo(0, 0);
         }

         popupWindow.dismiss();
      }

   }

   /**
    * Static, so it closes whatever layout the shared popup holds, and it does not notify any
    * listener.
    */
   public static void dismiss() {
      if (popupWindow != null && popupWindow.isShowing()) {
         popupWindow.dismiss();
      }

   }

   /** 关闭键盘(同 dismiss) */
   public static void dismissKeyboard() {
      dismiss();
   }

   private void initViews(Context context) {
      StringBuilder logMessage = new StringBuilder();
      logMessage.append("mKeyboardView1 = ");
      logMessage.append(this.rootView);
      if (this.rootView == null) {
         this.rootView = LayoutInflater.from(this.context).inflate(R.layout.keybroadlayout, null);
         this.numberPad = this.rootView.findViewById(R.id.keybroad_view01);
         this.letterPad = this.rootView.findViewById(R.id.keybroad_view02);
      }

      // Reuses the shared popup if one exists and swaps in this layout, so the most recently built
      // keyboard is the one that shows.
      if (popupWindow == null) {
         popupWindow = new PopupWindow(this.rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      } else {
         popupWindow.setContentView(this.rootView);
      }

      // The window content resizes around the popup.
      popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
      popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // These sizes fix how many keys are looked up below: 37 number-pad keys, 36 letter keys and
      // 5 action keys on each pad.
      this.numberKeys = new TextView[37];
      this.letterKeys = new TextView[36];
      this.letterActionKeys = new TextView[5];
      this.actionKeys = new TextView[5];

      int index;
      for(index = 0; index < this.numberKeys.length; ++index) {
         if (index < 37) {
            TextView[] keys = this.numberKeys;
            View pad = this.numberPad;
            StringBuilder idName = new StringBuilder();
            idName.append("btn_num");
            idName.append(index + 1);
            // Ids are resolved by name, so index 0 gives btn_num1 and index 36 gives btn_num37;
            // the layout must contain each such view, or setOnClickListener below is called on
            // null.
            keys[index] = (TextView)pad.findViewById(context.getResources().getIdentifier(idName.toString(), "id", context.getPackageName()));
            final int keyIndex = index;
            this.numberKeys[index].setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  // A number key sends its label to the listener and then switches to the letter
                  // pad.
                  PasswordKeyboard.this.notifyInput(PasswordKeyboard.this.numberKeys[keyIndex].getText().toString());
                  PasswordKeyboard.this.numberPad.setVisibility(View.GONE);
                  PasswordKeyboard.this.letterPad.setVisibility(View.VISIBLE);
               }
            });
         }
      }

      for(index = 0; index < this.letterKeys.length; ++index) {
         // index of the key this iteration wires up, captured by the listeners below
         final int keyIndex = index;
         // The first five iterations also wire the action keys of both pads, named btn_action01 to
         // btn_action05 and btn_abcaction1 to btn_abcaction5.
         if (index < 5) {
            TextView[] keys = this.actionKeys;
            View pad = this.numberPad;
            StringBuilder idName = new StringBuilder();
            idName.append("btn_action0");
            int number = index + 1;
            idName.append(number);
            keys[index] = (TextView)pad.findViewById(context.getResources().getIdentifier(idName.toString(), "id", context.getPackageName()));
            keys = this.letterActionKeys;
            pad = this.letterPad;
            idName = new StringBuilder();
            idName.append("btn_abcaction");
            idName.append(number);
            keys[index] = (TextView)pad.findViewById(context.getResources().getIdentifier(idName.toString(), "id", context.getPackageName()));
            this.actionKeys[index].setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  // Number-pad actions by position: 0 deletes, 1 clears password without notifying
                  // the listener, 2 hides, 3 switches to the letter pad, and 4 does nothing.
                  switch(keyIndex) {
                  case 0:
                     // The last character is trimmed only when password is non-empty, but the
                     // listener hears of the delete either way.
                     if (!"".equals(password)) {
                        password = password.substring(0, password.length() - 1);
                        StringBuilder logMessage = new StringBuilder();
                        logMessage.append("pas = ");
                        logMessage.append(password);
                     }

                     PasswordKeyboard.this.notifyDelete();
                     break;
                  case 1:
                     password = "";
                     break;
                  case 2:
                     PasswordKeyboard.this.hide();
                     break;
                  case 3:
                     PasswordKeyboard.this.numberPad.setVisibility(View.GONE);
                     PasswordKeyboard.this.letterPad.setVisibility(View.VISIBLE);
                  default:
                  }
               }
            });
            this.letterActionKeys[index].setOnClickListener(new View.OnClickListener() {
               public void onClick(View view) {
                  // Letter-pad actions: 0 toggles case, 1 deletes, 2 switches to the number pad, 3
                  // hides, and 4 sends a space to the listener without adding it to password.
                  switch(keyIndex) {
                  case 0:
                     PasswordKeyboard.this.toggleCase();
                     break;
                  case 1:
                     if (!"".equals(password)) {
                        password = password.substring(0, password.length() - 1);
                        StringBuilder logMessage = new StringBuilder();
                        logMessage.append("pas = ");
                        logMessage.append(password);
                     }

                     PasswordKeyboard.this.notifyDelete();
                     break;
                  case 2:
                     PasswordKeyboard.this.letterPad.setVisibility(View.GONE);
                     PasswordKeyboard.this.numberPad.setVisibility(View.VISIBLE);
                     break;
                  case 3:
                     PasswordKeyboard.this.hide();
                     break;
                  case 4:
                     PasswordKeyboard.this.notifyInput(" ");
                  default:
                  }
               }
            });
         }

         TextView[] letterKeyArray = this.letterKeys;
         View letterView = this.letterPad;
         StringBuilder letterIdName = new StringBuilder();
         letterIdName.append("btn_abc");
         letterIdName.append(index + 1);
         // Letter keys are btn_abc1 to btn_abc36; all 36 get listeners, but toggleCase relabels
         // only the first 26.
         letterKeyArray[index] = (TextView)letterView.findViewById(context.getResources().getIdentifier(letterIdName.toString(), "id", context.getPackageName()));
         this.letterKeys[index].setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               password = password + PasswordKeyboard.this.letterKeys[keyIndex].getText().toString();
               if (!"O".equals(PasswordKeyboard.this.letterKeys[keyIndex].getText().toString()) && !"I".equals(PasswordKeyboard.this.letterKeys[keyIndex].getText().toString())) {
                  PasswordKeyboard.this.notifyInput(PasswordKeyboard.this.letterKeys[keyIndex].getText().toString());
               }

            }
         });
      }

      if (this.numericMode) {
         this.letterPad.setVisibility(View.GONE);
         this.numberPad.setVisibility(View.VISIBLE);
      } else {
         this.letterPad.setVisibility(View.VISIBLE);
         this.numberPad.setVisibility(View.GONE);
      }

   }

   /**
    * Reports on the shared popup, whichever instance showed it.
    */
   public static boolean isShowing() {
      return popupWindow != null && popupWindow.isShowing();
   }

   private void notifyDelete() {
      this.listener.onDeleteClick();
   }

   private void notifyInput(CharSequence input) {
      this.listener.onInputChanged(input);
   }

   /**
    * The keys use their own anonymous listeners, so this interface method does nothing.
    */
   public void onClick(View view) {
   }

   public void setNumericMode(boolean numericMode) {
      // Acts only when the visible pad disagrees with the request. For example, with the letter
      // pad showing the left side is false, so a request of true swaps the pads; when they already
      // agree, nothing changes, including the stored flag.
      if (this.letterPad.getVisibility() == View.GONE != numericMode) {
         this.numericMode = numericMode;
         if (numericMode) {
            this.letterPad.setVisibility(View.GONE);
            this.numberPad.setVisibility(View.VISIBLE);
         } else {
            this.letterPad.setVisibility(View.VISIBLE);
            this.numberPad.setVisibility(View.GONE);
         }

      }
   }

   public void show() {
      // Installs this layout again because another instance may have put its own layout into the
      // shared popup.
      popupWindow.setContentView(this.rootView);
      if (!popupWindow.isShowing()) {
         // The context must be an Activity or the cast throws; the popup is anchored at the bottom
         // centre of that window.
         View decorView = ((Activity)this.context).getWindow().getDecorView();
         popupWindow.showAtLocation(decorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
      }

   }

   /**
    * Alternates on each call and starts with lower-case labels, since uppercase begins false; the
    * labels set here are what letter key presses append and send.
    */
   public void toggleCase() {
      int index;
      if (this.uppercase) {
         for(index = 0; index < 26; ++index) {
            this.letterKeys[index].setText(letters[index].toUpperCase());
         }

         this.uppercase = false;
      } else {
         for(index = 0; index < 26; ++index) {
            this.letterKeys[index].setText(letters[index].toLowerCase());
         }

         this.uppercase = true;
      }

   }
}
