/*
 * Decodes one picture into an ImageView. It uses an album's picture when an album is passed,
 * otherwise the coin's extra picture whose path matches, otherwise the coin's own picture. The
 * turn buttons and compare are shown only for a coin's decoded picture, and compare is hidden for
 * wanted coins. Each turn rotates the bitmap in memory, shows it and hands it to UiTask on the
 * executor. Compare opens MascheraCopyFrom through a launcher whose results ResultHandler
 * receives.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;


import app.database.AppDatabase;
import app.dispatch.ActivityLauncher;
import app.dispatch.PostedTask;
import app.dispatch.ResultHandler;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.UiTask;
import app.image.BitmapCodec;
import app.model.Album;
import app.model.ImageEntity;
import app.model.Row;

/**
 * A picture at full size: the coin's picture, one of its extra pictures (by path) or an album's
 * picture. A coin's picture can be turned (UiTask stores it again) and compared with another
 * coin's (MascheraCopyFrom picks it, MascheraCompareFoto shows both).
 */
public class MascheraFoto extends BasicMenuActivity implements View.OnClickListener {

    /** The coin shown; row is the same coin, the owner of the stored picture. */
    public Row coin;
    public Row row;
    /** Id of the extra picture shown, or null for the coin's own picture. */
    public Long parentId;
    /** The coin is in the wanted list, whose pictures are stored apart. */
    public boolean pictureFlag;
    /**
     * Null when nothing was decoded, which hides the edit buttons.
     */
    public Bitmap photo;
    public ImageView imageView;
    public ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Arguments go under "moneta", "wanted", "path" and "album", which onCreate reads back; show
     * and open lead here too.
     */
    public static void start(BasicMenuActivity activity, Row coin, boolean wanted, String path, Album album) {
        Bundle args = new Bundle();
        args.putSerializable("moneta", coin);
        args.putBoolean("wanted", wanted);
        args.putString("path", path);
        args.putSerializable("album", album);
        ActivityLauncher.start(MascheraFoto.class, args, activity);
    }

    public static void show(BasicMenuActivity activity, Row coin, boolean wanted, String path, Album album) {
        start(activity, coin, wanted, path, album);
    }

    public static void open(BasicMenuActivity activity, Row coin, boolean wanted, String path, Album album) {
        start(activity, coin, wanted, path, album);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, -1, R.layout.maschera_foto, false);
        imageView = findViewById(R.id.imgFotoGrande);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        coin = row = (Row) extras.getSerializable("moneta");
        pictureFlag = extras.getBoolean("wanted");
        Album album = (Album) extras.getSerializable("album");
        String path = extras.getString("path");
        // The album wins over a coin and path passed with it, and in that case the edit buttons
        // stay hidden.
        if (album != null) {
            photo = BitmapCodec.decode(album.photo);
        } else if (coin != null && path != null) {
            // The extra pictures stored under the coin's id are searched by path. If several
            // match, the last one is shown; if none does, parentId stays null.
            for (ImageEntity image : AppDatabase.instance.imageDao().getRecordsByParent(coin.id)) {
                if (path.equals(image.path)) {
                    parentId = image.id;
                    photo = BitmapCodec.decode(image.bytes);
                }
            }
        } else if (coin != null) {
            // The coin's own picture is looked up by startId, with the wanted flag choosing the
            // store.
            photo = BitmapCodec.decode(coin.startId, pictureFlag);
        }
        imageView.setImageBitmap(photo);
        // Requiring a decoded photo keeps the rotation from running on a null bitmap.
        boolean editable = coin != null && album == null && photo != null;
        for (int id : new int[]{R.id.btnRuotaSx, R.id.btnRuotaDx})
            findViewById(id).setVisibility(editable ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnConfronta).setVisibility(editable && !pictureFlag ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnRuotaSx).setOnClickListener(this);
        findViewById(R.id.btnRuotaDx).setOnClickListener(this);
        findViewById(R.id.btnConfronta).setOnClickListener(this);
        findViewById(R.id.btnChiudi).setOnClickListener(this);
        // Registered in onCreate, before the activity starts, as the Activity Result API requires.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChiudi) {
            finish();
        } else if (v.getId() == R.id.btnConfronta) {
            // Passes the image path of the coin's folder, or null when the coin has no folder,
            // together with true.
            MascheraCopyFrom.launch(this, resultLauncher, coin.folder == null ? null : coin.folder.imagePath, true);
        } else {
            // A quarter turn, stored at once
            Matrix matrix = new Matrix();
            // Positive degrees turn clockwise, so the right button turns 90 and the left -90. The
            // turned bitmap swaps width and height.
            matrix.postRotate(v.getId() == R.id.btnRuotaDx ? 90 : -90);
            photo = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
            imageView.setImageBitmap(photo);
            AppGlobals.executorHolder.executor.execute(new UiTask(this, photo));
        }
    }

    @Override
    public void onDestroy() {
        // The view lets go of the bitmap before the activity is destroyed.
        imageView.setImageBitmap(null);
        AppGlobals.mainHandler.handler.post(new PostedTask(this));
        super.onDestroy();
    }
}
