/*
 * Resolves Android resource ids from resource names at runtime, so code can find layouts, view
 * ids, styles and other resources of the host package without referring to its generated R class.
 * Most getters ask Resources.getIdentifier for one resource type in the context's package, and
 * getIdentifier returns 0 when nothing matches. getStyleableArray works differently: it reads the
 * R class by reflection, because styleable arrays are int[] fields that getIdentifier cannot
 * return.
 */
package com.xf.antiaddiction.utlis;

import android.content.Context;

/**
 * 通过资源名称获取资源id
 */

public class XFGetIDUtlis {

    // 获取布局文件的id
    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    // 获取string.xml中的字段
    public static int getStringId(Context context, String stringName){
        return context.getResources().getIdentifier(stringName,"string", context.getPackageName());
    }

    // 获取图片
    public static int getDrawableId(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "drawable", context.getPackageName());
    }

    // 获取style
    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * Looks up view ids (type "id"), the values passed to findViewById.
     */
    public static int getId(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String colorString){
        return context.getResources().getIdentifier(colorString, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String arrayString){
        return context.getResources().getIdentifier(arrayString, "array", context.getPackageName());
    }

    public static int getRawId(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "raw", context.getPackageName());
    }

    public static int getStyleable(Context context, String idString) {
        return context.getResources().getIdentifier(idString, "styleable", context.getPackageName());
    }

    public static int[] getStyleableArray(Context context, String idString) {
        return getResourceIDsByName(idString, "styleable", context.getPackageName());
    }

    /**
     * Loads packageName + ".R" by reflection and scans its nested classes for one whose binary
     * name after '$' equals className; for example "com.app.R$styleable" splits into "com.app.R"
     * and "styleable".
     */
    private static int[] getResourceIDsByName(String idString, String className, String packageName) {
        int[] ids = null;
        try {
            Class<?> myClass = Class.forName(packageName + ".R");

            Class<?>[] subClasses = myClass.getClasses();
            Class<?>   desireClass = null;

            for (int i = 0; i < subClasses.length; i++) {
                String[] nameParts = subClasses[i].getName().split("\\$");
                if (nameParts.length >= 2 && nameParts[1].equals(className)) {
                    desireClass = subClasses[i];
                    break;
                }
            }

            // The field is static, so the argument given to get is ignored. A missing field or any
            // reflective failure is caught below and returns null, as does a search that matches
            // no nested class.
            if (desireClass != null) ids = (int[]) desireClass.getField(idString).get(idString);

        } catch (Exception e) {
        }
        return ids;
    }
}
