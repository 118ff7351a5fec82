/*
 * A single-method callback that receives one FontLoader.FontResult for each font request.
 */
package font;

/**
 * 接收一次字体请求的结果
 */
interface FontCallback {

    void onTypefaceResult(FontLoader.FontResult result);
}
