package com.elrabex.util;

public class FlavorUtil {

    private static final String FLAVOR_OPPO_INDIA = "oppo_india";

    /**
     * This compares two fixed strings, so it always returns false.
     */
    public static boolean isOppoIndiaFlavor(){
        // "gpArm" is the flavor this build was made with
        if("gpArm".startsWith(FLAVOR_OPPO_INDIA)) {
            return true;
        }
        return false;
    }
}
