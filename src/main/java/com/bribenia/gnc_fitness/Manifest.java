/*
 * Holds the push-messaging permission name as a string constant.
 */
package com.bribenia.gnc_fitness;

public final class Manifest {
    /**
     * Permissions tree node.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvirel.actiontracker.permission.C2D_MESSAGE";
    }
}
