/*
 * Loads color state lists and drawables by resource ID. On API 23 and above it delegates to
 * Context.getColorStateList. Below that it checks a per-Context cache, then inflates the XML with
 * the context's theme and caches a success. If the resource is a plain color or inflation fails,
 * it falls back to ContextCompat. Each entry records the Configuration in effect when stored and
 * is dropped on lookup once that changes, so a rotation or locale switch forces a reload.
 * WeakHashMap keys let a Context be collected, and all cache access holds one lock.
 */
package app.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ColorStateListInflaterCompat;

import java.util.WeakHashMap;

/**
 * ColorStateList 与 Drawable 的加载工具，低版本系统上按 Context 缓存 ColorStateList
 */
@SuppressLint("RestrictedAPI")
public final class ColorStateListCache {
    /**
     * One reusable TypedValue per thread, so isColorValue allocates at most once per thread and
     * threads never share the object.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> colorCache =
            new WeakHashMap<>(0);
    private static final Object cacheLock = new Object();

    private static void cacheColorStateList(Context context, int id, ColorStateList stateList) {
        synchronized (cacheLock) {
            SparseArray<CacheEntry> cachedEntries = colorCache.get(context);
            if (cachedEntries == null) {
                cachedEntries = new SparseArray<>();
                colorCache.put(context, cachedEntries);
            }
            // append adds an entry, or replaces the one already stored under the same id.
            cachedEntries.append(id, new CacheEntry(stateList, context.getResources().getConfiguration()));
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int id) {
        synchronized (cacheLock) {
            final SparseArray<CacheEntry> entries = colorCache.get(context);
            if (entries != null && entries.size() > 0) {
                CacheEntry entry = entries.get(id);
                if (entry != null) {
                    // A stale entry is removed and null returned, so the caller inflates again
                    // under the new configuration.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        return entry.colors;
                    } else {
                        entries.remove(id);
                    }
                }
            }
        }
        return null;
    }

    public static ColorStateList getColorStateList(Context context, int colorId) {
        // From API 23 the platform resolves themed color state lists itself, so the cache is
        // bypassed entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(colorId);
        }
        ColorStateList stateList = getCachedColorStateList(context, colorId);
        if (stateList != null) {
            return stateList;
        }
        stateList = loadColorStateList(context, colorId);
        if (stateList != null) {
            cacheColorStateList(context, colorId, stateList);
            return stateList;
        }
        // Reached when the resource is a plain color or XML inflation failed; nothing is cached on
        // this path.
        return ContextCompat.getColorStateList(context, colorId);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ResourceManagerInternal.get().getDrawable(context, id);
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }

    private static boolean isColorValue(Context context, int colorId) {
        final Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // resolveRefs true follows references, so an alias to a color literal is classed by its
        // final value.
        r.getValue(colorId, value, true);
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return true;
        }
        return false;
    }

    private static ColorStateList loadColorStateList(Context context, int colorId) {
        if (isColorValue(context, colorId)) {
            // The resource is a plain color integer, not an XML color state list.
            return null;
        }
        final Resources r = context.getResources();
        XmlResourceParser parser = r.getXml(colorId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pairs a cached list with the Configuration it was inflated under; lookups compare that
     * Configuration with equals.
     */
    private static class CacheEntry {

        final ColorStateList colors;
        final Configuration configuration;

        CacheEntry(ColorStateList colors, Configuration configuration) {
            this.colors = colors;
            this.configuration = configuration;
        }
    }
}
