package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ShanYan one-click login SDK: the click callback of a custom view on its login page.
 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
