package com.nortalix.djcars.ui.widget.camera;

/**
 * Device orientation from the accelerometer.
 */
public class OrientationUtil {

    /**
     * @param x acceleration along the screen's x axis
     * @param y acceleration along the screen's y axis
     * @return 0 (upright), 90, 180 (upside down) or 270 degrees; 0 while no axis clearly
     * dominates
     */
    public static int getOrientation(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 4) {
                return 270;
            } else if (x < -4) {
                return 90;
            }
            return 0;
        }
        if (y < -7) {
            return 180;
        }
        return 0;
    }
}
