package coroutine;

import kotlin.coroutines.CoroutineContext;

/**
 * Interface representing a coroutine continuation.
 */
public interface Continuation<T> {

    CoroutineContext getContext();

    void resumeWith(Object result);
}
