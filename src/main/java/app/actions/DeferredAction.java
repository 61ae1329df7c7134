/*
 * Wraps one of three deferred UI steps as a Runnable, with the step chosen by the constructor
 * used. Kind 0 ends a restore's progress timer and may show a completion tooltip. Kind 1 decodes
 * an image for a wanted-list screen and posts a refresh to the main handler. Kind 2, the default
 * branch, fills the currency spinner and may show a tutorial tooltip. The flag field means
 * something different for each kind.
 */
package app.actions;

import android.view.View;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import app.importer.ProgressTicker;
import app.coin.insert.BaseWantedListScreen;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.dispatch.ActivityRefresh;
import app.threading.HandlerHolder;
import app.image.BitmapCodec;
import app.catalog.CatalogEntry;

import java.util.List;

public final class DeferredAction implements Runnable {
  public final int kind;
  public final Object target;
  public final boolean flag;
  public final Object arg;

  public DeferredAction(ProgressTicker t, boolean flag, MascheraConfig a) { this.kind = 0; this.target = t; this.flag = flag; this.arg = a; }
  public DeferredAction(MascheraValute t, List<CatalogEntry> a, boolean flag) { this.kind = 2; this.target = t; this.arg = a; this.flag = flag; }
  public DeferredAction(BaseWantedListScreen t, Long a, boolean flag) { this.kind = 1; this.target = t; this.arg = a; this.flag = flag; }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        ProgressTicker t = (ProgressTicker)this.target;
        boolean flag = this.flag;
        MascheraConfig a = (MascheraConfig)this.arg;
        try {
          // Cancels the ticker's timer first; the 5-second restore tooltip appears only when flag
          // is true, and any error is logged rather than thrown.
          t.timer.cancel();
          if(flag)
            ToolTipUtility.showToolTip(a, a.getText(R.string.msg_restore_completed), 5000L);
        }
        catch(Exception aEx) {
          ViewUtils.logError("Error in BackupAdapter.restore", aEx);
        }
        break;
      }
      case 1: {
        BaseWantedListScreen t = (BaseWantedListScreen)this.target;
        Long a = (Long)this.arg;
        boolean flag = this.flag;
        // Decodes on whichever thread runs this action, then posts ActivityRefresh to the main
        // handler so the screen is redrawn there.
        t.image = BitmapCodec.decode(a, flag);
        HandlerHolder holder = AppGlobals.mainHandler;
        holder.handler.post(new ActivityRefresh(t));
        break;
      }
      default: {
        MascheraValute t = (MascheraValute)this.target;
        List<CatalogEntry> a = (List<CatalogEntry>)this.arg;
        boolean flag = this.flag;
        t.currencySpinner.setAdapter(new CurrencyAdapter(t, R.layout.spinner_big_layout, a));
        // Selection starts at 0 and stays there if selectedCode has no match; with duplicate
        // codes, the highest-index match wins.
        t.currencySpinner.setSelection(0);
        // restore the previously selected currency, searching from the last entry
        if(t.selectedCode != null) {
          for(int aIndex = t.currencySpinner.getCount() - 1; aIndex >= 0; aIndex--) {
            if(((CatalogEntry)t.currencySpinner.getItemAtPosition(aIndex)).code.equals(t.selectedCode)) {
              t.currencySpinner.setSelection(aIndex);
              break;
            }
          }
        }
        t.updateView();
        if(flag) {
          View aView;
          int aTutorial;
          // An empty currency list points the tutorial at the download button. Otherwise the
          // OK-button tutorial shows only when showOkTutorial is set, and the method returns
          // without a tooltip when it is not.
          if(t.currencySpinner.getAdapter().getCount() == 0) {
            aView = t.findViewById(R.id.btnDownloadCurrencies);
            aTutorial = R.string.tutorial_historical_currencies;
          }
          else {
            if(!t.showOkTutorial)
              return;
            aView = t.findViewById(R.id.btnOkCurrencies);
            aTutorial = R.string.tutorial_historical_currencies_ok;
          }
          ToolTipUtility.showViewToolTip(t, aView, t.getString(aTutorial));
        }
        break;
      }
    }
  }
}
