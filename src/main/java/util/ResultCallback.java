package util;

/**
 * 异步结果回调
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
