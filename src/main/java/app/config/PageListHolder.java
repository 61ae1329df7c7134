package app.config;

import android.os.Bundle;
import android.view.View;

import model.BookPage;

import it.dv.pocket.engine.R;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper per List.
 */
public class PageListHolder implements Serializable {

    /**
     * Pagine.
     */
    public final List<BookPage> pages;

    /**
     * @param aPages  Le pagine.
     */
    public PageListHolder(final List<BookPage> aPages) {
        pages = aPages;
    }

    /**
     * Legge la lista di pagine da un bundle sotto la chiave "pagine".
     *
     * @param bundle I dati.
     * @return La lista delle pagine.
     */
    public static List<BookPage> pagesFromBundle(final Bundle bundle) {
        final PageListHolder holder = (PageListHolder) bundle.getSerializable("pagine");
        // Returns null when the bundle holds nothing under "pagine".
        return holder == null ? null : holder.pages;
    }

    public static List<BookPage> pagesFromView(final View search) {
        // No null check: the view must carry a holder under this tag key.
        return ((PageListHolder) search.getTag(R.id.layConfMappe)).pages;
    }
}
