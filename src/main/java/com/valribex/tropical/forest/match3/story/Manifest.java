/*
 * Holds the app's C2D message permission name as a constant.
 */
package com.valribex.tropical.forest.match3.story;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.valribex.firebasetest.permission.C2D_MESSAGE";
    }
}
