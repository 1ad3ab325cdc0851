/*
 * Resolves resource ids by name and type at run time, so plugin code needs no generated R class.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;

/**
 * 按名字取资源id，插件不直接引用宿主的R
 */
public class QKResourceUtil {

    private static int getId(Context context, String name, String type) {
        // Looks up under the app's own package name; getIdentifier returns 0 when no resource of
        // that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }
}
