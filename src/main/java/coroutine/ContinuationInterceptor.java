package coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * Represents a {@link Continuation} interceptor in the coroutine context.
 */
public interface ContinuationInterceptor extends CoroutineContext.Element {
    
    InterceptorKey Key = InterceptorKey.INSTANCE;

    /**
     * Releases the continuation that was previously intercepted.
     */
    void releaseInterceptor(Continuation<?> continuation);

    /**
     * Intercepts the continuation passed as a parameter.
     *
     * @param <T> the return type of the continuation
     * @param continuation the continuation to intercept
     * @return the intercepted continuation
     */
    <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    /**
     * Key for the ContinuationInterceptor element in the context.
     */
    final class InterceptorKey implements CoroutineContext.Key<ContinuationInterceptor> {
        static final InterceptorKey INSTANCE = new InterceptorKey();

        private InterceptorKey() {}
    }
}
