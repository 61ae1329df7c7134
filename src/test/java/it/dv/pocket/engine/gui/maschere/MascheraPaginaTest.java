/*
 * Tests the album page screen under Robolectric on a collection with Italy's single coin and one
 * stored volume. It checks the covers grid versus the page flow and the hand-off to the 3D view.
 * The page print opens the cards screen, whose HTML names coin pictures by img: links; the test
 * serves those links by calling the WebViewClient directly and checks which half of a two-colour
 * picture comes back. Other tests tap and move coins in photo view, change the page settings
 * dialog, and compare each coin's place across the page grid, the position dialog and the 3D
 * scene. Helpers open the first page and reach its grid.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.image.BitmapCodec;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import app.pages.PageGridBinder;
import app.storage.ArrayHelper;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import coin.ui.CoinApplication;
import model.BookPage;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraPaginaTest {

    /**
     * The "Euro" volume inserted in setUp. Tests reach it through AppConfig.subcollections.get(0),
     * which is loaded from storage after the insert.
     */
    private Volume album;
    /**
     * Italy with the single coin "1 euro"; tests place that coin and append more rows to
     * italy.rows.
     */
    private Folder italy;

    @Before
    public void setUp() {
        TestCollection.open();
        italy = TestCollection.country("Italy", "IT", "1 euro");
        album = new Volume();
        album.name = "Euro";
        AppDatabase.instance.volumeDao().insert(album);
        // Reloaded after the insert, so the list holds the stored volume with its id.
        AppConfig.subcollections = ArrayHelper.loadAll();
        // Cleared so a volume remembered by an earlier test does not carry over.
        ViewUtils.savedVolume = 0;
    }

    @Test
    public void showsTheAlbumCoversThenTheChosenAlbumsPages() throws InterruptedException {
        MascheraPagina covers = Robolectric.buildActivity(MascheraPagina.class).setup().get();
        // With no volume extra, the screen shows the covers grid, with one cell per subcollection.
        assertEquals(View.VISIBLE, covers.griglia.getVisibility());
        assertEquals(AppConfig.subcollections.size(), covers.griglia.getAdapter().getCount());

        Intent intent = new Intent().putExtra("volume", AppConfig.subcollections.get(0).id);
        MascheraPagina pages = Robolectric.buildActivity(MascheraPagina.class, intent).setup().get();
        TestCollection.settle();
        // With a volume id, the covers grid is gone and the page flow is shown through a pager
        // adapter.
        assertEquals(View.GONE, pages.griglia.getVisibility());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.viewflow).getVisibility());
        assertNotNull(pages.pagerAdapter);
    }

    @Test
    public void theAlbumOpensIn3D() throws InterruptedException {
        Intent intent = new Intent().putExtra("volume", AppConfig.subcollections.get(0).id);
        MascheraPagina pages = Robolectric.buildActivity(MascheraPagina.class, intent).setup().get();
        TestCollection.settle();
        pages.findViewById(R.id.btn3D).performClick();
        TestCollection.settle();

        // btn3D starts MascheraPagina3D and leaves a renderer in the static sharedRenderer.
        Intent next = shadowOf(pages).getNextStartedActivity();
        assertEquals(MascheraPagina3D.class.getName(), next.getComponent().getClassName());
        assertNotNull(MascheraPagina3D.sharedRenderer);
        MascheraPagina3D view = Robolectric.buildActivity(MascheraPagina3D.class, next).setup().get();
        // The 3D screen shows the album's name from the starting intent.
        assertEquals(AppConfig.subcollections.get(0).name, ((TextView) view.findViewById(R.id.infoCoin)).getText().toString());

        // without the album's name the view still gets the scene, and reset works on it
        next.removeExtra("bookInfoName");
        MascheraPagina3D unnamed = Robolectric.buildActivity(MascheraPagina3D.class, next).setup().get();
        unnamed.findViewById(R.id.btnReset).performClick();
        // Reset keeps the renderer that the page screen shared.
        assertSame(MascheraPagina3D.sharedRenderer, unnamed.view3d.renderer);
    }

    @Test
    public void aPagePrintShowsTheCoinsOfThePageShownWithTheirPicturesOnTheCardsScreen() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        // There are two 5 by 5 pages, with the coin on page 1 and "2 euro" on page 2. A print of
        // page 1 must list only the first coin.
        book.pages = Arrays.asList(new BookPage("", 5, 5), new BookPage("", 5, 5));
        Row coin = pictureAndOther(book, " 2 1 1");
        MascheraPagina pages = firstPage(book);
        // Photos are on when the page opens, which is the state printed here.
        assertTrue(pages.chkFoto.isChecked());

        MascheraSchede cards = printed(pages);
        // the view that the print button prints
        assertEquals(View.VISIBLE, cards.htmlView.getVisibility());
        String html = html(cards);
        assertTrue(html, html.contains("<td>1 euro</td>") && !html.contains("2 euro"));
        // The picture is linked by an img: URL naming the coin id.
        assertTrue(html, html.contains("<img src='img:##" + coin.id + "##'/>"));
        // the back, as the cards screen's verso box (ticked) picks
        int pixel = face(cards, coin).getPixel(5, 5);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void theVersoBoxOfAPrintedPageSwitchesThePicturesFaceAndOnlyCoinsWithAPictureHaveOne() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        book.pages = Arrays.asList(new BookPage("", 5, 5));
        Row coin = pictureAndOther(book, " 1 1 2");
        MascheraSchede cards = printed(firstPage(book));
        String html = html(cards);
        // Both coins are on the only page, so the print lists "2 euro". Splitting on "<img" gives
        // two parts, which means exactly one image tag, the pictured coin's.
        assertTrue(html, html.contains("2 euro") && html.split("<img").length == 2);

        // Clicking verso switches the served face to the red left half.
        cards.versoCheck.performClick();
        int pixel = face(cards, coin).getPixel(5, 5);
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 50);
    }

    /**
     * The first coin placed first on the book's first page with a picture 20 by 10 (the front red
     * on the left, the back blue on the right), and a coin "2 euro" with no picture at place.
     */
    private Row pictureAndOther(Volume book, String place) {
        Row coin = italy.rows.get(0);
        // The code text is the book id followed by three numbers, so 1 1 1 places the coin first
        // on the first page. The other coin's three numbers come from place, leading spaces
        // included.
        coin.parseCode(book.id + " 1 1 1");
        // Columns 0 to 9 are painted red and 10 to 19 stay blue, so each half is a 10 by 10 face.
        Bitmap picture = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++) picture.setPixel(x, y, Color.RED);
        // The faces the cards screen serves are cut from this stored picture.
        BitmapCodec.save(coin, picture, false);
        Row other = new Row(italy);
        other.label = "2 euro";
        other.parseCode(book.id + place);
        italy.rows.add(other);
        return coin;
    }

    /** The page screen of the book, on its first page. */
    private static MascheraPagina firstPage(Volume book) throws InterruptedException {
        // The remembered page is set before the build, so the screen opens on page 1.
        ViewUtils.savedPage = 1;
        MascheraPagina pages = Robolectric.buildActivity(MascheraPagina.class,
                new Intent().putExtra("volume", book.id)).setup().get();
        TestCollection.settle();
        return pages;
    }

    private static GridView grid(MascheraPagina pages) {
        // The pager's first child carries a PageGridBinder.Holder as its tag, and the holder's
        // grid shows that page's cells.
        return ((PageGridBinder.Holder) pages.pager.getChildAt(0).getTag()).grid;
    }

    /** The cards screen that the page's print button opens. */
    private static MascheraSchede printed(MascheraPagina pages) throws InterruptedException {
        pages.btnPrint.performClick();
        TestCollection.settle();
        // The print button starts the cards screen, and the test builds that screen from the same
        // intent.
        Intent viewer = shadowOf(pages).getNextStartedActivity();
        assertEquals(MascheraSchede.class.getName(), viewer.getComponent().getClassName());
        return Robolectric.buildActivity(MascheraSchede.class, viewer).setup().get();
    }

    private static String html(MascheraSchede cards) throws Exception {
        // The cards screen loads its HTML as Base64 data, so the last loaded data is decoded back
        // to UTF-8 text.
        return new String(Base64.decode(shadowOf(cards.htmlView).getLastLoadData().data, Base64.DEFAULT), "UTF-8");
    }

    /** The face of the coin's picture that the cards screen serves for its img link. */
    private static Bitmap face(MascheraSchede cards, Row coin) {
        // Asks the cards screen's WebViewClient for the img link as the WebView would, then
        // decodes the returned stream. A width of 10 shows that one half of the 20-wide picture is
        // served.
        WebResourceResponse served = shadowOf(cards.htmlView).getWebViewClient()
                .shouldInterceptRequest(cards.htmlView, request("img:##" + coin.id + "##"));
        Bitmap face = BitmapFactory.decodeStream(served.getData());
        assertEquals(10, face.getWidth());
        return face;
    }

    /** The WebView's request for url. */
    private static WebResourceRequest request(String url) {
        // Only getUrl carries data; the other methods give fixed answers for a plain GET outside
        // the main frame, with no gesture or redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void inPhotoViewATappedCoinIsSelectedMovedToAnEmptyPlaceAndOpensItsMenu() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        book.pages = Arrays.asList(new BookPage("", 2, 2));
        Row coin = italy.rows.get(0);
        coin.parseCode(book.id + " 1 1 1");
        MascheraPagina pages = firstPage(book);
        assertTrue(pages.chkFoto.isChecked());
        GridView grid = grid(pages);
        int at = indexOf(grid, coin);
        // On a 2 by 2 page, cells 0 and 1 form the first row, and empty is whichever of them the
        // coin does not take.
        int empty = at == 0 ? 1 : 0;
        // the coin shows in a picture cell
        assertNotNull(grid.getChildAt(at).findViewById(R.id.imgMoneta));

        grid.performItemClick(grid.getChildAt(at), at, at);
        // A tap selects the coin, and its picture is then drawn at alpha 125.
        assertEquals(1, pages.mapSelectedCoins.size());
        // the selected coin's picture is dimmed
        assertEquals(125, ((ImageView) grid.getChildAt(at).findViewById(R.id.imgMoneta)).getImageAlpha());
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(at), at, at);
        // The long click opens a popup, and the first entry of its content is the coin's label.
        ViewGroup menu = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals("1 euro", ((TextView) menu.getChildAt(0)).getText().toString());

        pages.chkMove.performClick();
        grid.performItemClick(grid.getChildAt(empty), empty, empty);
        TestCollection.settle();
        // For example, if the coin shows at index 1, empty is 0, so the moved coin gets lotCode 0
        // / 2 + 1 = 1 and spaceCode 2. If it shows at 0, empty is 1 and spaceCode is 1.
        assertEquals(empty / 2 + 1, coin.lotCode);
        assertEquals(empty == 0 ? 2 : 1, coin.spaceCode);
    }

    @Test
    public void aCoinMovedOntoAnEmptyPlaceShowsThereAndNoOtherCoinsPlaceIsTaken() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        // One row of three places, with the coin at place 2, another coin at 3, and one place
        // free.
        book.pages = Arrays.asList(new BookPage("", 1, 3));
        Row coin = italy.rows.get(0);
        coin.parseCode(book.id + " 1 1 2");
        Row other = new Row(italy);
        other.parseCode(book.id + " 1 1 3");
        italy.rows.add(other);
        MascheraPagina pages = firstPage(book);
        GridView grid = grid(pages);
        // The three indexes are 0, 1 and 2 and sum to 3, so empty is the index the two coins
        // leave. For example, at 1 and otherAt 2 give empty 0.
        int at = indexOf(grid, coin), otherAt = indexOf(grid, other), empty = 3 - at - otherAt;

        grid.performItemClick(grid.getChildAt(at), at, at);
        pages.chkMove.performClick();
        grid.performItemClick(grid.getChildAt(empty), empty, empty);
        TestCollection.settle();
        // The check reads a freshly built page screen, not the grid that was tapped.
        GridView reopened = grid(firstPage(book));
        assertSame(coin, reopened.getItemAtPosition(empty));
        assertSame(other, reopened.getItemAtPosition(otherAt));
    }

    @Test
    public void pageCellsShowTheFieldsThatThePageSettingsLayoutsChoose() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        book.pages = Arrays.asList(new BookPage("", 1, 1));
        italy.rows.get(0).parseCode(book.id + " 1 1 1");
        // savedVerso starts false; the cells are read once in this state and once after chkVerso
        // is clicked.
        ViewUtils.savedVerso = false;
        MascheraPagina pages = firstPage(book);
        // the page settings: the rear layout's first field (the value) tapped off the shown list, saved
        pages.findViewById(R.id.btnConfigThumb).performClick();
        // The settings dialog is started for a result, and the test builds it from that intent to
        // act on it directly.
        ShadowActivity.IntentForResult started = shadowOf(pages).getNextStartedActivityForResult();
        MascheraDialogConfigPage settings = Robolectric.buildActivity(MascheraDialogConfigPage.class, started.intent).setup().get();
        ((DragSortListView) settings.findViewById(R.id.listRemoveR)).removeListener.remove(0);
        settings.saveButton.performClick();
        TestCollection.settle();

        pages = firstPage(book);
        // Photos are on when a page opens, so this click switches the cells to text.
        pages.chkFoto.performClick();
        TestCollection.settle();
        String rear = ((TextView) grid(pages).getChildAt(0)).getText().toString();
        // The cell shows some text, but not the coin's value, which was removed from this layout.
        assertTrue(rear, rear.length() > 0 && !rear.contains("euro"));
        pages.chkVerso.performClick();
        TestCollection.settle();
        // the front layout: country, value, ...
        assertTrue(((TextView) grid(pages).getChildAt(0)).getText().toString().startsWith("Italy\n1 euro\n"));
    }

    @Test
    public void aStoredPageSettingOfOnlyTheFontSizeOpensThePageSettingsWithTheFirstPictureType() throws Exception {
        // Only a font size is stored for the portrait setting.
        AppConfig.putConfig("THUMBNAILS_PORTRAIT", "18");
        Volume book = AppConfig.subcollections.get(0);
        book.pages = Arrays.asList(new BookPage("", 1, 1));
        MascheraPagina pages = firstPage(book);
        pages.findViewById(R.id.btnConfigThumb).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pages).getNextStartedActivityForResult();
        MascheraDialogConfigPage settings = Robolectric.buildActivity(MascheraDialogConfigPage.class, started.intent).setup().get();
        assertEquals(18, settings.fontPortraitBar.getProgress());
        // With no picture type stored, the picture type spinner is on its first entry.
        assertEquals(0, ((Spinner) settings.findViewById(R.id.cboPagePictureP)).getSelectedItemPosition());
    }

    @Test
    public void thePositionDialogAndThe3DPageShowEachCoinWhereThePageShowsIt() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        // Two rows of three places. The coins fill the first row, so index 3, the second row's
        // first cell, stays free.
        book.pages = Arrays.asList(new BookPage("", 2, 3));
        for (int column = 1; column <= 3; column++) {
            Row coin = column == 1 ? italy.rows.get(0) : new Row(italy);
            coin.parseCode(book.id + " 1 1 " + column);
            if (column > 1) italy.rows.add(coin);
        }
        MascheraPagina pages = firstPage(book);
        GridView page = grid(pages);
        // Opening the 3D view fills MascheraPagina3D.sharedRenderer, which the loop below reads.
        pages.findViewById(R.id.btn3D).performClick();
        TestCollection.settle();
        // the insert screen's place field, for a new coin
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        insert.findViewById(R.id.btnNewMoneta).performClick();
        insert.findViewById(R.id.btnPosizione).performClick();
        ShadowActivity.IntentForResult started = shadowOf(insert).getNextStartedActivityForResult();
        MascheraDialogPosizione dialog = Robolectric.buildActivity(MascheraDialogPosizione.class, started.intent).setup().get();
        // Each coin must sit at the same index in the page grid and in the position dialog. In the
        // 3D scene it must sit at row at / 3 and column at % 3, so index 4 maps to cells[1][1].
        for (Row coin : italy.rows) {
            int at = indexOf(page, coin);
            assertEquals(at, indexOf(dialog.grid, coin));
            assertSame(coin, MascheraPagina3D.sharedRenderer.scenes.get(0).cells[at / 3][at % 3]);
        }

        // the free place in the second line's first cell
        dialog.grid.performItemClick(null, 3, 0);
        // The dialog's result is delivered to the insert screen as the answer to its request.
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        insert.nameField.setText("2 euro");
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        TestCollection.settle();
        // The saved new coin appears on the page in the chosen free place, index 3.
        assertEquals(3, indexOf(grid(firstPage(book)), insert.coin));
    }

    /**
     * Finds the coin by identity, scanning down from the last position. The coin must be in the
     * grid, since the loop stops only on a match.
     */
    private static int indexOf(GridView grid, Row coin) {
        int at = grid.getAdapter().getCount();
        while (grid.getItemAtPosition(--at) != coin) ;
        return at;
    }
}
