/*
 * Holds a loaded value so it can be fetched, sized and released.
 */
package app.data;

/**
 * 一份已载入的资源（图片、Drawable 等），可取出、估算大小并回收
 */
public interface Resource<T> {

    T get();

    int getSize();

    void recycle();
}
