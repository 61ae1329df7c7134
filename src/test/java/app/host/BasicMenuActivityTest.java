/*
 * Checks the menu host shared by the screens. Tapping the action bar item opens a popup menu;
 * JoinFixture taps its rows by index, and the tests assert on the next started intent and on
 * whether the screen finishes. setUp opens the shared collection and builds the desktop. tearDown
 * clears the static ViewUtils.returnToHome, which the home action sets and which would otherwise
 * carry into later tests. Menu work may run on the shared executor and post back to the main
 * thread, so openMenus settles both before it reads what started.
 */
package app.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSearch;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGioco15;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraDialogHelp;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

/** The screens' menus and action bar, and the screens they start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class BasicMenuActivityTest {

    /**
     * Desktop screen, built fresh for each test; most menu cases start from it.
     */
    private MascheraDesktop desktop;

    @Before
    public void setUp() {
        JoinFixture.open();
        desktop = Robolectric.buildActivity(MascheraDesktop.class).setup().get();
    }

    @After
    public void tearDown() {
        ViewUtils.returnToHome = false;
    }

    /**
     * Opens the action bar menu and taps entry; when subEntry is not negative it also taps that
     * row of the submenu that opened. It settles, then returns the next started intent, or null if
     * nothing started. For example, entry 0 then row 2 reaches the grid.
     */
    private Intent openMenus(BasicMenuActivity screen, int entry, int subEntry) throws InterruptedException {
        screen.findViewById(R.id.actionbar_item).performClick();
        JoinFixture.tapMenu(entry);
        if (subEntry >= 0)
            JoinFixture.tapMenu(subEntry);
        // Needed before reading, since a row may hand its start to the executor, which posts it
        // back to the main thread.
        JoinFixture.settle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void browseMenuStartsTheGridOverTheDesktop() throws InterruptedException {
        Intent next = openMenus(desktop, 0, 2);
        assertEquals(MascheraGriglia.class.getName(), next.getComponent().getClassName());
        // The grid is started with CLEAR_TOP and the desktop stays open beneath it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(desktop.isFinishing());
    }

    @Test
    public void gamesMenuStartsTheGameOnlyWithCoins() throws InterruptedException {
        // With no coins, games row 3 starts nothing; after one country with one coin is added, the
        // same rows start the game.
        assertNull(openMenus(desktop, 3, 3));
        JoinFixture.country("Italy", "IT", "1 euro");
        Intent next = openMenus(desktop, 3, 3);
        assertEquals(MascheraGioco15.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void toolsMenuOpensTheForumOnTheScreensHelp() throws InterruptedException {
        ActionBar bar = desktop.findViewById(R.id.actionbar);
        // Action 1 opens help with the desktop's help string; tools row 7 then opens the same help
        // with openForum set.
        bar.actions.getChildAt(1).performClick();
        assertEquals(R.string.help_desktop, shadowOf(desktop).getNextStartedActivity().getIntExtra("resHelp", 0));
        Intent next = openMenus(desktop, 4, 7);
        assertEquals(MascheraDialogHelp.class.getName(), next.getComponent().getClassName());
        assertEquals(R.string.help_desktop, next.getIntExtra("resHelp", 0));
        assertTrue(next.getBooleanExtra("openForum", false));
    }

    @Test
    public void aScreenWithoutHelpStartsNoHelpAndStaysOpen() throws InterruptedException {
        MascheraNumerazioni tool = Robolectric.buildActivity(MascheraNumerazioni.class).setup().get();
        // Entry 5, with no submenu, starts nothing on a screen without help and leaves the screen
        // open.
        assertNull(openMenus(tool, 5, -1));
        assertFalse(tool.isFinishing());
    }

    @Test
    public void sideMenuListsTheDesktopEntriesAndOpensThemOrTheScreensHelp() {
        // The CHECKSIDEMENU key is set before the charts screen is built, so its sideMenuGrid gets
        // an adapter.
        AppConfig.config.put("CHECKSIDEMENU", "1");
        MascheraGrafici charts = Robolectric.buildActivity(MascheraGrafici.class).setup().get();
        ListAdapter menu = charts.sideMenuGrid.getAdapter();
        // Twelve entries: index 10 is help and index 3 opens the tables screen.
        assertEquals(12, menu.getCount());
        // help: the charts have no help page
        menu.getView(10, null, charts.sideMenuGrid).performClick();
        assertNull(shadowOf(charts).getNextStartedActivity());
        assertFalse(charts.isFinishing());
        menu.getView(3, null, charts.sideMenuGrid).performClick();
        assertEquals(MascheraTabelle.class.getName(), shadowOf(charts).getNextStartedActivity().getComponent().getClassName());
        // Starting a screen from the side menu finishes the current one, while the popup browse
        // menu kept the desktop open.
        assertTrue(charts.isFinishing());

        MascheraGriglia grid = Robolectric.buildActivity(MascheraGriglia.class).setup().get();
        // On the grid, the same help entry starts help with the grid's own help string.
        grid.sideMenuGrid.getAdapter().getView(10, null, grid.sideMenuGrid).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(MascheraDialogHelp.class.getName(), next.getComponent().getClassName());
        assertEquals(R.string.help_grid, next.getIntExtra("resHelp", 0));
    }

    @Test
    public void unsavedChangesHoldTheMenuUntilDiscarded() throws InterruptedException {
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        // Marks unsaved changes, so a menu choice shows a confirm dialog instead of starting a
        // screen.
        config.setSaveEnabled(true);
        assertNull(openMenus(config, 1, -1));
        // The negative button keeps the screen: nothing starts and it does not finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        JoinFixture.settle();
        assertNull(shadowOf(config).getNextStartedActivity());
        assertFalse(config.isFinishing());

        assertNull(openMenus(config, 1, -1));
        // The positive button goes on: entry 1 starts the charts screen and the config screen
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JoinFixture.settle();
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(MascheraGrafici.class.getName(), next.getComponent().getClassName());
        assertTrue(config.isFinishing());
    }

    @Test
    public void actionBarSearchAndHomeActions() {
        ActivityController<MascheraNumerazioni> controller = Robolectric.buildActivity(MascheraNumerazioni.class).setup();
        MascheraNumerazioni tool = controller.get();
        controller.pause().resume();
        ActionBar bar = tool.findViewById(R.id.actionbar);
        // Three actions here: search at index 0 starts the search dialog, and help at index 1
        // starts nothing because this screen has no help.
        assertEquals(3, bar.getActionCount());

        bar.actions.getChildAt(0).performClick();
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(MascheraDialogSearch.class.getName(), next.getComponent().getClassName());
        bar.actions.getChildAt(1).performClick();
        assertNull(shadowOf(tool).getNextStartedActivity());

        // Home sets returnToHome, finishes the screen and leaves the result at RESULT_CANCELED.
        bar.homeButton.performClick();
        assertTrue(ViewUtils.returnToHome);
        assertTrue(tool.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());

        // the screens beneath close as they resume, down to the desktop, which stops it
        MascheraGrafici beneath = Robolectric.buildActivity(MascheraGrafici.class).setup().get();
        assertTrue(beneath.isFinishing());
        Robolectric.buildActivity(MascheraDesktop.class).setup();
        assertFalse(ViewUtils.returnToHome);
    }
}
