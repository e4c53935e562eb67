// Stand-in for the card library's card header under its shrunk name (not the original library).
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i {
    /** The title. */
    public String A;
    private final Context context;
    private final int layoutId;

    public i(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Binds the inflated header layout. */
    public void a(View view) {
    }

    public View inflate(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        a(view);
        return view;
    }
}
