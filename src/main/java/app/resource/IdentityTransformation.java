/*
 * Supplies one shared transformation that returns every resource unchanged, ignores the requested
 * size and has an empty id.
 */
package app.resource;

import app.data.Resource;
import app.encode.ResourceTransformation;

public class IdentityTransformation<T> implements ResourceTransformation<T> {

    private static final ResourceTransformation<?> IDENTITY_TRANSFORMATION =
            new IdentityTransformation<Object>();

    /**
     * One instance serves all type parameters; the cast holds because transform never touches the
     * contents.
     */
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> get() {
        return (IdentityTransformation<T>) IDENTITY_TRANSFORMATION;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }
}
