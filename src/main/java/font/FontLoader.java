/*
 * Loads typefaces from a downloadable-font provider and caches them by request identifier and
 * style. fetchFontResult does the blocking work: cache check, provider query, status mapping
 * through parseStatusCode, typeface creation and cache insert. getFontAsync runs that work on an
 * executor and merges concurrent requests per key: only the first caller starts a fetch, while
 * later callers queue their callbacks in pendingFetchMap under lock. getFontSync runs the work on
 * the calling thread, or waits on the shared executor with a timeout.
 */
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
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

class FontLoader {
    static final Object lock = new Object();
    /**
     * Keeps at most 16 typefaces and evicts the least recently used; only successful fetches add
     * to it.
     */
    static final LruCache<String, Typeface> typefaceCache = new LruCache(16);
    /**
     * A key is present only while its fetch is running, and it holds every callback waiting on
     * that fetch.
     */
    static final SimpleArrayMap<String, ArrayList<ResultCallback<FontResult>>> pendingFetchMap = new SimpleArrayMap<>();
    /**
     * Used when getFontAsync is given no executor, and for every timed getFontSync fetch.
     */
    private static final ExecutorService fetchExecutor = FontRequestExecutor.createDefaultExecutor("fonts-androidx", 10, 10000);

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
        /**
         * True only for results built from a typeface, because every code-only result created in
         * this class has a nonzero code.
         */
        @SuppressLint("WrongConstant")
        boolean isSuccess(){
            return resultCode == 0;
        }
    }

    /**
     * Identifier X with style 2 gives X-2, so each style of one request is cached and fetched
     * separately.
     */
    private static String createCacheKey(FontRequest request, int style) {
        return request.getIdentifier() + "-" + style;
    }

    @SuppressLint("WrongConstant")
    private static int parseStatusCode(FontsContractCompat.FontFamilyResult result) {
        // Provider status 1 maps to -2 and any other nonzero status to -3; only status 0 goes on
        // to check the fonts, where an empty or null list gives 1.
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
        int fontResultCode = 0;
        // Returns the first nonzero per-font code and folds negatives into -3: codes 0, 2 give 2;
        // codes 0, -5 give -3; all zeros fall through to 0.
        for (FontsContractCompat.FontInfo fontInfo : fonts) {
            fontResultCode = fontInfo.getResultCode();
            if (fontResultCode != 0) {
                if (fontResultCode >= 0) {
                    return fontResultCode;
                }
                return -3;
            }
        }
        return fontResultCode;
    }

    static FontResult fetchFontResult(String cacheKey, Context context, FontRequest request, int style) {
        // Checked again here because another fetch may have filled the cache since the caller
        // looked.
        Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        FontsContractCompat.FontFamilyResult familyResult;
        try {
            // Blocking provider query with no cancellation signal; a missing provider package
            // becomes code -1.
            familyResult = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
        int statusCode = parseStatusCode(familyResult);
        if (statusCode != 0) {
            return new FontResult(statusCode);
        }
        // A null typeface means the fonts could not be loaded and becomes -3; only non-null
        // typefaces are cached.
        Typeface fetchedTypeface = TypefaceCompat.createFromFontInfo(context, null, familyResult.getFonts(), style);
        if (fetchedTypeface != null) {
            typefaceCache.put(cacheKey, fetchedTypeface);
            return new FontResult(fetchedTypeface);
        }
        return new FontResult(-3);
    }

    /**
     * On a cache hit, calls back synchronously and returns the typeface; otherwise returns null
     * and delivers the result later through callback.
     */
    static Typeface getFontAsync(final Context context, final FontRequest request, final int style, Executor executor,FontCallback callback) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.get(cacheKey);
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
        // Checking and inserting under lock keeps one fetch per key, because a caller that finds a
        // list joins it and returns.
        synchronized (lock) {
            ArrayList<ResultCallback<FontResult>> waiters = pendingFetchMap.get(cacheKey);
            if (waiters != null) {
                waiters.add(replyCallback);
                return null;
            }
            ArrayList<ResultCallback<FontResult>> newWaiters = new ArrayList();
            newWaiters.add(replyCallback);
            pendingFetchMap.put(cacheKey, newWaiters);
        }
        Executor executorToUse = executor == null ? fetchExecutor : executor;
        FontRequestExecutor.execute(executorToUse, new Callable<FontResult>() {
            @Override
            public FontResult call() {
                return fetchFontResult(cacheKey, context, request, style);
            }
        }, new ResultCallback<FontResult>() {
            @Override
            public void onResult(FontResult fontResult) {
                ArrayList<ResultCallback<FontResult>> waiters;
                // Removing the entry under lock ends the batch, so a later request starts a new
                // fetch instead of joining a list that is being drained.
                synchronized (lock) {
                    waiters = pendingFetchMap.get(cacheKey);//取出等待该字体的回调队列
                    if (waiters == null) {
                        return;
                    }
                    pendingFetchMap.remove(cacheKey);
                }
                // Callbacks run outside the lock, so one of them can request the same font again
                // without blocking; every waiter gets the same result.
                for (int i = 0; i < waiters.size(); i++) {
                    waiters.get(i).onResult(fontResult);
                }
            }
        });
        return null;
    }

    static Typeface getFontSync(final Context context, final FontRequest request, FontCallback callback,
            final int style, int timeoutMillis) {
        final String cacheKey = createCacheKey(request, style);
        Typeface typeface = typefaceCache.get(cacheKey);
        if (typeface != null) {
            callback.onTypefaceResult(new FontResult(typeface));
            return typeface;
        } else if (timeoutMillis == -1) {
            FontResult fontResult = fetchFontResult(cacheKey, context, request, style);
            callback.onTypefaceResult(fontResult);
            return fontResult.typeface;
        } else {
            try {
                // This path bypasses pendingFetchMap, so it is not merged with in-flight async
                // requests for the same key.
                FontResult fontResult = FontRequestExecutor.submit(fetchExecutor, new Callable<FontResult>(){
                    @Override
                    public FontResult call() {
                        return fetchFontResult(cacheKey, context, request, style);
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
