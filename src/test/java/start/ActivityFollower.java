package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Tests and the start command: runs the app the way a user meets it. Each activity the app starts
 * (shadowOf(application).getNextStartedActivity()) is built by Robolectric from that very intent and
 * put on top; the one below is paused and stopped, finished ones are destroyed.
 */
public class ActivityFollower {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> route = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** Each built activity's caller, the screen below it when it started, that gets its result. */
    private final java.util.Map<ActivityController<? extends Activity>, ActivityController<? extends Activity>> callers = new java.util.HashMap<>();
    private final java.util.Set<Intent.FilterComparison> forResult = new java.util.HashSet<>();

    /** Starts the launcher activity of the manifest and follows where it leads. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setComponent(new ComponentName(app, info.activityInfo.name));
        build(main);
        return follow();
    }

    /** Builds every activity started so far, lets the main looper run, until nothing new starts. */
    public Activity follow() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity gives the latest first: build them in the order they were started
            List<Intent> started = new ArrayList<>();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                    next = shadowOf(app).getNextStartedActivity()) {
                started.add(0, next);
            }
            if (started.isEmpty()) {
                break;
            }
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
                    r != null; r = shadowOf(top()).getNextStartedActivityForResult()) {
                forResult.add(new Intent.FilterComparison(r.intent));
            }
            for (Intent next : started) {
                build(next);
            }
        }
        reap();
        return top();
    }

    /** Lets real time pass, the main looper's clock with it (gateway answers arrive on other threads), for at most maxMillis. */
    public Activity waitFor(long maxMillis, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 10) {
            Thread.sleep(10);
            advance(Duration.ofMillis(10));
        }
        return follow();
    }

    /** Moves the main looper's clock on (e.g. through the splash's 3 s fallback). */
    public Activity advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        return follow();
    }

    /** Taps the view with this id name on the top screen (its page, dialog, popup or fragment included). */
    public Activity tap(String idName) {
        view(idName).performClick();
        return follow();
    }

    /** Taps the row-th row (from 0) that takes taps in the list with this id name on the top screen. */
    public Activity tapRow(String idName, int row) {
        shown(() -> {
            android.view.ViewGroup list = (android.view.ViewGroup) find(idName);
            for (int i = 0, n = -1; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i).hasOnClickListeners() && ++n == row) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }, "row " + row + " of " + idName).performClick();
        return follow();
    }

    /** Types the text into the text field with this id name on the top screen. */
    public Activity type(String idName, String text) {
        ((android.widget.TextView) view(idName)).setText(text);
        return follow();
    }

    /** The view, once shown: real time and the looper's clock pass (at most about 3 s) until it is. */
    private View shown(java.util.function.Supplier<View> view, String what) {
        View shown = view.get();
        for (int i = 0; i < 300 && shown == null; i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
            advance(Duration.ofMillis(10));
            shown = view.get();
        }
        if (shown == null) {
            throw new IllegalStateException("no visible " + what + " on " + top().getClass().getSimpleName());
        }
        return shown;
    }

    private View view(String idName) {
        return shown(() -> find(idName), "view " + idName);
    }

    private View find(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = top.findViewById(id);
        if (view == null || !view.isShown()) {
            view = findShown(top.getWindow().getDecorView().getRootView(), id);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = findShown(dialog.getWindow().getDecorView(), id);
        }
        android.widget.PopupWindow popup = shadowOf(top.getApplication()).getLatestPopupWindow();
        if (view == null && popup != null && popup.isShowing()) {
            view = findShown(popup.getContentView(), id);
        }
        return view;
    }

    private static View findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activity on top: the last one started that is not finishing. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Simple names of the activities built, in order. */
    public List<String> route() {
        return route;
    }

    @SuppressWarnings("unchecked")
    private void build(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        callers.put(controller, below);
        route.add(type.getSimpleName());
        controller.setup();
        if (below != null && !below.get().isDestroyed() && stopped.add(below)) {
            below.pause().stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Destroys finished activities, as the system does after they leave the screen; the caller gets
     * the result of one it started for a result, and the screen left on top comes back.
     */
    private void reap() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                if (stopped.add(c)) {
                    c.pause().stop();
                }
                c.destroy();
                stack.remove(c);
                ActivityController<? extends Activity> caller = callers.remove(c);
                ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (top != null && top == caller && stopped.remove(top) && !top.get().isFinishing()) {
                    top.restart().start();
                    if (forResult.remove(new Intent.FilterComparison(a.getIntent()))) {
                        shadowOf(top.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    top.resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
