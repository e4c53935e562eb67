// Stand-in for the image library's request builder under its shrunk name (not the original library).
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    private final Uri uri;

    private b_2(Uri uri) {
        this.uri = uri;
    }

    /** A request for a drawable resource. */
    public static b_2 a(int resourceId) {
        return new b_2(new Uri.Builder().scheme("res").path(String.valueOf(resourceId)).build());
    }

    public static b_2 a(Uri uri) {
        return new b_2(uri);
    }

    /** Builds the request. */
    public Uri a() {
        return uri;
    }
}
