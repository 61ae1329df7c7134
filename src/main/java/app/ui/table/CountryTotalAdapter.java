package app.ui.table;

import android.app.Activity;

import java.util.List;

import data.OutlineRow;

/**
 * Totals of one country by value: the statistics table with the value name in column -1, then
 * the quantity and the total.
 */
public class CountryTotalAdapter extends StatisticsTableAdapter {

    public CountryTotalAdapter(Activity activity, int statTitleId, List<OutlineRow> stats,
            boolean withTotalRow, boolean percent, int titleId) {
        super(activity, statTitleId, stats, withTotalRow, percent, titleId);
    }
}
