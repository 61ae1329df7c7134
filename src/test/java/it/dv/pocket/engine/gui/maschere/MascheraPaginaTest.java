package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import app.storage.ArrayHelper;
import coin.ui.CoinApplication;
import model.BookPage;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraPaginaTest {

    private Volume album;
    private Folder italy;

    @Before
    public void setUp() {
        TestCollection.open();
        italy = TestCollection.country("Italy", "IT", "1 euro");
        album = new Volume();
        album.name = "Euro";
        AppDatabase.instance.volumeDao().insert(album);
        AppConfig.subcollections = ArrayHelper.loadAll();
        ViewUtils.savedVolume = 0;
    }

    @Test
    public void showsTheAlbumCoversThenTheChosenAlbumsPages() throws InterruptedException {
        MascheraPagina covers = Robolectric.buildActivity(MascheraPagina.class).setup().get();
        assertEquals(View.VISIBLE, covers.griglia.getVisibility());
        assertEquals(AppConfig.subcollections.size(), covers.griglia.getAdapter().getCount());

        Intent intent = new Intent().putExtra("volume", AppConfig.subcollections.get(0).id);
        MascheraPagina pages = Robolectric.buildActivity(MascheraPagina.class, intent).setup().get();
        TestCollection.settle();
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

        Intent next = shadowOf(pages).getNextStartedActivity();
        assertEquals(MascheraPagina3D.class.getName(), next.getComponent().getClassName());
        assertNotNull(MascheraPagina3D.sharedRenderer);
        MascheraPagina3D view = Robolectric.buildActivity(MascheraPagina3D.class, next).setup().get();
        assertEquals(AppConfig.subcollections.get(0).name, ((TextView) view.findViewById(R.id.infoCoin)).getText().toString());
    }

    @Test
    public void aPagePrintHoldsTheCoinsOfThePageShown() throws Exception {
        Volume book = AppConfig.subcollections.get(0);
        book.pages = Arrays.asList(new BookPage("", 5, 5), new BookPage("", 5, 5));
        italy.rows.get(0).parseCode(book.id + " 1 1 1");
        Row other = new Row(italy);
        other.label = "2 euro";
        other.parseCode(book.id + " 2 1 1");
        italy.rows.add(other);
        ViewUtils.savedPage = 1;
        MascheraPagina pages = Robolectric.buildActivity(MascheraPagina.class,
                new Intent().putExtra("volume", book.id)).setup().get();
        TestCollection.settle();

        pages.btnPrint.performClick();
        TestCollection.settle();

        Intent viewer = shadowOf(pages).getNextStartedActivity();
        assertEquals(MascheraSchede.class.getName(), viewer.getComponent().getClassName());
        List<String> lines = Files.readAllLines(new File(Uri.parse(viewer.getStringExtra("URI_EXPORTED_FILE")).getPath()).toPath());
        assertEquals(2, lines.size());
        assertEquals("Italy,1 euro", lines.get(1).substring(0, 12));
    }
}
