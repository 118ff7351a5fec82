/*
 * A shared no-op transition. One instance serves every type parameter, and transition always
 * returns false.
 */
package transition;

/**
 * 不做任何动画的过渡
 */
public class NoTransition<R> implements Transition<R> {

    private static final NoTransition<?> NO_TRANSITION = new NoTransition<>();

    @SuppressWarnings("unchecked")
    public static <R> Transition<R> get() {
        return (Transition<R>) NO_TRANSITION;
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        return false;
    }
}
