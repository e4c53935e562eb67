// Stand-in for the card library's card with a list of rows (not the original library).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    protected Context mContext;
    private CardHeader header;
    private List<ListObject> rows;
    private boolean shadow = true;

    public CardWithList(Context context) {
        mContext = context;
    }

    /** Builds the card: setup, header, rows. */
    public void init() {
        initCard();
        header = initCardHeader();
        rows = initChildren();
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    /** Binds one row to its view. */
    public abstract View setupChildView(ListObject row, View view);

    /** The row layout. */
    public abstract int getChildLayoutId();

    /** Whether the card casts a shadow. */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    @Override
    public void render(ViewGroup cardView) {
        cardView.removeAllViews();
        cardView.setElevation(shadow ? 4 : 0);
        cardView.addView(header.inflate(cardView));
        for (final ListObject row : rows) {
            View view = setupChildView(row, LayoutInflater.from(mContext).inflate(getChildLayoutId(), cardView, false));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (row instanceof DefaultListObject && ((DefaultListObject) row).listener != null) {
                        ((DefaultListObject) row).listener.onItemClick(row);
                    }
                }
            });
            cardView.addView(view);
        }
    }

    /** A row. */
    public interface ListObject {
    }

    /** Listens for taps on a row. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    /** A row of a card, with its tap listener. */
    public abstract static class DefaultListObject implements ListObject {
        protected final Card mParentCard;
        private OnItemClickListener listener;

        public DefaultListObject(Card parentCard) {
            this.mParentCard = parentCard;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
