/* Stand-in for a colour picker library that is served under no name, written from this app's calls under the names it uses. */
package com.d.a;

/** Hears each colour the user taps. */
public interface d {
    void a(int selectedColor);
}
