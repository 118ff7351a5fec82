package font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import util.ResultCallback;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;

/**
 * Fetches downloadable-font typefaces, sharing one result cache and one in-flight fetch per cache
 * key across all callers.
 */
class FontLoader {
    static final Object lock = new Object();
    static final LruCache<String, Typeface> typefaceCache = new LruCache(16);
    /**
     * Callbacks waiting on a fetch already in progress, per cache key; read and written only while
     * holding lock.
     */
    static final SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> pendingFetchMap = new SimpleArrayMap<>();
    private static final ExecutorService fetchExecutor = FontRequestExecutor.createDefaultExecutor("fonts-androidx", 10, 10000);

    /**
     * resultCode 0 means success with a non-null typeface; any other code comes with a null
     * typeface.
     */
    static final class FontResult {
        final Typeface typeface;
        final int resultCode;

        FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        @SuppressLint("WrongConstant")
        FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }
        @SuppressLint("WrongConstant")
        boolean isSuccess(){
            return resultCode == 0;
        }
    }

    /**
     * Style is part of the key, so the same family in two styles is cached separately, e.g. id
     * "abc" with style 1 gives "abc-1".
     */
    private static String createCacheKey(FontRequest request, int style) {
        return request.getId() + "-" + style;
    }

    /**
     * Maps a provider result to one code: provider status 1 gives -2, any other non-zero status
     * -3, no fonts 1, the first non-zero font code as is when positive or -3 when negative, else
     * 0.
     */
    @SuppressLint("WrongConstant")
    private static int parseStatusCode(FontsContractCompat.FontFamilyResult result) {
        int statusCode = result.getStatusCode();
        if (statusCode != 0) {
            if (result.getStatusCode() != 1) {
                return -3;
            }
            return -2;
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            return 1;
        }
        int i = 0;
        for (FontsContractCompat.FontInfo fontInfo : fonts) {
            i = fontInfo.getResultCode();
            if (i != 0) {
                if (i >= 0) {
                    return i;
                }
                return -3;
            }
        }
        return i;
    }

    /**
     * Checks the cache again because another fetch may have filled it since the caller's check.
     * Only successes are cached, so a failed key is fetched again next time.
     */
    static FontResult fetchFontResult(String creackKey, Context context, FontRequest request, int style) {
        LruCache<String, Typeface> lruCache=typefaceCache;
        Typeface typeface = lruCache.get(creackKey);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        FontsContractCompat.FontFamilyResult e;
        try {
            e = FontProvider.fetchFonts(context, request, null);
        } catch (PackageManager.NameNotFoundException e2) {
            // A provider package that can't be found reports -1 rather than throwing.
            return new FontResult(-1);
        }
        int parseStatusCode = parseStatusCode(e);
        if (parseStatusCode != 0) {
            return new FontResult(parseStatusCode);
        }
        Typeface createFromFontInfo = TypefaceCompat.createFromFontInfo(context, null, e.getFonts(), style);
        if (createFromFontInfo != null) {
            lruCache.put(creackKey, createFromFontInfo);
            return new FontResult(createFromFontInfo);
        }
        // Fonts were reported fine but no typeface could be built from them.
        return new FontResult(-3);
    }

    /**
     * Returns the typeface only on a cache hit, after calling back synchronously; otherwise
     * returns null and the result arrives later through callback.
     */
    static Typeface getFontAsync(final Context context, final FontRequest request, final int style, Executor executor,FontCallback callback) {
        final String createCacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.get(createCacheKey);
        if (typeface != null) {
            callback.onTypefaceResult(new FontResult(typeface));
            return typeface;
        }
        ResultCallback<FontResult> replyCallback = new ResultCallback<FontResult>() {
            @Override
            public void onResult(FontResult result) {
                callback.onTypefaceResult(result);
            }
        };
        synchronized (lock) {
            SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> simpleArrayMap = pendingFetchMap;
            ArrayList<ResultCallback<FontResult>> arrayList = simpleArrayMap.get(createCacheKey);
            // A fetch for this key is already running; join its waiters instead of starting a
            // second one.
            if (arrayList != null) {
                arrayList.add(replyCallback);
                return null;
            }
            ArrayList<ResultCallback<FontResult>> arrayList2 = new ArrayList();
            arrayList2.add(replyCallback);
            simpleArrayMap.put(createCacheKey, arrayList2);
        }
        Executor executorToUse = executor == null ? fetchExecutor : executor;
        FontRequestExecutor.execute(executorToUse, new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return fetchFontResult(createCacheKey, context, request, style);
            }
        }, new ResultCallback<FontResult>() {
            @Override
            public void onResult(FontResult fontResult) {
                // The waiter list is removed before dispatch, so a request made from inside a
                // callback starts a new fetch instead of joining a finished list.
                ArrayList arrayList;
                synchronized (lock) {
                    SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> map = pendingFetchMap;
                    arrayList = map.get(createCacheKey);//取出等待该字体的回调队列
                    // No waiters remain for this key, so there is nothing to notify.
                    if (arrayList == null) {
                        return;
                    }
                    map.remove(createCacheKey);
                }
                for (int i = 0; i < arrayList.size(); i++) {
                    ((ResultCallback)arrayList.get(i)).onResult(fontResult);
                }
            }
        });
        return null;
    }

    /**
     * Blocks the calling thread. A timeout of -1 fetches on this thread with no limit; any other
     * value waits up to that many milliseconds on fetchExecutor. This path skips pendingFetchMap,
     * so it can run next to an async fetch of the same key.
     */
    static Typeface getFontSync(final Context context, final FontRequest request, FontCallback callback,
            final int style, int timeoutMillis) {
        final String createCacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.get(createCacheKey);
        if (typeface != null) {
            callback.onTypefaceResult(new FontResult(typeface));
            return typeface;
        } else if (timeoutMillis == -1) {
            FontResult fetchFontResult = fetchFontResult(createCacheKey, context, request, style);
            callback.onTypefaceResult(fetchFontResult);
            return fetchFontResult.typeface;
        } else {
            try {
                FontResult fontResult = FontRequestExecutor.submit(fetchExecutor, new Callable<FontResult>(){
                    @Override
                    public FontResult call() {
                        return fetchFontResult(createCacheKey, context, request, style);
                    }
                }, timeoutMillis);
                callback.onTypefaceResult(fontResult);
                return fontResult.typeface;
            } catch (InterruptedException e) {
                callback.onTypefaceResult(new FontResult(-3));
                return null;
            }
        }
    }
}
