/*
 * Wraps one non-null value as a resource: null is rejected with a NullPointerException, get
 * returns that value, size is 1 and recycle does nothing.
 */
package app.resource;

import app.data.Resource;

public class SimpleResource<T> implements Resource<T> {
    protected final T data;

    public SimpleResource(T data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() { /* Do nothing. */ }
}
