/*
 * Holds one permission name constant, written as a suffix that begins with a dot.
 */
package com.dalrotor.lv3;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
