/*
 * Robolectric tests that drive the coin picture screens end to end: the insert screen, the
 * acquisition screen with its camera, pick and crop steps, the extra pictures screen, the photo
 * screen and the sketch screen. Android never runs a started activity here, so each step pops the
 * intent a screen started from its shadow, builds the target activity from it, and hands the
 * target's result code and intent back with receiveResult. Every test starts with
 * TestCollection.open to rebuild the in-memory collection. TestCollection.settle follows each
 * action whose work goes to the shared executor, so the database and views are final before the
 * asserts read them.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.host.JoinFixture;
import app.image.BitmapCodec;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.PathSegment;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyFingerView;
import app.model.CoinUpdater;

/**
 * Pictures reach a coin from the insert screen's photo button and its extra pictures screen, and
 * show in the photo screen; a sketch over a coin's picture is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class PhotoScreensTest {

    /** A picture file made for the try. */
    static void picture(File file) throws IOException {
        // The bitmap is 200 by 100 and compressed as JPEG at quality 90; try-with-resources closes
        // the stream, so the file is complete before any screen reads it.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The crop screen the acquisition screen started: the whole picture is kept and handed back. */
    static void crop(MascheraAcquisizioneFoto photo) throws InterruptedException {
        // The crop screen's intent is kept so the same intent can go back in receiveResult, which
        // lets the acquisition screen match the result to its request.
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        MascheraCropImage screen = Robolectric.buildActivity(MascheraCropImage.class, crop).setup().get();
        // The crop view fills its bitmap after posted work, so the loop polls up to 500 times with
        // 10 ms sleeps, about five seconds, idling the main looper each time so posted work can
        // run; if the bitmap never comes, the loop still ends and save is pressed.
        for (int i = 0; i < 500 && screen.cropView.getCroppedBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Save sets the crop screen's result; its code and intent are copied into the acquisition
        // screen by hand, as Android would do when the crop screen finishes.
        screen.findViewById(R.id.save).performClick();
        shadowOf(photo).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aCameraPictureAndAPickedOneAreCroppedStoredWithTheCoinAndShown() throws Exception {
        TestCollection.open();
        ViewUtils.getStorageDir();
        TestCollection.country("Italy", "IT");
        // The package manager is told that a camera is present, so the front button takes the
        // camera path that this test follows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        insert.findViewById(R.id.btnNewMoneta).performClick();
        insert.nameField.setText("2 Euro");
        insert.codeField.setText("1 1 1 1");
        insert.findViewById(R.id.btnFoto).performClick();
        // The photo screen's start is kept because its intent must go back to the insert screen
        // with the photo screen's result after btnSalva.
        ShadowActivity.IntentForResult photoStart = shadowOf(insert).getNextStartedActivityForResult();
        MascheraAcquisizioneFoto photo = Robolectric.buildActivity(MascheraAcquisizioneFoto.class, photoStart.intent).setup().get();

        // the front from the camera, which writes the file the screen names
        photo.findViewById(R.id.btnCameraFronte).performClick();
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The camera intent carries the output Uri in EXTRA_OUTPUT; the assert shows it names
        // tempPhotoPath plus ".jpg", and picture then writes that file, as a camera app would.
        File shot = new File(ViewUtils.tempPhotoPath + ".jpg");
        assertEquals(shot.getName(), ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        picture(shot);
        // The camera result has no data intent, so the screen has only the file it named to read.
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        crop(photo);
        // the back from a picked file
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "back.jpg");
        picture(picked);
        photo.findViewById(R.id.btnBrowseRetro).performClick();
        // A picked file comes back as a file Uri in the result intent's data, unlike the camera,
        // which returns none.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(photo);

        photo.findViewById(R.id.btnSalva).performClick();
        // The insert screen gets the photo screen's result through the intent it started, so both
        // cropped sides reach the coin before it is saved.
        shadowOf(insert).receiveResult(photoStart.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        // The save runs on the shared executor; without settle the rowDao query below could find
        // no row.
        TestCollection.settle();

        // Folder code "IT" is the country made above, so exactly one row means the save stored one
        // new coin.
        List<Row> stored = AppDatabase.instance.rowDao().findByFolder("IT");
        assertEquals(1, stored.size());
        MascheraFoto.start(insert, stored.get(0), false, null, null);
        // MascheraFoto.start launches from the insert screen, so the shown photo is built from the
        // stored row and not from the insert screen's memory.
        Bitmap shown = Robolectric.buildActivity(MascheraFoto.class, shadowOf(insert).getNextStartedActivity()).setup().get().photo;
        // both sides, side by side
        assertNotNull(stored.get(0).startId);
        // A width of twice the height is how the two stored sides show up in the single bitmap.
        assertEquals(2 * shown.getHeight(), shown.getWidth());
    }

    @Test
    public void twoExtraPicturesAreShownByThePhotoScreen() throws Exception {
        TestCollection.open();
        Row coin = TestCollection.country("Italy", "IT", "1 Euro").items.get(0);
        // The coin reaches the extra pictures screen as the "moneta" extra, the way the screen
        // reads it.
        MascheraFotoAggiuntive extras = Robolectric.buildActivity(MascheraFotoAggiuntive.class, new Intent().putExtra("moneta", coin)).setup().get();
        TestCollection.settle();
        // Three adds are tried with the middle one cancelled; the later count of 2 holds only if a
        // cancelled result adds nothing.
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            extras.findViewById(R.id.btnAdd).performClick();
            Intent add = shadowOf(extras).getNextStartedActivityForResult().intent;
            // The add button asks for a picture with "forExtra" set to "EXTRA", the request the
            // extra pictures screen makes.
            assertEquals("EXTRA", add.getStringExtra("forExtra"));
            byte[] jpeg = BitmapCodec.encode(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
            // The picture comes back as JPEG bytes under "foto", 60 by 40, standing in for what
            // the acquisition screen returns.
            shadowOf(extras).receiveResult(add, result, new Intent().putExtra("foto", jpeg));
            TestCollection.settle();
        }
        assertEquals(2, extras.photoAdapter.photos.size());
        for (int i = 0; i < 2; i++) {
            // onItemClick selects picture i; the viewer's parentId matching that picture's id
            // shows btnFoto opens the selected picture and not the first one.
            extras.onItemClick(null, i);
            extras.findViewById(R.id.btnFoto).performClick();
            MascheraFoto viewer = Robolectric.buildActivity(MascheraFoto.class, shadowOf(extras).getNextStartedActivity()).setup().get();
            assertEquals((Long) extras.photoAdapter.photos.get(i).id, viewer.parentId);
            assertNotNull(viewer.photo);
        }
    }

    @Test
    public void deletingAnExtraPictureLeavesTheCoinsOwnPicture() throws Exception {
        TestCollection.open();
        Row coin = TestCollection.country("Italy", "IT", "1 Euro").items.get(0);
        // The coin gets its own picture first; the false flag is the one used for collection coins
        // here, while wanted coins pass true.
        BitmapCodec.save(coin, BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), false);
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        TestCollection.settle();
        insert.findViewById(R.id.btnMenuCoin).performClick();
        // Position 2 of the coin menu opens the extra pictures screen, as the next started
        // activity built below shows.
        JoinFixture.tapMenu(2);
        MascheraFotoAggiuntive extras = Robolectric.buildActivity(MascheraFotoAggiuntive.class, shadowOf(insert).getNextStartedActivity()).setup().get();
        TestCollection.settle();
        for (int i = 0; i < 2; i++) {
            extras.findViewById(R.id.btnAdd).performClick();
            byte[] jpeg = BitmapCodec.encode(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
            shadowOf(extras).receiveResult(shadowOf(extras).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("foto", jpeg));
            TestCollection.settle();
        }
        assertEquals(2, extras.photoAdapter.photos.size());
        extras.onItemClick(null, 0);
        extras.findViewById(R.id.btnDelete).performClick();
        // Delete asks for confirmation; the latest dialog's positive button confirms, and settle
        // lets the deletion finish before the count.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestCollection.settle();
        assertEquals(1, extras.photoAdapter.photos.size());

        insert.findViewById(R.id.btnMenuCoin).performClick();
        // Position 1 of the coin menu opens the photo screen; a non-null photo there shows the
        // deletion left the coin's own picture.
        JoinFixture.tapMenu(1);
        assertNotNull(Robolectric.buildActivity(MascheraFoto.class, shadowOf(insert).getNextStartedActivity()).setup().get().photo);
    }

    @Test
    public void compareOpensThePickingScreenOnTheCoinsCountry() throws Exception {
        TestCollection.open();
        // France is stored first and holds "1 Franc", so "1 Euro" in the spinner shows the picker
        // followed the coin's own country.
        TestCollection.country("France", "FR", "1 Franc");
        Row coin = TestCollection.country("Italy", "IT", "1 Euro").items.get(0);
        BitmapCodec.save(coin, BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), false);
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        MascheraFoto.start(insert, coin, false, null, null);
        MascheraFoto photo = Robolectric.buildActivity(MascheraFoto.class, shadowOf(insert).getNextStartedActivity()).setup().get();

        // Compare starts the picking screen for a result; its intent is what MascheraCopyFrom is
        // built from.
        photo.findViewById(R.id.btnConfronta).performClick();
        Intent compare = shadowOf(photo).getNextStartedActivityForResult().intent;
        MascheraCopyFrom pick = Robolectric.buildActivity(MascheraCopyFrom.class, compare).setup().get();
        assertEquals("1 Euro", ((Row) pick.coinSpinner.getSelectedItem()).label);
    }

    /** The sketch screen from opened last, its sketch loaded. */
    static MascheraAppuntiGrafici opened(Activity from) throws InterruptedException {
        Intent started = shadowOf(from).getNextStartedActivity();
        // The class name is checked first so a wrong menu position fails here, not as a cast or
        // null error further on.
        assertEquals(MascheraAppuntiGrafici.class.getName(), started.getComponent().getClassName());
        // The lifecycle is stepped by hand instead of with setup(), so settle can run between
        // create and start.
        ActivityController<MascheraAppuntiGrafici> screen = Robolectric.buildActivity(MascheraAppuntiGrafici.class, started).create();
        // the coin's picture is read before the screen is first laid out
        TestCollection.settle();
        return screen.start().postCreate(null).resume().visible().get();
    }

    /** The sketch screen as the wanted coin's quick actions open it, its sketch loaded. */
    static MascheraAppuntiGrafici sketch(MascheraWantedListSlideShow slides) throws InterruptedException {
        // A long click on gallery position 0, with the country label as its view, opens the quick
        // actions; position 4 is the sketch.
        slides.onGalleryItemLongClick(null, slides.findViewById(R.id.lblNazione), 0);
        JoinFixture.tapMenu(4);
        return opened(slides);
    }

    /** The sketch screen as the coin menu of the insert screen opens it, its sketch loaded. */
    static MascheraAppuntiGrafici sketch(MascheraInserimento insert) throws InterruptedException {
        insert.findViewById(R.id.btnMenuCoin).performClick();
        // In the insert screen's coin menu the sketch is position 3.
        JoinFixture.tapMenu(3);
        return opened(insert);
    }

    static void touch(MyFingerView view, int action, float x, float y) {
        // Down time and event time are the same and metaState is 0; the event goes straight to
        // onTouchEvent, skipping view dispatch.
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void aSketchOnAWantedCoinWithAPictureIsStoredAndShownAgain() throws Exception {
        TestCollection.open();
        DefaultRow wanted = new DefaultRow(TestCollection.country("Italy", "IT"));
        wanted.label = "1 Euro";
        // Passing true stores the row as a wanted coin; the later wanted.id > 0 check shows that
        // this call gives it an id.
        CoinUpdater.update(wanted, true);
        BitmapCodec.save(wanted, BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)), true);
        // The wanted list is reloaded from the database so the slideshow sees the coin just
        // stored.
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
        // These static fields can still hold a list from an earlier test; clearing them makes the
        // slideshow build its list from wantedItems.
        MascheraWantedList.searchCriteria = null;
        MascheraWantedList.wantedList = null;
        MascheraWantedListSlideShow slides = Robolectric.buildActivity(MascheraWantedListSlideShow.class).setup().get();
        TestCollection.settle();

        MascheraAppuntiGrafici screen = sketch(slides);
        // A background bitmap shows the sketch screen loaded the wanted coin's picture before it
        // was laid out.
        assertNotNull(screen.fingerView.backgroundBitmap);
        touch(screen.fingerView, MotionEvent.ACTION_DOWN, 10, 20);
        touch(screen.fingerView, MotionEvent.ACTION_MOVE, 40, 60);
        touch(screen.fingerView, MotionEvent.ACTION_UP, 40, 60);
        // The list is kept so its size and points can be checked against the reopened sketch; the
        // later reads of items 1 and 2 need at least three commands.
        List<PathSegment> drawn = screen.fingerView.commands;
        screen.commitButton.performClick();
        TestCollection.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(wanted.id > 0);
        // The sketch is stored under the wanted coin's id made negative, which keeps it apart from
        // the collection coin with the same positive id.
        assertEquals(-wanted.id, screen.notesData.coinId);

        MascheraAppuntiGrafici again = sketch(slides);
        assertEquals(drawn.size(), again.fingerView.commands.size());
        // Points are compared within 0.01, so the stored coordinates only have to come back close
        // to what was drawn.
        assertEquals(drawn.get(1).coords[0], again.fingerView.commands.get(1).coords[0], 0.01f);
        assertEquals(drawn.get(2).coords[3], again.fingerView.commands.get(2).coords[3], 0.01f);
        // Commit is disabled on the reopened sketch, since nothing has been drawn since it was
        // loaded.
        assertFalse(again.commitButton.isEnabled());
    }

    /** Draws lines on the sketch, one a stroke, and commits it; the paths it holds. */
    static int draw(MascheraAppuntiGrafici screen, int strokes) throws InterruptedException {
        for (int i = 0; i < strokes; i++) {
            // Each stroke is 10 pixels lower than the one before, so stroke 0 runs from (10, 20)
            // to (40, 60) and stroke 1 from (10, 30) to (40, 70).
            touch(screen.fingerView, MotionEvent.ACTION_DOWN, 10, 20 + 10 * i);
            touch(screen.fingerView, MotionEvent.ACTION_MOVE, 40, 60 + 10 * i);
            touch(screen.fingerView, MotionEvent.ACTION_UP, 40, 60 + 10 * i);
        }
        screen.commitButton.performClick();
        TestCollection.settle();
        // The result is the number of stored commands, which can differ from the number of
        // strokes.
        return screen.fingerView.commands.size();
    }

    @Test
    public void aWantedCoinAndTheCollectionCoinWithTheSameNumberKeepTheirOwnSketch() throws Exception {
        TestCollection.open();
        Folder italy = TestCollection.country("Italy", "IT", "1 Euro");
        byte[] jpeg = BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        BitmapCodec.save(italy.items.get(0), jpeg, false);
        DefaultRow wanted = new DefaultRow(italy);
        wanted.label = "1 Euro";
        CoinUpdater.update(wanted, true);
        BitmapCodec.save(wanted, jpeg, true);
        // Both coins carry the same timestamp, so a sketch keyed by that value alone would be
        // shared between them.
        assertEquals(italy.items.get(0).timestamp, wanted.timestamp);
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
        MascheraWantedList.searchCriteria = null;
        MascheraWantedList.wantedList = null;
        MascheraWantedListSlideShow slides = Robolectric.buildActivity(MascheraWantedListSlideShow.class).setup().get();
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        TestCollection.settle();

        // One stroke on the collection coin and two on the wanted coin give different command
        // counts; each reopened sketch matching its own count shows neither overwrote the other.
        int coinPaths = draw(sketch(insert), 1);
        int wantedPaths = draw(sketch(slides), 2);
        assertEquals(coinPaths, sketch(insert).fingerView.commands.size());
        assertEquals(wantedPaths, sketch(slides).fingerView.commands.size());
    }

    @Test
    public void aNewCoinInADeletedCoinsPlaceOpensAnEmptySketch() throws Exception {
        TestCollection.open();
        Row coin = TestCollection.country("Italy", "IT", "1 Euro").items.get(0);
        byte[] jpeg = BitmapCodec.encode(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        BitmapCodec.save(coin, jpeg, false);
        MascheraInserimento insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        TestCollection.settle();
        draw(sketch(insert), 1);
        // the coin menu's delete, confirmed
        insert.findViewById(R.id.btnMenuCoin).performClick();
        // Position 5 of the coin menu deletes the coin after the dialog is confirmed; its sketch
        // was stored just before.
        JoinFixture.tapMenu(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestCollection.settle();

        insert.findViewById(R.id.btnNewMoneta).performClick();
        insert.nameField.setText("2 Euro");
        insert.findViewById(R.id.btnSaveMoneta).performClick();
        TestCollection.settle();
        // The new coin takes the deleted coin's id, so an empty sketch on it shows the old sketch
        // is not carried over by id.
        assertEquals(coin.id, insert.coin.id);
        BitmapCodec.save(insert.coin, jpeg, false);
        assertEquals(0, sketch(insert).fingerView.commands.size());
    }
}
