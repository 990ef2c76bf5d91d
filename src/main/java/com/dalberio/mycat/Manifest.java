/*
 * Holds two permission name strings as constants, grouped inside a nested permission class.
 */
package com.dalberio.mycat;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.dalberio.mycat.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dalberio.mycat.permission.MAPS_RECEIVE";
    }
}
