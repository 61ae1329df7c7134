package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.SplashScreen;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMine;

import app.actions.ViewUtils;

/**
 * The view half of DeferredAction's background jobs: once the data is ready, it is shown on the
 * UI thread. Each constructor fixes kind from the screen's type, and run() casts target back.
 */
public final class ViewUpdate implements Runnable {
    public final Object target;
    public final int kind;

    /** The table model is built: it is shown, and the toolbar that loadTable disabled returns. */
    public ViewUpdate(MascheraTabelle target) {
        this.kind = 0;
        this.target = target;
    }

    /** The configuration is loaded: the desktop opens in place of the splash screen. */
    public ViewUpdate(SplashScreen target) {
        this.kind = 1;
        this.target = target;
    }

    /** The board is built: the grid shows its cells, none revealed. */
    public ViewUpdate(MascheraGiocoMine target) {
        this.kind = 2;
        this.target = target;
    }

    /** The synchronised collection is open again: the screen closes with RESULT_OK. */
    public ViewUpdate(MascheraSynch target) {
        this.kind = 3;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                MascheraTabelle tables = (MascheraTabelle) target;
                tables.tableView.setAdapter(MascheraTabelle.currentSession);
                tables.findViewById(R.id.progressBar).setVisibility(View.GONE);
                tables.findViewById(R.id.tabella).setVisibility(View.VISIBLE);
                ViewUtils.setEnabledAll((ViewGroup) tables.findViewById(R.id.toolbar), true);
                break;
            }
            case 1: {
                SplashScreen splash = (SplashScreen) target;
                ActivityLauncher.launch(MascheraDesktop.class, null, splash);
                splash.finish();
                break;
            }
            case 3: {
                MascheraSynch synch = (MascheraSynch) target;
                synch.setResult(Activity.RESULT_OK, new Intent());
                synch.finish();
                break;
            }
            default: {
                MascheraGiocoMine mine = (MascheraGiocoMine) target;
                mine.revealedCount = 0;
                mine.cellGrid.setNumColumns(mine.gridDimension);
                mine.cellGrid.setAdapter(mine.cellAdapter);
            }
        }
    }
}
