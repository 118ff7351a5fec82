/*
 * Builds a FileFetcher for a FileModel after routing the model through a ModelCache. The first
 * model stored for a key is kept, and later equal requests are served from that stored instance.
 * Each factory owns one ModelCache created with 500, and every loader it builds shares that cache.
 */
package app.loader2;

import android.content.Context;

import app.fetcher.DataFetcher;
import app.fetcher.FileFetcher;
import app.model.FileModel;
import app.model.ModelCache;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.ModelLoaderRegistry;

import java.io.InputStream;

public class CachingUrlLoader implements ModelLoader<FileModel, InputStream> {
    private final ModelCache<FileModel, FileModel> cache;

    public CachingUrlLoader(ModelCache<FileModel, FileModel> modelCache) {
        this.cache = modelCache;
    }

    @Override
    public DataFetcher<InputStream> buildLoadData(FileModel fileModel, int width, int height) {
        // With a null cache, the model is used as given.
        if (cache != null) {
            // Lookups and inserts pass 0, 0 in place of the requested width and height, which the
            // fetcher also ignores.
            FileModel cached = cache.get(fileModel, 0, 0);
            if (cached == null) {
                cache.put(fileModel, 0, 0, fileModel);
            } else {
                fileModel = cached;
            }
        }
        return new FileFetcher(fileModel);
    }

    public static class CachingUrlLoaderFactory implements ModelLoaderFactory<FileModel, InputStream> {
        private final ModelCache<FileModel, FileModel> cache = new ModelCache<FileModel, FileModel>(500);

        @Override
        public ModelLoader<FileModel, InputStream> build(Context context, ModelLoaderRegistry registry) {
            return new CachingUrlLoader(cache);
        }

        @Override
        public void teardown() {
        }
    }
}
