/*
 * Declares the app's custom permission names as string constants that code can refer to.
 */
package com.selvimex.warren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selvimex.warren.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.selvimex.warren.permission.RECEIVE_ADM_MESSAGE";
    }
}
