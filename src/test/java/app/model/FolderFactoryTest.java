/*
 * Checks which collection FolderFactory.current returns. After two creates it is the most recent
 * one, and select makes the first current. Once the selected collection is deleted from the
 * collection table, current falls back to the one that remains.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.catalog.CatalogRepository;
import model.Collection;

@RunWith(RobolectricTestRunner.class)
public class FolderFactoryTest {

    @Test
    public void theCollectionInUseIsTheLastSelectedElseTheFirst() {
        CatalogRepository.instance = new CatalogRepository(RuntimeEnvironment.getApplication());
        Collection first = FolderFactory.create("First");
        Collection second = FolderFactory.create("Second");
        assertEquals("Second", FolderFactory.current().name);
        FolderFactory.select(first);
        assertEquals("First", FolderFactory.current().name);

        CatalogRepository.instance.collectionDao().delete(first.id);
        assertEquals(second.id, FolderFactory.current().id);
    }
}
