package com.pelnolio.utils.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pelnolio.define.GlobalDefine;
import com.pelnolio.utils.platform.ActivityTool;

public class Print {
    public static void log(String msg) {
        Log.i(GlobalDefine.TAG, msg);
    }

    // Toasts are posted to the main thread, so this may be called from a request's thread.
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityTool.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
