/*
 * Runs font work on a one-thread pool whose thread exits when idle, in one of two ways. execute is
 * asynchronous and posts the result back through a Handler. submit is synchronous and waits up to
 * a timeout. execute reads the caller's Looper before queueing the task, so the callback runs on
 * the calling thread, or on the main thread when the caller has no Looper. If the callable fails,
 * execute delivers a null result, while submit rethrows the failure.
 */
package font;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import util.ResultCallback;

/**
 * 取字体用的单线程池；异步结果回到发起请求的线程（没有 Looper 时回到主线程）
 */
class FontRequestExecutor {

    static ExecutorService createDefaultExecutor(final String threadName, final int threadPriority,
                                                 int keepAliveTimeInMillis) {
        // Core size 0, maximum 1 and an unbounded deque: tasks wait in order and run one at a time
        // on a single worker, which ends after keepAliveTimeInMillis of idleness.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveTimeInMillis,
                TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set inside the new thread because Process.setThreadPriority changes the
                        // priority of the thread that calls it.
                        Process.setThreadPriority(threadPriority);
                        runnable.run();
                    }
                }, threadName);
            }
        });
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException when the keep-alive time is
        // zero or negative, so keepAliveTimeInMillis must be positive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    static <T> void execute(Executor executor, final Callable<T> callable,
                            final ResultCallback<T> callback) {
        // Read on the caller's thread, before the hand-off; reading it inside run would give the
        // pool thread's Looper, which does not exist.
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T value;
                try {
                    value = callable.call();
                } catch (Exception e) {
                    // Any exception becomes a null result, so the callback cannot tell a failure
                    // from a callable that returned null.
                    value = null;
                }
                final T result = value;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Blocks the caller until the callable finishes or timeoutMillis passes. The callable's
     * exception comes back wrapped in a RuntimeException, and a timeout surfaces as an
     * InterruptedException with the message "timeout".
     */
    static <T> T submit(ExecutorService executor, Callable<T> callable, int timeoutMillis)
            throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            // The future is not cancelled on timeout, so the task keeps the single worker busy and
            // later tasks wait behind it.
            throw new InterruptedException("timeout");
        }
    }
}
