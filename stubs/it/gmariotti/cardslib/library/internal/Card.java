// Stand-in for the card library's card (not the original library).
package it.gmariotti.cardslib.library.internal;

import android.view.ViewGroup;

public abstract class Card {
    /** Fills the card's view with the card's content. */
    public abstract void render(ViewGroup cardView);
}
