package com.zallalin.aplication.template;

public final class Manifest {
    /**
     * Permission names for the main application package.
     */
    public static final class permission {
        /**
         * Two literals joined with + form one compile-time constant string.
         */
        public static final String C2D_MESSAGE = "com.DigitalClockWallpaperAppEnter.permission" + ".C2D_MESSAGE";
    }
}
