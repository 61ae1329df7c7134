/*
 * Labels each currency of a spinner with its code, adding " - " and its name when the name is
 * non-empty. Both the closed spinner and its drop-down let the base adapter build the row, then
 * pass it through label to set the text.
 */
package app.actions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.catalog.CatalogEntry;

import java.util.List;

/**
 * Spinner of currencies: each entry shows its code and its name.
 */
public class CurrencyAdapter extends TintedArrayAdapter<CatalogEntry> {

    public CurrencyAdapter(Context context, int resource, List<CatalogEntry> currencies) {
        super(context, resource, currencies);
    }

    /**
     * Only a TextView row with an item gets new text; any other view is returned unchanged. For
     * example, code "EUR" with name "Euro" gives "EUR - Euro", and with an empty or null name
     * gives "EUR".
     */
    private View label(View view, int position) {
        CatalogEntry currency = getItem(position);
        if (view instanceof TextView && currency != null) {
            ((TextView) view).setText(currency.name == null || currency.name.length() == 0
                    ? currency.code : currency.code + " - " + currency.name);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down rows need the same label, or the open list would keep the base adapter's
        // text.
        return label(super.getDropDownView(position, convertView, parent), position);
    }
}
