/*
 * Sets the map SDK key when one is given, then initializes the SDK with the application context.
 */
package map;

import android.content.Context;

import com.amap.api.maps.MapsInitializer;

/**
 * 地图 SDK 初始化（启动页调用）
 */
public class MapInitializer {

    private final Context context;

    public MapInitializer(Context context) {
        // Stores the application context, so keeping this object does not hold on to the Activity
        // that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * @param apiKey 高德 key，为空时用 SDK 自带的配置
     */
    public void init(String apiKey) {
        if (apiKey != null) {
            MapsInitializer.setApiKey(apiKey);
        }
        MapsInitializer.initialize(context);
    }
}
