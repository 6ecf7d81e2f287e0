/*
 * Builds JSON arrays from loose values in their given order, the layout the page's callbacks use.
 */
package mobi.oneway.sdk.common.util;

import org.json.JSONArray;

public class JsonUtil {

    public static JSONArray createArray(Object... values) {
        return appendAll(new JSONArray(), values);
    }

    public static JSONArray appendAll(JSONArray array, Object[] values) {
        for (Object value : values) {
            // put adds each value, a nested array included, as one element, so params stays a
            // single entry.
            array.put(value);
        }
        return array;
    }

    /**
     * One callback for the page's handleCallback: [callbackId, status, params].
     */
    public static JSONArray createCallback(String callbackId, String status, JSONArray params) {
        return createArray(callbackId, status, params);
    }
}
