/*
 * Loads the bundled xfqd_config.json asset and stores its gameId string in a static field that the
 * UC plugin reads for SDK init and login data. A failed read leaves the previous value, while a
 * parse failure yields an empty string.
 */
package com.pelnolio.plugin;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

    public static String gameId = "";

    public static void GetXfqdConfig(Context context) {

        String str = "";// 将 json 文件流转换为字符串
        try (InputStream inputStream = context.getResources().getAssets().open("xfqd_config.json")) {
            // The buffer is sized from available() and filled by a single read().
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            str = new String(buffer, "utf-8");
            gameId = GetValue(str, "gameId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String GetValue(String jsondata, String name) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(jsondata);
            // optString returns an empty string when the key is absent.
            data = jsonObject.optString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
