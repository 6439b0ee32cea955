/* Stand-in for the QuadFlask colour picker library, which Maven Central does not serve; written from this app's calls. */
package com.flask.colorpicker;

/** The colour wheel. */
public class ColorPickerView {
    /** Wheel types. */
    public enum WHEEL_TYPE {
        /**
         * This stub has only FLOWER, whereas the library also offers CIRCLE.
         */
        FLOWER
    }
}
