package callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关请求回调：ApiClient 在主线程回调 onSuccess（服务器返回的文本）或 onFailure（错误信息，
 * 请求被取消时以 "Canceled" 结尾）。
 * 部分调用方覆盖 onResponse / onError，它们是同一结果的另一名字。
 */
public abstract class ResponseCallback {

    public void onSuccess(String response) {
        onResponse(response);
    }

    public void onResponse(String response) {
    }

    public void onFailure(String errorMsg) {
        onError(errorMsg);
    }

    public void onError(String errorMsg) {
    }

    /**
     * 取 JSON 对象中 key 的值；不是 JSON 对象或没有该 key 时返回 null，非字符串值按 getString 转换。
     */
    public static String getJsonValue(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static String getJsonField(String json, String key) {
        return getJsonValue(json, key);
    }

    public static String getField(String json, String key) {
        return getJsonValue(json, key);
    }

    public static String parseValue(String json, String key) {
        return getJsonValue(json, key);
    }

    /**
     * 返回结果码 isSuccess："0" 成功，"1" 失败（errorMSG），"9" 未登录
     */
    public static String getResultCode(String json) {
        return getJsonValue(json, "isSuccess");
    }
}
