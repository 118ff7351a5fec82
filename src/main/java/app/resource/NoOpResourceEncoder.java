/*
 * Provides one shared resource encoder, cast to any type by get, with an empty id.
 */
package app.resource;

import java.io.OutputStream;

import app.data.Resource;
import app.encode.ResourceEncoder;

public class NoOpResourceEncoder<T> implements ResourceEncoder<T> {
    private static final NoOpResourceEncoder<?> ENCODER = new NoOpResourceEncoder<>();

    @SuppressWarnings("unchecked")
    public static <T> NoOpResourceEncoder<T> get() {
        return (NoOpResourceEncoder<T>) ENCODER;
    }

    @Override
    public String getId() {
        return "";
    }

    /**
     * Nothing is written to the stream and false is always returned.
     */
    @Override
    public boolean encode(Resource<T> data, OutputStream os) {
        return false;
    }
}
