/*
 * Builds form-encoded request bodies from string maps.
 */
package com.pelnolio.utils.tools;

import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {
    /**
     * Form encoding of the map: k=v&k=v, each value URL-encoded as UTF-8.
     */
    public static String map2StringParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) sb.append("&");
                // Keys are written as they are and a null value gives "k="; for example, {a="x y"}
                // becomes "a=x+y". If encoding throws, the text built so far is returned.
                sb.append(e.getKey()).append("=").append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
