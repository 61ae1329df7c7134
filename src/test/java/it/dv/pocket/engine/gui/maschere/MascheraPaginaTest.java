package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.model.Volume;
import app.storage.ArrayHelper;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraPaginaTest {

    private Volume album;

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Italy", "IT", "1 euro");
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
}
