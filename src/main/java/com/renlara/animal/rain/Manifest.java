/*
 * Holds the app's C2D_MESSAGE permission name as a constant for lookups.
 */
package com.renlara.animal.rain;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.renlara.animal.rain.permission.C2D_MESSAGE";
    }
}
