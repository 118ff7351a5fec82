/*
 * Robolectric tests of OrderRefreshTimer.scheduleRefresh. They advance the main looper's clock to
 * check when the timeout callback fires for each order type.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valridex.client.model.OrderListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderRefreshTimerTest {

    /**
     * Builds an order with only its type and park time set.
     */
    private static OrderListInfo order(int type, String parkTime) {
        OrderListInfo info = new OrderListInfo();
        info.setOrderType(type);
        info.setParkTime(parkTime);
        return info;
    }

    @Test
    public void currentOrderRefreshesAtTheNextFiveMinuteMarkThenEveryFiveMinutesUntilCancelled() {
        final int[] timeouts = {0};
        List<OrderListInfo> orders = new ArrayList<>();
        // A park time of 4 min 50 s is 10 s short of the 5-minute mark, so the first refresh is
        // expected after 10 s, and none at 9 s.
        orders.add(order(17, "00:04:50"));
        OrderRefreshTimer timer = new OrderRefreshTimer();
        timer.scheduleRefresh(orders, () -> timeouts[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, timeouts[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, timeouts[0]);
        // After the first firing the timer repeats every 300 s, so exactly one more firing is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(2, timeouts[0]);
        timer.cancel();
        // Three more periods pass after cancel with no firing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        assertEquals(2, timeouts[0]);
    }

    @Test
    public void ordersOtherThanCurrentScheduleNothing() {
        final int[] timeouts = {0};
        List<OrderListInfo> orders = new ArrayList<>();
        // Types 16 and 18 schedule nothing even with the same park time. Type 17 is the only type
        // shown to refresh.
        orders.add(order(16, "00:04:50"));
        orders.add(order(18, "00:04:50"));
        new OrderRefreshTimer().scheduleRefresh(orders, () -> timeouts[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(900));
        assertEquals(0, timeouts[0]);
    }
}
