package com.pelnolio.utils.platform;

import com.xf.base.utlis.XfPlatformParam;

/**
 * The app's ids, from the <meta-data> entries of AndroidManifest.xml, read through the activity
 * that ActivityTool holds.
 */
public class PlatformParam {
    public static String getAppId() {
        return XfPlatformParam.getAppId(ActivityTool.getActivity());
    }

    public static String getPackageId() {
        return XfPlatformParam.getPackageId(ActivityTool.getActivity());
    }

    public static String getSdkId() {
        return XfPlatformParam.getMetaData(ActivityTool.getActivity(), "sdkId");
    }
}
