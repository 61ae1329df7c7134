/*
 * Robolectric test of the book dialog, started with the extras the settings screen's book panel
 * passes: volume id, a page list wrapped in PageListHolder, book name and type. It simulates a tap
 * on the gallery's add entry, then confirms. The result must return the same volume id, the grown
 * page count and the pages' text form.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.config.PageListHolder;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import model.BookPage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogBookTest {

    /** The extras the book panel of the settings screen hands over (BookConfigPanel). */
    @Test
    public void anAddedPageComesBackWithTheBooksPages() {
        OpenCollection.open();
        ArrayList<BookPage> pages = new ArrayList<>();
        // One page of 2 rows by 3 columns to start with.
        pages.add(new BookPage("", 2, 3));
        Bundle extras = new Bundle();
        extras.putInt("idVolume", 4);
        extras.putSerializable("pagine", new PageListHolder(pages));
        extras.putString("nomeLibro", "Euro");
        extras.putString("tipoLibro", "A");
        MascheraDialogBook book = Robolectric.buildActivity(MascheraDialogBook.class,
                new Intent(RuntimeEnvironment.getApplication(), MascheraDialogBook.class).putExtras(extras)).setup().get();

        // The adapter's onClick is fed a bare view tagged "1", so no gallery item has to be laid
        // out; the page count going from 1 to 2 shows that this tag adds a page.
        View add = new View(book);
        add.setTag("1");
        ((MascheraDialogBook.PageAdapter) book.pagesGallery.getAdapter()).onClick(add);
        book.findViewById(R.id.btnOK).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        Bundle result = shadowOf(book).getResultIntent().getExtras();
        assertEquals(4, result.getInt("idVolume"));
        // One page given plus the one added gives 2.
        assertEquals(2, result.getInt("numPagine"));
        assertEquals("23,55", result.getString("pagineStr"));
    }
}
