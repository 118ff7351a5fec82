/*
 * Loader that wraps an in-memory byte array in a ByteArrayFetcher that produces an InputStream.
 * Width and height do not affect the result. Every fetcher receives this loader's cacheKey. The
 * factory uses the no-argument constructor, so all loaders it builds pass the same key.
 */
package app.loader2;

import android.content.Context;

import app.fetcher.ByteArrayFetcher;
import app.fetcher.DataFetcher;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.ModelLoaderRegistry;

import java.io.InputStream;

public class ByteArrayLoader implements ModelLoader<byte[], InputStream> {
    private final String cacheKey;

    public ByteArrayLoader() {
        this("");
    }

    @Deprecated
    public ByteArrayLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public DataFetcher<InputStream> buildLoadData(byte[] data, int width, int height) {
        return buildFetcher(data, width, height);
    }

    public DataFetcher<InputStream> buildFetcher(byte[] data, int width, int height) {
        return new ByteArrayFetcher(data, cacheKey);
    }

    public static class ByteArrayLoaderFactory implements ModelLoaderFactory<byte[], InputStream> {
        @Override
        public ModelLoader<byte[], InputStream> build(Context context, ModelLoaderRegistry registry) {
            return new ByteArrayLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
