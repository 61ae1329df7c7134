/*
 * Base for every menu screen: the subclass's onCreate calls initActivity, which sets the layout,
 * fetches or builds the SessionState view model, reattaches a running task's progress dialog,
 * tells the application the screen is ready, can build a side menu and subscribes to the
 * application's dispatcher. onResume marks the screen as the application's active one, obeys the
 * global exit and return-to-home flags and fills the action bar with help, country search and home
 * or exit actions. Most navigation (menu items, back key, bar actions) goes through
 * UnsavedChangesPrompt, so hasUnsavedChanges, which subclasses override, decides whether the user
 * is asked first. Shared state lives in ViewUtils statics, AppGlobals.application and the view
 * model, and onPause and onDestroy undo the active-screen and observer registrations.
 */
package app.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyGridView;
import it.dv.pocket.engine.gui.MyStdButtonForHeader;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSearch;
import it.dv.pocket.engine.gui.maschere.MascheraGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIngrandimento;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMetalDetector;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraMisurazioni;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import me.piruin.quickaction.QuickAction;

import app.callback.CallbackDispatcher;

import colors.ColorHelper;

import it.dv.pocket.engine.gui.actionbar.HelpAction;
import it.dv.pocket.engine.gui.actionbar.HomeAction;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;

import me.piruin.quickaction.ActionItem;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProvider.KeyedFactory;
import androidx.lifecycle.ViewModelProvider.OnRequeryFactory;
import androidx.lifecycle.ViewModelStore;

import app.model.Folder;

import app.dispatch.ActionDispatcher;
import app.dispatch.ActionItemHandler;
import app.dispatch.ActivityLauncher;
import app.dispatch.ResultHandler;

/**
 * Implements Observer so that notifications from the application's dispatcher re-theme the side
 * menu through update.
 */
abstract public class BasicMenuActivity extends androidx.activity.ComponentActivity implements Observer {
    /**
     * One static LayoutParams object is shared by every header button of every screen, so changing
     * it changes them all.
     */
    public static final TableRow.LayoutParams headerLayoutParams = new TableRow.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * -1 means the screen has no help page; onKeyDown and launchMenuItem then show a tooltip
     * instead of opening help.
     */
    public int helpResId = -1;
    /**
     * Zero until initActivity measures the widest desktop title plus button padding; it stays zero
     * when there is no desktop adapter.
     */
    public float headerTextWidth = 0;
    public int menuMode = 0;

    /**
     * Assigned in initActivity; onPause and clearViewModelTask dereference it, so they need
     * initActivity to have run first.
     */
    public SessionState viewModel;
    public LinearLayout sideMenuLayout;
    public MyGridView sideMenuGrid;

    // -----------------------------------------------
    public void onViewsReady() {
    }

    /**
     * Subclasses override this; its result decides whether UnsavedChangesPrompt asks before
     * leaving, and it is saved under "saveEnabled".
     */
    public boolean hasUnsavedChanges() {
        return false;
    }

    /**
     * Receives the restored "saveEnabled" flag in onRestoreInstanceState; the base class ignores
     * it.
     */
    public void setSaveEnabled(boolean enabled) {

    }

    /**
     * Clears the active screen only when it still points to this activity, so a screen that has
     * already resumed and registered itself is not wiped by this one pausing or being destroyed
     * later.
     */
    public final void clearCurrentActivity() {
        if (this.equals(((BaseApplication) getApplicationContext()).activeScreen))
            ((BaseApplication) getApplicationContext()).activeScreen = null;
    }
    // -----------------------------------------------

    /**
     * To call inside onCreate of actual Activity
     */
    public void initActivity(Bundle savedInstanceState, int helpResId, int layoutResId, boolean hasSideMenu) {
        // super.onCreate is called from here, so the subclass must call initActivity instead of
        // super.onCreate; calling both would run ComponentActivity.onCreate twice.
        super.onCreate(savedInstanceState);

        // The layout must be set before any of the findViewById calls below, or they return null.
        setContentView(layoutResId);
        this.helpResId = helpResId;

        // Obtain the view model from the store, creating it if missing
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        // Local and anonymous classes have no canonical name, hence the null check that follows.
        String canonicalName = SessionState.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Same key format as ViewModelProvider's default, so this lookup and
        // ViewModelProvider(this).get(SessionState.class) share one instance, and it survives
        // configuration changes.
        String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
        ViewModel model = store.get(key);
        // An existing model of the right type is reused. Otherwise the factory builds one, and any
        // entry it replaces is cleared by the store when it is dropped.
        if (SessionState.class.isInstance(model)) {
            // A reused model is passed to an OnRequeryFactory so that factory can refresh it for
            // the new activity instance.
            if (factory instanceof OnRequeryFactory) {
                ((OnRequeryFactory) factory).onRequery(model);
            }
        } else {
            // A KeyedFactory is given the store key as well as the class; plain factories get the
            // class only.
            model = factory instanceof KeyedFactory ? ((KeyedFactory) factory).create(key, SessionState.class) : factory.create(SessionState.class);
            store.put(key, model);
        }
        // The cast cannot fail, since both branches guarantee a SessionState. After it, if an
        // AbstractAdapter task is still running and the model kept its adapter (for example across
        // a rotation), that adapter's dialog is shown again on this new instance.
        viewModel = (SessionState) model;
            //See if we need to show the progress bar
            if (AbstractAdapter.running && viewModel.adapter !=null )
                viewModel.adapter.showDialog(this);

        // Any failure in the application's screen hook is logged and dropped, so the screen still
        // finishes its setup.
        try {
            AppGlobals.application.onScreenReady(this);
        } catch (Throwable e) {
            ViewUtils.logError("BasicMenuActivity.onCreate - Error", e);
        }

        // Side menu
        View actionBar = findViewById(R.id.actionbar);
        // The side menu is built only when the caller asks for it, the CHECKSIDEMENU setting is
        // exactly "1" (a null setting fails safely) and the layout has an action bar view.
        if (hasSideMenu && "1".equals(AppConfig.getConfig("CHECKSIDEMENU")) && actionBar != null) {

            if (actionBar.getParent() instanceof ViewGroup) {
                // Add a grid view inside layout
                ViewGroup actionBarParent = (ViewGroup) actionBar.getParent();
                // Requires the action bar's grandparent to be a FrameLayout; any other root layout
                // throws ClassCastException here.
                FrameLayout rootLayout = (FrameLayout) actionBarParent.getParent();

                sideMenuGrid = new MyGridView(this);

                sideMenuGrid.setAdapter(ViewUtils.desktopAdapter);
                sideMenuGrid.setNumColumns(1);
                sideMenuGrid.setGravity(Gravity.CENTER_HORIZONTAL);
                // For example, at a density of 2.0 the 60dp width is 120 pixels, used for the
                // grid, the header strip and the padding below.
                int menuWidth = getSideMenuWidth();
                boolean menuOnLeft = ViewUtils.isMenuOnLeft();
                // Full-height grid with one centred column, added on top of the existing content
                // inside the root FrameLayout.
                rootLayout.addView(sideMenuGrid, menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);

                sideMenuLayout = (LinearLayout) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.basic_menu_lateral, rootLayout, false);
                View btnExpand = sideMenuLayout.findViewById(R.id.btnExpand);
                // Close and expand share one listener class; the only difference is the last
                // argument, 0 for close and 1 for expand.
                sideMenuLayout.findViewById(R.id.btnClose).setOnClickListener(new SideMenuClickListener(
                        this, btnExpand, actionBar, menuOnLeft, 0));
                btnExpand.setOnClickListener(new SideMenuClickListener(
                        this, btnExpand, actionBar, menuOnLeft, 1));
                // The header strip is one txtview_height tall and sits over the grid's top, so the
                // next line pads the grid by that same height to keep its first item from being
                // hidden.
                rootLayout.addView(sideMenuLayout, menuWidth, (int) getResources().getDimension(R.dimen.txtview_height));
                sideMenuGrid.setPadding(0, (int) getResources().getDimension(R.dimen.txtview_height), 0, 0);
                // The action bar's parent is padded by the menu width on the side where the menu
                // lies, so the menu does not cover the screen's content; a left menu of 120 px
                // gives left padding 120 and right padding 0.
                actionBarParent.setPadding(menuOnLeft ? menuWidth : 0, 0, menuOnLeft ? 0 : menuWidth, 0);

                // Measured at most once per instance, since later calls find a non-zero width.
                if (headerTextWidth == 0) { // Calcolata la larghezza solo una volta
                    float shortestButtonWidth = 0;
                    if (ViewUtils.desktopAdapter != null) {
                        Button titleView = new MyTextButton(this);
                        Paint p = titleView.getPaint();
                        // Casts the shared adapter to DesktopAdapter, so any other adapter type
                        // fails here. The result is the largest pixel width among the title
                        // strings.
                        for (int id : ((MascheraDesktop.DesktopAdapter) ViewUtils.desktopAdapter).titles) {
                            shortestButtonWidth = Math.max(shortestButtonWidth,
                                    p.measureText(getString(id)));
                        }
                        // For example, a widest title of 90 px with 10 px padding on each side
                        // gives 110.
                        shortestButtonWidth += titleView.getPaddingLeft() + titleView.getPaddingRight();
                    }
                    headerTextWidth = shortestButtonWidth;
                }
            }
        }

        // ---------------------------------------------------------

        AppGlobals.application.dispatcher.addObserver(BasicMenuActivity.this);
        // Applies the theme once now; later theme changes reach the grid through update, since the
        // activity has just subscribed to the dispatcher (onDestroy unsubscribes).
        if (sideMenuGrid != null) {
            ColorHelper.applyTheme(sideMenuGrid);
            sideMenuGrid.postInvalidate();
        }
    }

    /**
     * Drops the task adapter, so onPause stops dismissing the shared progress dialog and a
     * recreated screen does not show it again.
     */
    public void clearViewModelTask(){
        viewModel.adapter = null;
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Compute the side menu width (60dp).
     */
    public int getSideMenuWidth() {
        // Converts 60 density-independent pixels to device pixels using the current display
        // metrics.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    // The activity uses the context wrapper to apply the locale
    // We need to set the locale to the configuration of the context to start the activity
    @Override
    public void attachBaseContext(Context newBase) {
        // The locale wrapper must be in place before attachment so that every resource this
        // activity loads comes out in the configured language.
        super.attachBaseContext(AppConfig.applyLanguage(newBase, false));
    }

    @Override
    public void onDestroy() {
        // Unsubscribes from the dispatcher so it no longer keeps or notifies a destroyed activity.
        AppGlobals.application.dispatcher.deleteObserver(this);
        clearCurrentActivity();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The active-screen reference is released as soon as the screen leaves the foreground, not
        // only on destroy.
        clearCurrentActivity();
        // The dialog is static and shared, so only the screen that owns a task dismisses it;
        // initActivity shows it again if the screen is recreated while the task runs.
        if(viewModel.adapter!=null)
            AbstractAdapter.progressDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 991 is handled, and only the first permission's result is checked;
        // when it is granted, the configuration is reloaded.
        if (requestCode == 991 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppGlobals.application.loadConfig(getBaseContext());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getBoolean gives false when the key is missing.
        setSaveEnabled(savedInstanceState.getBoolean("saveEnabled"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current unsaved-changes state so onRestoreInstanceState can pass it back
        // through setSaveEnabled.
        outState.putBoolean("saveEnabled", hasUnsavedChanges());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens this screen's help, or shows a 5000 ms tooltip when there is none;
        // both paths return true, which consumes the key.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (helpResId != -1) {
                startActivity(createHelpIntent());
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            } else {
                ToolTipUtility.showToolTip(BasicMenuActivity.this, getText(R.string.no_help_available), 5000L);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {

            // Back with unsaved changes goes through the prompt, and discarding closes the screen;
            // returning true stops the default back handling from closing it at once.
            new UnsavedChangesPrompt(BasicMenuActivity.this) {
                @Override
                public void discardChanges() {
                    BasicMenuActivity.this.finish();
                }
            }.requestClose(hasUnsavedChanges());

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        ((BaseApplication) getApplicationContext()).activeScreen = this;
        // Exiting finishes every screen as it resumes. Return-to-home finishes each screen except
        // the desktop: the home action sets the flag and finishes, the screen below resumes and
        // finishes too, and this continues until the desktop resumes and clears the flag.
        if (ViewUtils.exiting || (ViewUtils.returnToHome && !(this instanceof MascheraDesktop))) {
            finish();
        } else {
            ViewUtils.returnToHome = false;
        }

        try {
            int labelRes;
            // Reads the activity's manifest label; 0 means none is declared, so the current title
            // is kept.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if ((labelRes = activityInfo.labelRes) != 0) {
                setTitle(labelRes);
            }
        } catch (Exception e) {
            // Failures looking up the label are logged and the resume carries on.
            ViewUtils.logError("BasicMenuActivity - Error at onResume", e);
        }

        // Esegue l'applicazione di tutte le opzioni riguardanti l'action bar
        ActionBar actionBar = this.<ActionBar>findViewById(R.id.actionbar);
        if (actionBar != null) {
            String title = getTitle().toString();
            actionBar.setTitle(title);

            // Runs only when the bar holds exactly one action. Both new actions are inserted at
            // position 0, giving country search, help, then the existing action; the count is then
            // 3, so later resumes add nothing.
            if (actionBar.getActionCount() == 1) {
                // Search / Help button
                int pos = 0;
                // The help action always gets an intent, even when helpResId is -1, so the help
                // screen may receive -1 as its resource.
                actionBar.addAction(new HelpAction(this, createHelpIntent(), R.drawable.ics_tool_help, R.string.help), pos);
                actionBar.addAction(new HomeAction() {
                    @Override
                    public int getIconId() {
                        return R.drawable.ics_tool_countries_on;
                    }

                    @Override
                    public int getTitleId() {
                        return R.string.look_for_country;
                    }

                    @Override
                    public void onClick(View view) {

                        new UnsavedChangesPrompt(BasicMenuActivity.this) {
                            @Override
                            public void discardChanges() {
                                // Country search opens only after the user has confirmed or had
                                // nothing to save.
                                ActivityLauncher.launchActivity(MascheraDialogSearch.class, null, BasicMenuActivity.this);
                            }
                        }.requestClose(hasUnsavedChanges());
                    }
                }, pos);
            }

            // The desktop screen gets an exit action in place of the home action; every other
            // screen gets home.
            boolean home = this instanceof MascheraDesktop;
            actionBar.setHomeAction(!home ? new HomeAction() {

                @Override
                public int getIconId() {
                    return R.drawable.ics_tool_home;
                }

                @Override
                public int getTitleId() {
                    return R.string.home;
                }

                @Override
                public void onClick(View view) {

                    new UnsavedChangesPrompt(BasicMenuActivity.this) {
                        @Override
                        public void discardChanges() {
                            // Cancelled result, then the return-to-home flag, then finish: the
                            // flag must be set before the screens below resume, since onResume
                            // reads it.
                            BasicMenuActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
                            ViewUtils.returnToHome = true;
                            BasicMenuActivity.this.finish();
                        }
                    }.requestClose(hasUnsavedChanges());
                }
            } : new HomeAction() {

                @Override
                public int getIconId() {
                    return R.drawable.ics_tool_exit;
                }

                @Override
                public int getTitleId() {
                    return R.string.exit;
                }

                @Override
                public void onClick(View view) {
                    // Ends the whole process.
                    System.exit(0);
                    finish();
                }
            });
        }
    }

    /**
     * A null target does nothing. Otherwise any screen except the desktop finishes itself before
     * starting the target, so only the desktop stays underneath.
     */
    public final void startTargetActivity(Class<?> target, int optionResId) {

        if (target != null) {
            Intent targetIntent = new Intent(BasicMenuActivity.this, target).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Nel caso di help passo l'id della risorsa da visualizzare
            if (optionResId == R.string.help || optionResId == R.string.mnu_forum) {
                targetIntent.putExtra("resHelp", helpResId);
                targetIntent.putExtra("helpTitle", getTitle().toString());

                if (optionResId == R.string.mnu_forum) {
                    targetIntent.putExtra("openForum", true);
                }
            }
            if (!(this instanceof MascheraDesktop)) {   // Not closing main screen
                finish();
            }
            startActivity(targetIntent);

            // Set animation
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    /**
     * Table row with the row-state background; it is clickable so rows react to touch.
     */
    public TableRow createRow() {
        TableRow row = new TableRow(this);
        row.setBackgroundResource(R.drawable.stati_righe_tabella);
        row.setClickable(true);
        row.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return row;
    }

    // Genera l'Intent per lo startup dell'activity dell'help
    public final Intent createHelpIntent() {
        // Passes helpResId unchanged, which is -1 when the screen has no help page.
        Intent intent = new Intent(BasicMenuActivity.this, MascheraDialogHelp.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resHelp", helpResId);
        intent.putExtra("helpTitle", getTitle().toString());
        return intent;
    }

    /**
     * Create a row with an header column from the passed data
     *
     * @param columnLabels labels of header columns
     * @param sortedColumn column marked with *
     * @param listener     a listener of events applied to header button
     * @return created header
     */
    public TableRow createHeaderRow(String[] columnLabels, int sortedColumn, final View.OnClickListener listener) {
        // Each label gets one header button whose tag is its column index, so a shared listener
        // can tell which column was pressed. With labels {"Year","Value"} and sortedColumn 1, the
        // first button gets "YEAR" with "" and the second "VALUE" with " *" as format arguments; a
        // sortedColumn of -1 marks no column.
        TableRow tableRow = createRow();
        MyStdButtonForHeader btn;
        for (int i = 0; i < columnLabels.length; i++) {
            btn = new MyStdButtonForHeader(this);
            tableRow.addView(btn);
            btn.setLayoutParams(headerLayoutParams);
            btn.setText(getString(R.string.param_param, columnLabels[i].toUpperCase(Locale.getDefault()), ((i == sortedColumn) ? " *" : "")));
            btn.setTextColor(ColorHelper.getColor(3));
            // Assegno la posizione della colonna
            btn.setTag(i);
            btn.setPadding(ViewUtils.headerPaddingH,
                    ViewUtils.headerPaddingV, ViewUtils.headerPaddingH, ViewUtils.headerPaddingV);
            ColorHelper.styleHeader(btn);
            // Shrinks the styled text by 3 pixels.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btn.getTextSize() - 3);
            if (listener != null)
                btn.setOnClickListener(listener);
        }
        return tableRow;
    }

    // Start activity for the passed menu item taking also in account unsaved changes
    public void launchMenuItem(final int itemId) {

        // The item id is mapped to a screen class only after the prompt allows leaving. Early
        // returns (camera not ready, no items for a game, no help) skip navigation, and games run
        // as an ActionTask on the shared executor, leaving the class null so startTargetActivity
        // does nothing.
        new UnsavedChangesPrompt(BasicMenuActivity.this) {
            @Override
            public void discardChanges() {
                // Launch standard menu tool
                Class launched = null;
                if (itemId == R.string.add) {
                    launched = AppGlobals.desktopClass;
                    // Clears the last add criteria and search so the add screen starts without a
                    // previous query.
                    ViewUtils.lastAddCriteria = ViewUtils.lastAddSearch = null;
                } else if (itemId == R.string.mnu_page) {
                    launched = MascheraPagina.class;
                    // Force to start from top
                    ViewUtils.pageSearch = null;
                    // Clears the page search and both indices so the page view starts from the
                    // top.
                    ViewUtils.pageFirstIndex = ViewUtils.pageLastIndex = 0;
                    ViewUtils.pageSwitch = Boolean.TRUE;
                } else if (itemId == R.string.mnu_grid) {
                    launched = MascheraGriglia.class;
                } else if (itemId == R.string.mnu_table) {
                    launched = MascheraTabelle.class;
                    // Resets the table switch and first and last indices before the table opens.
                    ViewUtils.tableSwitch = Boolean.FALSE;
                    ViewUtils.tableFirstIndex = ViewUtils.tableLastIndex = 0;
                } else if (itemId == R.string.slideshow) {
                    launched = MascheraSlideShow.class;
                } else if (itemId == R.string.wantedlist_view_title) {

                    launched = MascheraWantedList.class;
                } else if (itemId == R.string.map_view_title) {

                    launched = MascheraMappa.class;
                } else if (itemId == R.string.graph_view_title) {

                    launched = MascheraGrafici.class;
                } else if (itemId == R.string.stats_view_title) {

                    launched = MascheraStatistiche.class;
                } else if (itemId == R.string.number_subtitle) {
                    launched = MascheraNumerazioni.class;
                } else if (itemId == R.string.mnu_values) {
                    launched = MascheraValute.class;
                } else if (itemId == R.string.identification_title) {
                    launched = MascheraIdentificazione.class;
                } else if (itemId == R.string.ruler_title) {
                    launched = MascheraMisurazioni.class;
                } else if (itemId == R.string.metal_detector_title) {
                    launched = MascheraMetalDetector.class;
                } else if (itemId == R.string.exchange_title) {
                    launched = MascheraExchange.class;
                } else if (itemId == R.string.magnifying_glass_title) {
                    // Stops without opening anything when the camera check fails.
                    if (!ViewUtils.isCameraReady(BasicMenuActivity.this))
                        return;
                    launched = MascheraIngrandimento.class;
                } else if (itemId == R.string.identify_game_title || itemId == R.string.compare_game_title
                        || itemId == R.string.fifteen_game_title || itemId == R.string.mine_game_title || itemId == R.string.memory_game_title
                        || itemId == R.string.identify_flag_game) {

                    // The flag game skips this check. Items across all folders are counted: zero
                    // blocks every game here, and a single item blocks only the compare game; one
                    // folder with one item leaves identify allowed but compare refused.
                    if (itemId != R.string.identify_flag_game) {
                        int count = 0;
                        for (Folder folder : AppGlobals.application.items) {
                            count += folder.items.size();
                        }
                        if (count == 0 || (count == 1 && itemId == R.string.compare_game_title)) {
                            // Mostra messaggio di errore
                            ToolTipUtility.showToolTip(BasicMenuActivity.this, ViewUtils.styleMessage(BasicMenuActivity.this,
                                            getString(R.string.no_coins_for_game)),
                                    5000L);
                            return;
                        }
                    }
                    // The task runs on the shared pool, and launched stays null, so no activity is
                    // started by the call below.
                    AppGlobals.taskExecutor.executor.execute(new ActionTask(BasicMenuActivity.this, itemId));
                } else if (itemId == R.string.help || itemId == R.string.mnu_forum) {
                    // Help and forum are refused with a tooltip when the screen has no help page.
                    if (helpResId == -1) {

                        ToolTipUtility.showToolTip(BasicMenuActivity.this, getText(R.string.no_help_available), 5000L);
                        return;
                    }
                    launched = MascheraDialogHelp.class;
                }

                // Start target activity
                startTargetActivity(launched, itemId);
            }
        }.requestClose(hasUnsavedChanges());
    }
    /**
     * Apply the changed observed in the data manager.
     */
    @Override
    public void update(Observable observable, Object data) {
        // Any dispatcher notification re-themes the side menu; the observable and data arguments
        // are ignored.
        if (sideMenuGrid != null) {
            ColorHelper.applyTheme(sideMenuGrid);
            sideMenuGrid.postInvalidate();
        }
    }
    //-----------------------------------------------------------------------------------

    public void openMainMenu(View view) {
        // The numbers 1 to 6 are the ids the listener receives; ActionItemHandler also gets the
        // anchor view.
        final QuickAction mainMenu = new QuickAction(this);
        mainMenu.addActionItem(new ActionItem(1, getString(R.string.mnu_consultation), R.drawable.ics_tool_circle_arrow_dw));
        mainMenu.addActionItem(new ActionItem(2, getString(R.string.graph_view_title), R.drawable.ics_tool_graphics));
        mainMenu.addActionItem(new ActionItem(3, getString(R.string.map_view_title), R.drawable.ics_tool_map));
        mainMenu.addActionItem(new ActionItem(4, getString(R.string.mnu_games), R.drawable.ics_tool_games));
        mainMenu.addActionItem(new ActionItem(5, getString(R.string.tools_subtitle), R.drawable.ics_tool_utilities));
        mainMenu.addActionItem(new ActionItem(6, getString(R.string.help), R.drawable.ics_tool_help));
        mainMenu.setOnActionItemClickListener(new ActionItemHandler(this,view));

        mainMenu.show(view);
    }

    /**
     * Consultation entries numbered 1 to 7, handled by ActionDispatcher.
     */
    public void openConsultationMenu(View view) {
        final QuickAction basic = new QuickAction(this);
        basic.addActionItem(new ActionItem(1, getString(R.string.add), R.drawable.ics_tool_insert));
        basic.addActionItem(new ActionItem(2, getString(R.string.mnu_page), R.drawable.ics_tool_book));
        basic.addActionItem(new ActionItem(3, getString(R.string.mnu_grid), R.drawable.ics_tool_grid));
        basic.addActionItem(new ActionItem(4, getString(R.string.mnu_table), R.drawable.ics_tool_tables));
        basic.addActionItem(new ActionItem(5, getString(R.string.slideshow), R.drawable.ics_tool_slideshow_coins));
        basic.addActionItem(new ActionItem(6, getString(R.string.stats_view_title), R.drawable.ics_tool_stats));
        basic.addActionItem(new ActionItem(7, getString(R.string.wantedlist_view_title), R.drawable.ics_tool_wanted));
        basic.setOnActionItemClickListener(new ActionDispatcher(this));

        basic.show(view);
    }
    /**
     * Game entries numbered 1 to 6, handled by ResultHandler.
     */
    public void openGamesMenu(View view) {
        final QuickAction gamesMenu = new QuickAction(this);
        gamesMenu.addActionItem(new ActionItem(1, getString(R.string.identify_game_title), R.drawable.ics_tool_games));
        gamesMenu.addActionItem(new ActionItem(2, getString(R.string.compare_game_title), R.drawable.ics_tool_games));
        gamesMenu.addActionItem(new ActionItem(3, getString(R.string.memory_game_title), R.drawable.ics_tool_games));
        gamesMenu.addActionItem(new ActionItem(4, getString(R.string.fifteen_game_title), R.drawable.ics_tool_games));
        gamesMenu.addActionItem(new ActionItem(5, getString(R.string.mine_game_title), R.drawable.ics_tool_games));
        gamesMenu.addActionItem(new ActionItem(6, getString(R.string.identify_flag_game), R.drawable.ics_tool_games));
        gamesMenu.setOnActionItemClickListener(new ResultHandler(this));

        gamesMenu.show(view);
    }
    /**
     * Utility entries numbered 1 to 8, with the forum last, handled by CallbackDispatcher.
     */
    public void openUtilitiesMenu(View view) {
        final QuickAction utilitiesMenu = new QuickAction(this);
        utilitiesMenu.addActionItem(new ActionItem(1, getString(R.string.number_subtitle), R.drawable.ics_tool_oriental_numbers));
        utilitiesMenu.addActionItem(new ActionItem(2, getString(R.string.identification_title), R.drawable.ics_tool_search));
        utilitiesMenu.addActionItem(new ActionItem(3, getString(R.string.mnu_values), R.drawable.ics_tool_currencies));
        utilitiesMenu.addActionItem(new ActionItem(4, getString(R.string.exchange_title), R.drawable.ics_tool_exchange));
        utilitiesMenu.addActionItem(new ActionItem(5, getString(R.string.metal_detector_title), R.drawable.ics_tool_metal_detector));
        utilitiesMenu.addActionItem(new ActionItem(6, getString(R.string.ruler_title), R.drawable.ics_tool_ruler));
        utilitiesMenu.addActionItem(new ActionItem(7, getString(R.string.magnifying_glass_title), R.drawable.ics_tool_search));
        utilitiesMenu.addActionItem(new ActionItem(8, getString(R.string.mnu_forum), R.drawable.ics_tool_forum));

        utilitiesMenu.setOnActionItemClickListener(new CallbackDispatcher(this));
        utilitiesMenu.show(view);
    }

    //-----------------------------------------------------------------------------------

}
