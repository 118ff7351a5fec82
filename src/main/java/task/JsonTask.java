/*
 * Parses the JSON string with JsonUtils on a background thread, then hands the result to the
 * listener on the main thread. The string comes from the constructor, so the arguments given to
 * execute() are ignored.
 */
package task;

import android.os.AsyncTask;

import json.JsonUtils;

/**
 * 在后台线程用 Gson 把网关返回的文本解析成 type，解析结果在主线程交给 Listener（先 onParsed，后 onComplete）
 */
public class JsonTask extends AsyncTask<String, Void, Object> {

    public interface Listener {
        void onParsed(Object data);

        void onComplete();
    }

    private final Class type;
    private final String json;
    private final Listener listener;

    public JsonTask(Class type, String json, Listener listener) {
        this.type = type;
        this.json = json;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        return JsonUtils.fromJson(json, type);
    }

    @Override
    protected void onPostExecute(Object data) {
        // onParsed receives exactly what fromJson returned, and it always runs before onComplete.
        listener.onParsed(data);
        listener.onComplete();
    }
}
