/*
 * Runs tasks on the main looper after a delay, using one Handler and a cancelled flag. After
 * cancel(), queued tasks are removed and later schedule calls do nothing.
 */
package task;

import android.os.Handler;
import android.os.Looper;

/**
 * 定时任务(OrderRefreshTimer 用): 在主线程按延时执行任务; 任务可在执行时再次 schedule 自己以重复。
 * cancel 后丢弃所有未执行的任务, 之后不再接受新任务。
 */
public class TaskScheduler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled = false;

    /** 尽快执行一次 */
    public void execute(Runnable task) {
        schedule(task, 0);
    }

    /** delay 毫秒后执行一次 */
    public void schedule(Runnable task, long delay) {
        if (!cancelled) {
            handler.postDelayed(task, delay);
        }
    }

    public void cancel() {
        cancelled = true;
        // Passing null removes every callback and message posted through this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
