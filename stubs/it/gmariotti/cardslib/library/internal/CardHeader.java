// Stand-in for the card library's card header (not the original library).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CardHeader {
    /** The title. */
    public String mTitle;
    private final Context context;
    private final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /** Binds the inflated header layout. */
    public void setupInnerViewElements(View view) {
    }

    public View inflate(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        setupInnerViewElements(view);
        return view;
    }
}
