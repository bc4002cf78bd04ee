// Stand-in for the link service's ShortDynamicLink: the link a short-link request completes with.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    @interface Suffix {
        int SHORT = 2;
    }
}
