/*
 * Keeps three global mode flags that start false and that any code can change.
 */
package com.selvimex.entityactivity.common;

public class EntityActivityConstants {
    public static boolean IS_NEW_MODE = false;
    public static boolean IS_EDIT_MODE = false;
    public static boolean IS_VIEW_MODE = false;
}
