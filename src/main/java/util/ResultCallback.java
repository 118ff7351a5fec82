/*
 * A single-method callback, so a lambda can receive the result of an asynchronous operation.
 */
package util;

/**
 * 接收一次异步结果
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
