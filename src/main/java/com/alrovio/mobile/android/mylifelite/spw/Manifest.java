/*
 * Holds the app's custom GCM C2D_MESSAGE permission name as a string constant.
 */
package com.alrovio.mobile.android.mylifelite.spw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alrovio.mobile.android.mylifelite.spw.permission.C2D_MESSAGE";
    }
}
