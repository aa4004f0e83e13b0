/*
 * Holds one custom permission name as a string constant.
 */
package com.weather.pm;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.weather.permission.JPUSH_MESSAGE";
    }
}
