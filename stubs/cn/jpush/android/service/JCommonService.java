/*
 * Stand-in for the JPush Android SDK's JCommonService (the push SDK is not served): the service the
 * app declares so the SDK can run its long connection; there is no push server here, so it binds
 * nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
