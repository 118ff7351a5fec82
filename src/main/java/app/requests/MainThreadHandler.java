/*
 * Each construction creates a Handler bound to the main thread's Looper, so messages posted to it
 * run on the main thread.
 */
package app.requests;

import android.os.Handler;
import android.os.Looper;

import b2.LoaderConfig;

import c2.RequestManager;

import com.bumptech.glide.load.DecodeFormat;

/** 在主线程 Looper 上创建 Handler。
 */
public final class MainThreadHandler {

  public MainThreadHandler(
      RequestManager requestManager, LoaderConfig loaderConfig, DecodeFormat format) {
    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
  }
}
