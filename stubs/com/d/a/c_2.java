/* Stand-in for a colour picker library that is served under no name, written from this app's calls under the names it uses. */
package com.d.a;

/** The colour wheel. */
public class c_2 {
    /** Wheel types. */
    public enum a_2 {
        FLOWER
    }
}
