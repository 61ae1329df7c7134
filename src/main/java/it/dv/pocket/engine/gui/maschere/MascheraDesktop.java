/*
 * Builds the main menu as a grid of twelve launcher buttons. Its adapter maps each position to an
 * icon, a title and an activity class, kept in three parallel arrays. onCreate publishes the
 * adapter through a static in ViewUtils and sets 3 columns in portrait or 4 otherwise. When the
 * collection list is empty, it also starts an account refresh and offers a migration. The same
 * adapter draws the icon above the title on the desktop, and a scaled icon at the left on any
 * other active screen. A click passes the unsaved-changes prompt, clears the shared pending state
 * in ViewUtils, then starts the chosen activity.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import text.Html2;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraStrumenti;


import app.actions.AppConfig;
import app.actions.BitmapScaler;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;
import app.coin.insert.AccountRefresher;
import app.coin.insert.CancelDeleteListener;
import app.coin.insert.DesktopDismissListener;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

import app.dispatch.ActionDispatcher;

/**
 * Menu principale.
 */
public class MascheraDesktop extends BasicMenuActivity
{
  /** Numero di colonne della griglia del desktop. */
  public static int columns;

  /** Griglia del desktop. */
  public GridView grid;

  /** Launcher per l'avvio guidato della migrazione. */
  public ActivityResultLauncher<Intent> launcher;


  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    initActivity(savedInstanceState, R.string.help_desktop, R.layout.maschera_desktop, false);

    grid = findViewById(R.id.grigliaPagina);
    // The adapter is also stored in ViewUtils.desktopAdapter, so code reading that static works on
    // this same instance.
    grid.setAdapter((ViewUtils.desktopAdapter = new DesktopAdapter(this)));
    // columns is static and is read by the right-to-left mapping in getView, so it must be set
    // before the grid lays out its cells.
    columns = ViewUtils.isPortrait(this) ? 3 : 4;
    grid.setNumColumns(columns);

    if(AppGlobals.collectionList.isEmpty())
    {
      // The launcher is registered only on the first-run path, and while the activity is still
      // being created; otherwise it stays null.
      launcher = this.registerForActivityResult(new StartActivityForResult(), new ActionDispatcher(this));
      AppGlobals.executorHolder.executor.execute(AccountRefresher.INSTANCE);

      // The dialog cannot be cancelled, so the user must choose either the migration or the cancel
      // button.
      new AlertDialog.Builder(this)
        .setTitle(R.string.first_migration).setMessage(Html.fromHtml(
        Html2.newBuilder("<center>")
          .append(this.getString(R.string.migration_welcome)).append("</center>").toString()))
        .setCancelable(false)
        .setPositiveButton(this.getString(R.string.migration), new CancelDeleteListener(this))
        .setNegativeButton(this.getString(R.string.cancel), DesktopDismissListener.INSTANCE).create()
        .show();
    }

    final Bundle dati = getIntent().getExtras();
    // Guards against an intent with no extras, where getExtras returns null.
    if(null != dati && dati.getBoolean("loadTableAdapters"))
    {
      AppConfig.initTables(getBaseContext());
    }
  }


  @Override
  public void onResume()
  {
    super.onResume();
    // Redraws every cell, so getView re-reads the active screen and picks the matching layout.
    grid.invalidateViews();
  }


  // Adapter delle icone del desktop
  public class DesktopAdapter extends BaseAdapter implements OnClickListener
  {
    // Icone del desktop, abbinate alle relative stringhe
    public final int[] icons = {R.drawable.ics_desk_insert, R.drawable.ics_desk_book,
      R.drawable.ics_desk_stats, R.drawable.ics_desk_tables, R.drawable.ics_desk_slideshow,
      R.drawable.ics_desk_grid, R.drawable.ics_desk_map, R.drawable.ics_desk_graphics,
      R.drawable.ics_desk_wanted, R.drawable.ics_desk_tools, R.drawable.ics_desk_help,
      R.drawable.ics_desk_config};

    public final int[] titles = {R.string.add, R.string.page_subtitle, R.string.stats_view_title,
      R.string.table_subtitle, R.string.slideshow, R.string.grid_subtitle, R.string.map_subtitle,
      R.string.graph_view_title, R.string.wanted, R.string.tools_subtitle, R.string.help,
      R.string.config_subtitle};

    // Activity da lanciare nel clic
    public final Class<?>[] activities = {AppGlobals.desktopClass, MascheraPagina.class,
      MascheraStatistiche.class, MascheraTabelle.class, MascheraSlideShow.class,
      MascheraGriglia.class, MascheraMappa.class, MascheraGrafici.class, MascheraWantedList.class,
      MascheraStrumenti.class, MascheraDialogHelp.class, MascheraConfig.class};

    // Riferimento alla maschera da cui ereditare il contesto per creare le istanze di pulsanti
    public final Activity activity;


    /**
     * Costruttore che inizializza il riferimento all'activity chiamante.
     * @param activity Activity chiamante.
     */
    public DesktopAdapter(final Activity activity)
    {
      this.activity = activity;
    }


    @Override
    public int getCount()
    {
      return activities.length;
    }

    @Override
    public Object getItem(final int index)
    {
      return activities[index];
    }

    @Override
    public long getItemId(final int idx)
    {
      // The id comes from the hash of the target activity class.
      return activities[idx].hashCode();
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parentView)
    {
      // Decides the cell layout: icon above the text on the desktop, and side-menu style on any
      // other active screen.
      final boolean isDesktop =
        (((BaseApplication)getApplicationContext()).activeScreen instanceof MascheraDesktop);
      if(null == convertView)
      {
        // Both branches build the same widget, so a recycled view fits either layout.
        convertView = (isDesktop ? new MyTextButton(activity) : new MyTextButton(activity));
        // The listener is attached once, on creation, and recycled views keep it.
        convertView.setOnClickListener(this);

        ((MyTextButton)convertView).setTextColor(ViewUtils.getColor(R.color.app_textcolor));
        ((MyTextButton)convertView).setShadowLayer(3f, 2f, 2f, 0xFFFFFFFF);
        ((MyTextButton)convertView).setEllipsize(TruncateAt.END);
        ((MyTextButton)convertView).setSingleLine();
      }

      int pos = position;
      if(!ViewUtils.isLeftToRight())
      {
        // Layout da destra a sinistra: inverto l'ordine delle colonne di ogni riga
        final int zeroBasedRow = pos / columns;
        // Mirrors the column inside its row. With 3 columns, position 3 (row 1, column 0) becomes
        // column 2, so pos is 5. Because 12 entries fill whole rows for both 3 and 4 columns, the
        // mirrored index stays within the arrays.
        final int tmp = columns - 1 - (pos - (zeroBasedRow * columns));
        pos = tmp + (columns * zeroBasedRow);
      }

      // onClick reads this tag as the activity class to start.
      convertView.setTag(activities[pos]);

      // Nel desktop testo e immagine in alto, altrimenti immagine a sinistra
      if(isDesktop)
      {
        ((MyTextButton)convertView).setText(titles[pos]);
        ((MyTextButton)convertView).setCompoundDrawablesWithIntrinsicBounds(0, icons[pos], 0, 0);
        // Index 1 of the compound drawables is the top one set just above.
        ViewUtils.tintDrawable(((MyTextButton)convertView).getCompoundDrawables()[1], true);
        ((MyTextButton)convertView).setTextAlignStart(false);
      }
      else
      {
        final BasicMenuActivity activeScreen =
          ((BaseApplication)getApplicationContext()).activeScreen;
        if(null != activeScreen)
        {
          // 85% of the side menu width is the unit for both the icon size and the text threshold.
          // The title is shown only when the grid is wider than twice that.
          final int sideMenuWidth = (int)(activeScreen.getSideMenuWidth() * 0.85);
          if(null != activeScreen.sideMenuGrid && activeScreen.sideMenuGrid.getWidth() > sideMenuWidth * 2)
          {
            // Se la griglia è larga abbastanza, visualizzo anche la stringa
            ((MyTextButton)convertView).setText(titles[pos]);
          }

          // For example, a 200 px side menu gives 170, so the icon is scaled to 113×113 px.
          final int size = (int)(sideMenuWidth / 1.5);
          final BitmapDrawable drawable = new BitmapDrawable(
            getResources(), BitmapScaler.loadScaledBitmap(MascheraDesktop.this, icons[pos], size, size));
          ((MyTextButton)convertView).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
          ((MyTextButton)convertView).setCompoundDrawablePadding(4);
          // Index 0 is the left drawable set just above.
          ViewUtils.tintDrawable(((MyTextButton)convertView).getCompoundDrawables()[0], true);
          ((MyTextButton)convertView).setTextAlignStart(true);
        }
      }
      // The description is always set, even when the side menu hides the visible title.
      convertView.setContentDescription(getResources().getString(titles[pos]));

      ViewUtils.tintDrawable(convertView.getBackground(), false);

      return convertView;
    }


    @Override
    public void onClick(final View pulsante)
    {
      // Uses the application's active screen rather than this activity, so clicks from another
      // screen's side menu act on that screen.
      final BasicMenuActivity screen = ((BaseApplication)getApplicationContext()).activeScreen;
      // Help on a screen without a help page shows the no-help tip, as the menu's Help does.
      if(pulsante.getTag() == MascheraDialogHelp.class && screen.helpResId == -1)
      {
        // A screen whose helpResId is -1 gets a tooltip for 5 seconds, and no help activity is
        // opened.
        ToolTipUtility.showToolTip(screen, screen.getText(R.string.no_help_available), 5000L);
        return;
      }
      // discardChanges runs only once the prompt allows closing, given the screen's
      // unsaved-changes state.
      new UnsavedChangesPrompt(screen)
      {
        @Override
        public void discardChanges()
        {
          // Azzero lo stato condiviso prima di aprire la nuova activity
          ViewUtils.pendingSelection = null;
          ViewUtils.pendingSource = null;
          ViewUtils.pendingFlag = Boolean.FALSE;
          ViewUtils.pendingPosition = 0;
          ViewUtils.pendingOffset = 0;
          ViewUtils.pendingExtra = null;
          ViewUtils.pendingScrollX = 0;
          ViewUtils.pendingScrollY = 0;
          // Clears the shared pending selection, scroll and flags, and asks the next screen to
          // reload, so no leftover state leaks into it.
          ViewUtils.reloadRequired = Boolean.TRUE;

          final Intent nuovoIntent = new Intent(screen, (Class<?>)pulsante.getTag());

          // Aggiungo i dati relativi all'help dell'activity
          nuovoIntent.putExtra("resHelp", screen.helpResId);
          // Passes the current screen's help resource and title to the new activity.
          nuovoIntent.putExtra("helpTitle", screen.getTitle().toString());

          // Only screens other than the desktop are finished, so they are replaced rather than
          // stacked on each other.
          if(!(screen instanceof MascheraDesktop))
          {
            screen.finish();
          }
          screen.startActivity(nuovoIntent);
          // The zoom transition is set after startActivity, so it applies to this launch.
          screen.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
      }
      .requestClose(screen.hasUnsavedChanges());
    }

  } // Fine inner-class DesktopAdapter

}
