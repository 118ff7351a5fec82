/*
 * Turns a resource into one sized for a target width and height; getId names the transformation.
 */
package app.encode;

import app.data.Resource;

/**
 * 把资源按目标宽高变换成新的资源
 */
public interface ResourceTransformation<T> {

    String getId();

    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);
}
