/*
 * Holds the JPush message permission name as a compile-time string constant.
 */
package com.org.bestcandy.candylover.next;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.org.bestcandy.candylover.next.permission.JPUSH_MESSAGE";
    }
}
