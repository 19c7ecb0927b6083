/*
 * Holds the name of a custom push-message permission as a constant.
 */
package com.rallevo.pengpeng360;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.rallevo.pengpeng.permission.JPUSH_MESSAGE";
    }
}
