package adapters;

import app.ui.table.WantedListAdapter;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

/**
 * The wanted list table of the coin catalogue.
 */
public class CoinWantedListAdapter extends WantedListAdapter {

    /**
     * For each column of the wanted list (select, country, value, year, from year, to year, KM,
     * picture, insert date, the three prices, code, map code, period, mint, mintage), the coin
     * field its header sorts by.
     */
    public static final int[] SORT_FIELDS = {21, 0, 1, 3, 16, 17, 15, 14, 18, 4, 31, 32, 13, 25, 20, 23, 29};

    public CoinWantedListAdapter(MascheraWantedList screen, int sortOrder) {
        super(screen, sortOrder, SORT_FIELDS);
    }
}
