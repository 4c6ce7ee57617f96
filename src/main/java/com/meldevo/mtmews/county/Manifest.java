/*
 * Holds this package's custom message permission name as a string constant.
 */
package com.meldevo.mtmews.county;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.meldevo.mtmews.county.permission.JPUSH_MESSAGE";
    }
}
