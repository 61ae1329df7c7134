package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.OpenCollection;
import app.catalog.CatalogRepository;
import app.coin.insert.CreateCollectionListener;
import app.host.AppGlobals;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CollectionTableTest {

    @Test
    public void aNewCollectionIsListedOnceAndATakenNameIsRefused() throws Exception {
        OpenCollection.open();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        TableLayout table = (TableLayout) config.findViewById(R.id.tblConfCollezioni);
        int rows = table.getChildCount();
        MyEditText name = new MyEditText(config);
        name.setText("Euro");

        new CreateCollectionListener(config.collectionsPanel, name).onClick(null, DialogInterface.BUTTON_POSITIVE);
        OpenCollection.drain();
        assertNotNull(CatalogRepository.instance.collections().find("Euro"));
        assertEquals(rows + 1, table.getChildCount());
        int collections = AppGlobals.collectionList.size();

        new CreateCollectionListener(config.collectionsPanel, name).onClick(null, DialogInterface.BUTTON_POSITIVE);
        OpenCollection.drain();
        assertEquals(collections, CatalogRepository.instance.collections().all().size());
        assertEquals(rows + 1, table.getChildCount());
    }
}
