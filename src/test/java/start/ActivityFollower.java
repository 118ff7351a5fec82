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
            for (Intent next : started) {
                build(next);
            }
        }
        reap();
        return top();
    }

    /** Lets real time pass (gateway answers arrive on other threads) for at most maxMillis. */
    public Activity waitFor(long maxMillis, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 10) {
            Thread.sleep(10);
            follow();
        }
        return follow();
    }

    /** Moves the main looper's clock on (e.g. through the splash's 3 s fallback). */
    public Activity advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        return follow();
    }

    /** Taps the view with this id name on the top screen (its page, dialog or fragment included). */
    public Activity tap(String idName) {
        Activity top = top();
        int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
        View view = top.findViewById(id);
        if (view == null || !view.isShown()) {
            view = findShown(top.getWindow().getDecorView().getRootView(), id);
        }
        if (view == null) {
            throw new IllegalStateException("no visible view " + idName + " on " + top.getClass().getSimpleName());
        }
        view.performClick();
        return follow();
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
        route.add(type.getSimpleName());
        controller.setup();
        if (below != null && !below.get().isDestroyed() && stopped.add(below)) {
            below.pause().stop();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys finished activities, as the system does after they leave the screen. */
    private void reap() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                if (stopped.add(c)) {
                    c.pause().stop();
                }
                c.destroy();
                stack.remove(c);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
