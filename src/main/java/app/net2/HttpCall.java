/*
 * The contract for one HTTP request task: run it with execute or enqueue, and cancel it.
 */
package app.net2;

import java.io.IOException;

/**
 * 网络请求任务 {@link HttpRequest} 接口
 *
 */
public interface HttpCall extends Cloneable {

    HttpRequest request();

    HttpResponse execute() throws IOException;

    void enqueue(HttpCallback httpCallback);

    void cancel();

    boolean isCanceled();
}
