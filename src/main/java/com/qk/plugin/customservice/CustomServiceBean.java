/*
 * Holds the player details the game passes in, keyed by the names in KEYS, plus a main colour, and
 * round-trips them through a private SharedPreferences file. The game fills a bean with setters
 * and QKCustomService saves it. QKService, UserDetailActivity and the float button all read it
 * back with getFromSharedPreferences, so every reader sees the last saved bean rather than the
 * caller's object. Unset or null fields come back as empty strings.
 */
package com.qk.plugin.customservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.qk.plugin.customservice.utils.ColorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 玩家信息，打开客服时保存到SharedPreferences
 */
public class CustomServiceBean {

    /**
     * Order and spelling matter here. Saving, loading, the chat page query string and the player
     * detail text all iterate this array, and a setter whose key is not listed here would never be
     * saved.
     */
    public static final String[] KEYS = {"uid", "username", "roleId", "roleName", "roleServerName",
            "rolePartyName", "roleBalance", "vipLevel", "productCode"};
    private static final String PREFERENCES = "qk_cs_custom_service_bean";
    private static final String MAIN_COLOR = "mainColor";

    private final Map<String, String> values = new HashMap<String, String>();
    private ColorUtil mainColor = ColorUtil.DARK_BLUE;

    public void setUid(String uid) {
        values.put("uid", uid);
    }

    public void setUsername(String username) {
        values.put("username", username);
    }

    public void setRoleId(String roleId) {
        values.put("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        values.put("roleName", roleName);
    }

    public void setRoleServerName(String roleServerName) {
        values.put("roleServerName", roleServerName);
    }

    public void setRolePartyName(String rolePartyName) {
        values.put("rolePartyName", rolePartyName);
    }

    public void setRoleBalance(String roleBalance) {
        values.put("roleBalance", roleBalance);
    }

    public void setVipLevel(String vipLevel) {
        values.put("vipLevel", vipLevel);
    }

    public void setProductCode(String productCode) {
        values.put("productCode", productCode);
    }

    /**
     * Missing and null values both read as "", so saving an unset field stores "" rather than
     * skipping it.
     */
    public String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public ColorUtil getMainColor() {
        return mainColor;
    }

    public void setMainColor(ColorUtil mainColor) {
        this.mainColor = mainColor;
    }

    public void saveToSharedPreferences(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        for (String key : KEYS) {
            editor.putString(key, get(key));
        }
        // apply() updates the in-memory copy at once and writes to disk later, so a read right
        // after this in the same process already sees the new values.
        editor.putString(MAIN_COLOR, mainColor.name()).apply();
    }

    public static CustomServiceBean getFromSharedPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        CustomServiceBean bean = new CustomServiceBean();
        for (String key : KEYS) {
            bean.values.put(key, preferences.getString(key, ""));
        }
        // The stored name must match a ColorUtil constant or valueOf throws; with nothing stored
        // it falls back to DARK_BLUE.
        bean.mainColor = ColorUtil.valueOf(preferences.getString(MAIN_COLOR, ColorUtil.DARK_BLUE.name()));
        return bean;
    }
}
