/*
 * Fragment base that shows short or custom-duration toasts through a single reused Toast, and
 * keeps the attaching context as host when it implements the empty ToastHost interface.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ToastFragment extends Fragment {

    private ToastHost host;
    private Toast toast;

    public interface ToastHost {

    }

    protected void showToast(CharSequence msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    // Reuses a single Toast instance so repeated messages replace each other
    protected void showToastWithDuration(CharSequence msg, int duration) {
        // The first call builds the toast from getContext(); later calls only update its text and
        // duration before showing it again.
        if (toast == null) {
            toast = Toast.makeText(getContext(), msg, duration);
            toast.show();
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null when the context does not implement ToastHost.
        if (context instanceof ToastHost) {
            host = (ToastHost) context;
        }
    }

}
