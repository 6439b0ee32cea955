/* Stand-in for the Facebook Audience Network SDK (it fails under Robolectric and needs Facebook's ad servers): the calls this app makes; it never loads an ad. */
package com.facebook.ads;

public interface Ad {
}
