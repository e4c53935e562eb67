// Stand-in for the card library's card with a list of rows under its shrunk name (not the original library).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    protected Context v;
    private i header;
    private List<c_2> rows;
    private boolean shadow = true;

    public a_2(Context context) {
        v = context;
    }

    /** Builds the card: setup, header, rows. */
    public void w() {
        b();
        header = a();
        rows = c();
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    /** Binds one row to its view. */
    public abstract View a(c_2 row, View view);

    /** The row layout. */
    public abstract int d();

    /** Whether the card casts a shadow. */
    public void a(boolean shadow) {
        this.shadow = shadow;
    }

    @Override
    public void render(ViewGroup cardView) {
        cardView.removeAllViews();
        cardView.setElevation(shadow ? 4 : 0);
        cardView.addView(header.inflate(cardView));
        for (final c_2 row : rows) {
            View view = a(row, LayoutInflater.from(v).inflate(d(), cardView, false));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (row instanceof a_3 && ((a_3) row).listener != null) {
                        ((a_3) row).listener.a(row);
                    }
                }
            });
            cardView.addView(view);
        }
    }

    /** A row. */
    public interface c_2 {
    }

    /** Listens for taps on a row. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** A row of a card, with its tap listener. */
    public abstract static class a_3 implements c_2 {
        protected final b_2 card;
        private d_2 listener;

        public a_3(b_2 card) {
            this.card = card;
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }
}
