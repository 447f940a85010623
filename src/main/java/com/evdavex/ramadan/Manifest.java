/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.evdavex.ramadan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evdavex.ramadan.permission.C2D_MESSAGE";
    }
}
