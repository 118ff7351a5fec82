/*
 * Picks one Platform once, when the class loads, and hands that instance out through get. The
 * Android variant runs submitted work on the main thread's Looper, while the plain variant runs it
 * on a thread pool.
 */
package app.platform;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Detects the current platform and provides platform-specific functions.
 */
public class Platform {

    /**
     * Set once when the class loads, so get returns this same instance on every call.
     */
    private static final Platform PLATFORM = findPlatform();

    public static Platform get() {
        Logger.logDebug(PLATFORM.getClass().toString());
        return PLATFORM;
    }

    private static Platform findPlatform() {
        try {
            // Android is chosen only if android.os.Build loads and reports a non-zero SDK_INT;
            // otherwise the plain Platform is used.
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidPlatform();
            }
        } catch (ClassNotFoundException ignored) {
        }
        return new Platform();
    }

    /**
     * 创建执行器
     *
     * @return 执行器
     */
    public Executor createExecutor() {
        return Executors.newCachedThreadPool();
    }

    /**
     * 执行Runnable
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        // Builds a new executor on each call, so on the plain platform every runnable gets its own
        // cached thread pool.
        createExecutor().execute(runnable);
    }

    static class AndroidPlatform extends Platform {

        @Override
        public Executor createExecutor() {
            return new MainThreadExecutor();
        }

        static class MainThreadExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                // Posting to a Handler on the main Looper queues the runnable to run later on the
                // main thread, not inline.
                handler.post(r);
            }
        }
    }

}
