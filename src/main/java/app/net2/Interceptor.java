package app.net2;

/**
 * {@link HttpRequest}和{@link HttpResponse}的拦截器
 *
 */
public interface Interceptor {

    /**
     * 拦截器链，提供 request 和 response
     *
     */
    interface Chain {
        HttpRequest request();

        /**
         * Passes the request, possibly replaced, on down the chain and returns its response.
         */
        HttpResponse proceed(HttpRequest request);

        HttpCall call();
    }

    HttpResponse intercept(Chain chain);
}
