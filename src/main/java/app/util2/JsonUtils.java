/*
 * Serializes an object to JSON with Gson, returning an empty string when the source is null or
 * serialization throws.
 */
package app.util2;

import com.google.gson.Gson;

public class JsonUtils {

	/**
	 * 
	 * 把对象转变成JSON字符串
	 * 
	 * @param src
	 * @param classOfT
	 * @return
	 */

	public static <T> String toJson2(T src, Class<T> classOfT) {
		String result = "";
		if (src != null) {
			try {
				Gson gson = new Gson();
				result = gson.toJson(src, classOfT);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;

	}

}
