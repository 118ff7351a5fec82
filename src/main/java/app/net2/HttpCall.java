package app.net2;

/**
 * 网络请求任务 {@link HttpRequest} 接口
 *
 */
public interface HttpCall extends Cloneable {

    HttpRequest request();

    /**
     * Synchronous counterpart to enqueue, which reports through the callback instead.
     */
    HttpResponse execute();

    void enqueue(HttpCallback httpCallback);

    void cancel();

    boolean isCanceled();
}
