/*
 * Main colour choices for the chat screens; the bean stores the constant's name.
 */
package com.qk.plugin.customservice.utils;

/**
 * 客服界面的主色调
 */
public enum ColorUtil {
    LIGHT_BLUE, DARK_BLUE, RED, GREEN, BLACK
}
