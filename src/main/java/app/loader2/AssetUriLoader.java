/*
 * Model loader that turns a Uri or a path into an InputStream fetcher. Its two overrides supply
 * fetchers to BaseModelLoader: a path is read from the application's AssetManager through
 * AssetFetcher, and a Uri is opened through ContentUriFetcher. The factory passes the registry's
 * FileModel-to-InputStream loader to the base class.
 */
package app.loader2;

import android.content.Context;
import android.net.Uri;

import app.fetcher.AssetFetcher;
import app.fetcher.ContentUriFetcher;
import app.fetcher.DataFetcher;
import app.model.BaseModelLoader;
import app.model.FileModel;
import app.model.ModelLoader;
import app.model.ModelLoaderFactory;
import app.model.ModelLoaderRegistry;

import java.io.InputStream;

public class AssetUriLoader extends BaseModelLoader<InputStream> {
    public AssetUriLoader(Context context, ModelLoader<FileModel, InputStream> fileLoader) {
        super(context, fileLoader);
    }

    @Override
    protected DataFetcher<InputStream> buildPathFetcher(Context context, String path) {
        // Uses the application context's AssetManager rather than the context that was passed in.
        return new AssetFetcher(context.getApplicationContext().getAssets(), path);
    }

    @Override
    protected DataFetcher<InputStream> buildUriFetcher(Context context, Uri uri) {
        return new ContentUriFetcher(context, uri);
    }

    public static class AssetUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(Context context, ModelLoaderRegistry registry) {
            // The registry supplies the file loader that the base class is given for FileModel
            // requests.
            return new AssetUriLoader(context, registry.getLoader(FileModel.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
