/*
 * Crops and rotates the image held in the static pendingImage, which the caller must set before
 * starting this screen. onCreate reads the aspect ratio and fixed-aspect flag from the extras and
 * decodes the bytes with Glide into the CropImageView; without extras the screen closes at once.
 * Save writes the cropped bitmap as a quality-100 JPEG to ViewUtils.cacheDir + ".jpg" and returns
 * RESULT_OK with an empty intent, while discard and the home action return RESULT_CANCELED. The
 * four rotate buttons pass -90, 90, -1 or 1 to ImageLoader.rotate and keep the screen open.
 */
package it.dv.pocket.engine.gui.maschere;

import images.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.actions.ViewUtils;

import com.isseiaoki.simplecropview.CropImageView;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.Glide;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.io.FileOutputStream;
import java.io.OutputStream;

import it.dv.pocket.engine.gui.actionbar.HomeAction;

/**
 * Maschera per ritagliare e ruotare un'immagine
 */
public class MascheraCropImage extends Activity implements View.OnClickListener {

    /**
     * Image bytes set from outside before launch; when null nothing is loaded, but the buttons are
     * still wired.
     */
    public static byte[] pendingImage;
    public CropImageView cropView;
    /**
     * Crop ratio from the extras; 0 when the key is missing or its value is not an Integer.
     */
    public int aspectX;
    public int aspectY;
    /**
     * Values written to and read from the instance state under the aspectX and aspectY keys; they
     * start at 10 and are separate from aspectX and aspectY.
     */
    public int savedAspectX = 10;
    public int savedAspectY = 10;
    /**
     * True keeps the custom ratio; false switches the crop view to free mode once the image has
     * loaded.
     */
    public boolean fixedAspect = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image_activity);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getTitle().toString());
        // The home action cancels, raises ViewUtils.homeClicked and closes this screen.
        actionBar.setHomeAction(new HomeAction() {

            @Override
            public void onHomeClick(View view) {
                MascheraCropImage.this.setResult(RESULT_CANCELED, new Intent());
                ViewUtils.homeClicked = true;
                MascheraCropImage.this.finish();
            }

            @Override
            public int getIconRes() {
                return R.drawable.ics_tool_home;
            }

            @Override
            public int getTitleRes() {
                return R.string.home;
            }
        });
        cropView = (CropImageView) findViewById(R.id.CropImageView);

        Bundle ext = getIntent().getExtras();
        if (ext != null) {
            aspectX = (ext.containsKey("aspectX") && ext.get("aspectX") instanceof Integer) ? ext.getInt("aspectX") : 0;
            aspectY = (ext.containsKey("aspectY") && ext.get("aspectY") instanceof Integer) ? ext.getInt("aspectY") : 0;
            fixedAspect = ext.getBoolean("fixedAspect", true);

            if (pendingImage != null) {
                // Decoding is asynchronous, so the ratio and crop mode are applied in
                // onResourceReady after the bitmap is set.
                Glide.with(this).asBitmap().load(pendingImage).into(new CustomTarget() {

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // If decoding fails the screen closes without setting a result.
                        finish();
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        Bitmap bmp = (Bitmap) resource;
                        cropView.setImageBitmap(bmp);
                        cropView.setCustomRatio(aspectX, aspectY);

                        // Free mode replaces the custom ratio set just above.
                        if (!fixedAspect) {
                            cropView.setCropMode(CropImageView.CropMode.FREE);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholderDrawable) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }

            // Initialize event handlers
            findViewById(R.id.discard).setOnClickListener(this);
            findViewById(R.id.save).setOnClickListener(this);
            findViewById(R.id.rotateLeft).setOnClickListener(this);
            findViewById(R.id.rotateRight).setOnClickListener(this);
            findViewById(R.id.rotateSmallLeft).setOnClickListener(this);
            findViewById(R.id.rotateSmallRight).setOnClickListener(this);

        } else {
            // Without extras there is nothing to set up, so the screen closes immediately.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Crop and set the result

        if (v.getId() == R.id.discard) {
            // After setting the result, discard falls through to the finish() at the end of the
            // method.
            setResult(RESULT_CANCELED);

        } else if (v.getId() == R.id.save) {
            try {
                Bitmap croppedImage = cropView.getCroppedBitmap();
                // The output path is the same on every save, so each save overwrites the file the
                // caller reads.
                OutputStream out = new FileOutputStream(ViewUtils.cacheDir + ".jpg");
                try {
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    // The finally block closes the stream even when compress throws.
                    out.close();
                }
                // A successful save returns early after finishing.
                setResult(RESULT_OK, new Intent());
                finish();
                return;

            } catch (Throwable e) {
                // A failed save is only logged and then reaches the final finish() with no result
                // set.
                ViewUtils.logError("Error in saving at MascheraCropImage", e);
            }

        } else if (v.getId() == R.id.rotateLeft) {
            // Rotations return early so the user can keep editing.
            ImageLoader.rotate(this, cropView, -90);
            return;

        } else if (v.getId() == R.id.rotateRight) {
            ImageLoader.rotate(this, cropView, 90);
            return;

        } else if (v.getId() == R.id.rotateSmallLeft) {
            ImageLoader.rotate(this, cropView, -1);
            return;

        } else if (v.getId() == R.id.rotateSmallRight) {
            ImageLoader.rotate(this, cropView, 1);
            return;

        } else {
            // Clicks from any other view are ignored.
            return;
        }

        // Reached only after a discard or a failed save.
        finish();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt and getBoolean return 0 and false when a key is missing.
        savedAspectX = savedInstanceState.getInt("aspectX");
        savedAspectY = savedInstanceState.getInt("aspectY");
        fixedAspect = savedInstanceState.getBoolean("fixedAspect");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("aspectX", savedAspectX);
        outState.putInt("aspectY", savedAspectY);
        outState.putBoolean("fixedAspect", fixedAspect);
    }
}
