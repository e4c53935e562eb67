// Stand-in for the image library's controller builder under its shrunk name (not the original library).
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public final class c_2 {
    private Uri request;

    /** The image to show. */
    public c_2 a(Uri request) {
        this.request = request;
        return this;
    }

    /** Whether animations play by themselves; these images are still. */
    public c_2 a(boolean autoPlayAnimations) {
        return this;
    }

    /** The view's old controller; nothing is kept from it. */
    public c_2 a(DraweeController oldController) {
        return this;
    }

    public DraweeController c() {
        return new DraweeController(request);
    }
}
