/*
 * Keeps a static reference to the running Application so code without a Context can reach it. All
 * three getters return that same instance.
 */
package core;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Application：保存实例，供没有 Context 的地方取用
 */
public class AppContext extends Application {

    private static AppContext instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, not in onCreate, so code that runs early in startup already gets a value;
        // before this line runs, every getter returns null.
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context get() {
        return instance;
    }

    public static Context getInstance() {
        return instance;
    }
}
