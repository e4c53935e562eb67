// Stand-in for the image library's controller (not the original library): the image a view shows.
package com.facebook.drawee.interfaces;

import android.net.Uri;

public final class DraweeController {
    public final Uri uri;

    public DraweeController(Uri uri) {
        this.uri = uri;
    }
}
