/*
 * Fires a callback every 300 seconds for each order of type 17, aligned to that order's elapsed
 * park time, and delivers it through a Handler on the thread that created this object. Each
 * scheduleRefresh call, run on the worker, cancels the previous schedule and starts a new one in
 * which all orders share one scheduler. suspendCallbacks silences ticks without stopping them, and
 * cancel stops them.
 */
package app;

import android.os.Handler;

import com.valridex.client.model.OrderListInfo;

import java.util.ArrayList;
import java.util.List;

import task.TaskScheduler;
import util.DateUtils;

/**
 * 计时器
 */

public class OrderRefreshTimer {

  public  void cancel(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
  }

    public static interface Callback {
        void onTimeout();
    }

    private TaskScheduler timer;
    //为true时不回调
    private boolean callbacksSuspended = false;
    /**
     * Handler() binds to the creating thread's Looper, so this object must be created on a thread
     * that has one.
     */
    private final Handler handler = new Handler();
    private final TaskScheduler worker = new TaskScheduler();
    public void scheduleRefresh(final List<OrderListInfo> orders, final Callback callback) {
        worker.execute(new Runnable() {
            public void run() {
                List<OrderListInfo> ordersCopy = new ArrayList<>();
                ordersCopy.addAll(orders);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Walking backward keeps indices valid while non-17 orders are removed from the
                // copy.
                for (int i = ordersCopy.size() - 1; i >= 0; i--) {
                    OrderListInfo orderListInfo = ordersCopy.get(i);
                    if (orderListInfo.getOrderType() != 17) {
                        ordersCopy.remove(i);
                    } else {
                        if (timer == null) {
                            timer = new TaskScheduler();
                        }
                        // With an elapsed value of 65 the first delay is 1000 × (300 − 65) =
                        // 235000 ms, so ticks land on each 300 boundary of the park time.
                        final long duration = 1000L * (300 - DateUtils.parseElapsed(orderListInfo.getParkTime()) % 300);
                        timer.schedule(new Runnable() {
                            public void run() {
                                // Reschedules before posting, so the cycle keeps running even
                                // while callbacks are suspended.
                                timer.schedule(this, 300000);
                                if (!callbacksSuspended) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onTimeout();
                                        }
                                    });
                                }
                            }
                        }, duration ==0?300000: duration);

                    }

                }
            }
        });
    }

    public void suspendCallbacks() {
        callbacksSuspended = true;

    }
    public void resumeCallbacks(){
        callbacksSuspended=false;
    }

}
