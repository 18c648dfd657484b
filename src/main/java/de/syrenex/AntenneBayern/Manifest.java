/*
 * Exposes the app-scoped permission name as a compile-time constant.
 */
package de.syrenex.AntenneBayern;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="de.syrenex.AntenneBayern.permission.C2D_MESSAGE";
    }
}
