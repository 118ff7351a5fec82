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
 * put on top; the one below is paused and stopped, finished ones are destroyed and the screen left on
 * top comes back.
 */
public class ActivityFollower {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> route = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** The screen on top when an intent was started for a result: it gets the result. */
    private final java.util.Map<Intent.FilterComparison, ActivityController<? extends Activity>> resultTo = new java.util.HashMap<>();
    /** Finished screens whose result waits until the screen that asked for it comes back. */
    private final java.util.Map<ActivityController<? extends Activity>, List<Activity>> results = new java.util.HashMap<>();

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

    /** Starts the screen of this intent (as another screen would) and follows where it leads. */
    public Activity start(Intent intent) {
        build(intent);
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
                if (r.requestCode >= 0) {
                    resultTo.put(new Intent.FilterComparison(r.intent), controllerOf(top()));
                }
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

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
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
        route.add(type.getSimpleName());
        // as on a device, the new screen is laid out and its posted work (a loading popup's show)
        // runs before any network answer: other threads' posts to the main looper wait till then
        synchronized (Looper.getMainLooper().getQueue()) {
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (below != null && !below.get().isDestroyed() && stopped.add(below)) {
            below.pause().stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Destroys finished activities, as the system does after they leave the screen: they are paused,
     * the screen left on top comes back (restart, start, its results from the screens it started for
     * a result, resume), then they are stopped and destroyed.
     */
    private void reap() {
        List<ActivityController<? extends Activity>> finished = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                finished.add(c);
            }
        }
        if (finished.isEmpty()) {
            return;
        }
        stack.removeAll(finished);
        for (ActivityController<? extends Activity> c : finished) {
            if (!stopped.contains(c)) {
                c.pause();
            }
            ActivityController<? extends Activity> asker = resultTo.remove(new Intent.FilterComparison(c.get().getIntent()));
            if (asker != null) {
                results.computeIfAbsent(asker, k -> new ArrayList<>()).add(c.get());
            }
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && stopped.remove(top)) {
            top.restart().start();
            for (Activity a : results.getOrDefault(top, new ArrayList<>())) {
                shadowOf(top.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            results.remove(top);
            top.resume();
        }
        for (ActivityController<? extends Activity> c : finished) {
            if (stopped.add(c)) {
                c.stop();
            }
            c.destroy();
            results.remove(c);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
