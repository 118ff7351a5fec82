/*
 * Supplies the two DataFetchers this BaseModelLoader subclass needs to produce a
 * ParcelFileDescriptor: one for bundled assets and one for content Uris. The FileModel loader
 * passed in goes to the base class. The nested factory builds the loader from a
 * ModelLoaderRegistry, which is where that file-model dependency comes from.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.modelloader.BaseModelLoader;
import app.modelloader.FileModel;
import app.modelloader.ModelLoader;
import app.modelloader.ModelLoaderFactory;
import app.modelloader.ModelLoaderRegistry;

import app.datafetcher.AssetFileDescriptorFetcher;
import app.datafetcher.ContentFileDescriptorFetcher;
import app.datafetcher.DataFetcher;

/**
 * Loads {@link ParcelFileDescriptor}s for {@link Uri} models.
 */
public class ParcelFileDescriptorLoader extends BaseModelLoader<ParcelFileDescriptor> {

    public ParcelFileDescriptorLoader(Context context, ModelLoader<FileModel, ParcelFileDescriptor> fileModelLoader) {
        super(context, fileModelLoader);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> buildAssetFetcher(Context context, String assetPath) {
        // Passes the application context's AssetManager, so the fetcher holds no reference to a
        // shorter-lived context such as an Activity.
        return new AssetFileDescriptorFetcher(context.getApplicationContext().getAssets(), assetPath);
    }

    @Override
    protected DataFetcher<ParcelFileDescriptor> buildUriFetcher(Context context, Uri uri) {
        return new ContentFileDescriptorFetcher(context, uri);
    }

    /**
     * Factory that produces instances of {@link ParcelFileDescriptorLoader}.
     */
    public static class ParcelFileDescriptorLoaderFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor> {
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, ModelLoaderRegistry registry) {
            // Asks the registry for the FileModel-to-ParcelFileDescriptor loader each time a new
            // loader is built.
            return new ParcelFileDescriptorLoader(context, registry.build(FileModel.class, ParcelFileDescriptor.class));
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

}
