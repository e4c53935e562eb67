// Stand-in for the card library's card under its shrunk name (not the original library).
package it.gmariotti.cardslib.library.a;

import android.view.ViewGroup;

public abstract class b_2 {
    /** Fills the card's view with the card's content. */
    public abstract void render(ViewGroup cardView);
}
