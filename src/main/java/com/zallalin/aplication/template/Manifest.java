package com.zallalin.aplication.template;

public final class Manifest {
    /**
     * Permission names for the main application package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.DigitalClockWallpaperAppEnter.permission.C2D_MESSAGE";
    }
}
