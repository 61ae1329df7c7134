/*
 * Three jobs for the file-sheet screen, chosen by kind. Kind 0 loads the entries for the screen's
 * country and posts an ActivityRefresh to the shared handler. Kind 1 shows a five-second save
 * confirmation tooltip. Any other kind fills the file spinner, selects the entry whose id equals
 * the country's defaultSheetId, and shows a no-files HTML page when the list is empty.
 */
package app.coin.insert;

import android.content.Context;
import android.view.View;

import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.model.BookmarkEntry;
import app.dispatch.ActivityRefresh;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import app.coin.store.CoinLoader;

public final class ScreenUpdater implements Runnable {
    public final int kind;

    public final MascheraSchede screen;

    public ScreenUpdater(MascheraSchede mascheraSchede, int kind) {
        this.kind = kind;
        this.screen = mascheraSchede;
    }

    @Override
    public final void run() {
        int tab;
        switch (this.kind) {
            case 0:
                MascheraSchede mascheraSchede = this.screen;
                // fileEntries is assigned before the refresh is posted, so the refresh sees the
                // new list.
                mascheraSchede.fileEntries = CoinLoader.load(mascheraSchede.country.id);
                AppGlobals.handlerHolder.handler.post(new ActivityRefresh(mascheraSchede));
                return;
            case 1:
                Context context = this.screen;
                int id = MascheraSchede.FLAG_NONE;
                String tag = ViewUtils.tag;
                ToolTipUtility.showToolTip(context, context.getText(R.string.confirm_save_bookmark), 5000L);
                return;
            default:
                MascheraSchede schede = this.screen;
                tab = 0;
                boolean found = false;
                // tab counts the entries passed over, so on a match it equals that entry's index;
                // a match on the third entry leaves tab at 2.
                for (BookmarkEntry entry : schede.fileEntries) {
                    Long selectedId = schede.country.defaultSheetId;
                    if (selectedId != null && entry.id == selectedId.longValue()) {
                        found = true;
                        break;
                    }
                    tab++;
                }
                // without a matching bookmark the first entry is selected
                if (!found) {
                    tab = 0;
                }
                schede.fileSpinner.setAdapter(new TintedArrayAdapter(schede, R.layout.spinner_big_layout, schede.fileEntries));
                if (schede.fileEntries.size() > 0) {
                    // With no default sheet id the first entry is selected.
                    schede.fileSpinner.setSelection(schede.country.defaultSheetId != null ? tab : 0);
                    // The entry passed to selectFile is read back from the spinner, so it is the
                    // one actually shown as selected.
                    schede.selectFile(schede.fileEntries.get(schede.fileSpinner.getSelectedItemPosition()));
                } else {
                    // The message page is styled with MascheraDialogHelp's HTML and resolves
                    // resources against the drawable folder. It replaces the html bar, which is
                    // hidden.
                    String str = "file:///android_res/drawable/";
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(MascheraDialogHelp.getStyleHtml());
                    stringBuilder.append(schede.getString(R.string.noFileAvailable));
                    schede.htmlView.loadDataWithBaseURL(str, stringBuilder.toString(), "text/html", "utf-8", null);
                    schede.htmlView.setVisibility(View.VISIBLE);
                    schede.htmlBar.setVisibility(View.GONE);
                }
                return;
        }
    }
}
