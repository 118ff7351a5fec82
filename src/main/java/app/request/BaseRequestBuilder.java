/*
 * Self-typed builder base: body() returns the subclass type T, so a chain of calls keeps the
 * subclass's own methods.
 */
package app.request;

/**
 * 请求构建器的公共部分：请求体文本
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> {

    protected String body;

    @SuppressWarnings("unchecked")
    public T body(String body) {
        this.body = body;
        return (T) this;
    }
}
