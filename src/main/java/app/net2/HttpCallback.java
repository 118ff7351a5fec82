/*
 * Receives the outcome of an enqueued call: either an I/O failure or a wrapped response.
 */
package app.net2;

import java.io.IOException;

/**
 * {@link HttpCall#enqueue} 的结果回调，在网络线程上调用
 */
public interface HttpCallback {

    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
