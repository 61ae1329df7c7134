/*
 * Lets the user pick a front image, and in two-sided mode a back image, from the camera, a
 * document picker, a web view or a download screen, shows previews and returns the result to the
 * caller. start hands over the initial image through the static pendingImage. onCreate then picks
 * the mode: two-sided when the screen is not called for extra photos and
 * AppGlobals.collectionCount is 2, and non-editable when it is called for a SET or BOOK extra.
 * Child screens open through pickLauncher or cropLauncher after menuMode or cropMode records the
 * request. Saving writes either a downscaled JPEG with the set id (salva1) or a side-by-side
 * encoded bitmap (salva2), then finishes with RESULT_OK.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.ViewUtils;
import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;
import app.dispatch.ResultHandler;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.image.BitmapCodec;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Maschera per l'acquisizione di un'immagine.
 */
public class MascheraAcquisizioneFoto extends BasicMenuActivity implements View.OnClickListener {
    /**
     * Current front picture: setPreviewImage and the switch button update it, and both save paths
     * read it.
     */
    public Bitmap frontBitmap = null;
    /**
     * Back picture, used only when dualSided is true.
     */
    public Bitmap backBitmap = null;
    public ImageView frontImage;
    public ImageView backImage;
    /**
     * Riferimento all'immagine attualmente in memoria
     */
    public static byte[] pendingImage;
    /**
     * True only outside extra mode when the collection count is 2; it decides whether the back
     * controls appear, whether the incoming image is split and how wide the saved image is.
     */
    public boolean dualSided;
    /**
     * Slot targeted by a browse, web or find request: 1 front, 2 back, 3 find. It stays 3 until
     * one of those buttons is pressed.
     */
    public int sourceIndex = 3;
    /**
     * Set when the caller passed a forExtra value; it turns off dual mode, hides the acquire
     * button and changes the crop aspect and the alert texts.
     */
    public boolean extraMode;
    public int cropMode;
    public String countryCode;
    /**
     * Taken from the EXTRA_ID extra, but only for SET or BOOK extras, and returned unchanged by
     * salva1.
     */
    public Long setId;
    /**
     * False only for SET or BOOK extras; then saving skips the empty-image checks and uses salva1.
     */
    public boolean canEdit;

    public androidx.activity.result.ActivityResultLauncher<Intent> pickLauncher;
    public androidx.activity.result.ActivityResultLauncher<Intent> cropLauncher;

    /**
     * Richiama l'activity per il crop dell'immagine
     *
     * @param data     dati dell'immagine
     * @param cropCase caso di crop dell'immagine
     */
    public final void cropImage(byte[] data, int cropCase, int errorStringId) {
        try {
            // The crop screen takes its image from a static field, not from the intent, so the
            // field is set before the launch.
            MascheraCropImage.pendingImage = data;
            Intent intent = new Intent(this, MascheraCropImage.class);
            // The aspect is fixed only outside extra mode when AppGlobals.pageFlag is set. The
            // ratio is 10:10 when gridFlag is set outside extra mode, otherwise 10:5.
            intent.putExtra("fixedAspect", !extraMode && AppGlobals.pageFlag);
            intent.putExtra("aspectX", 10);
            intent.putExtra("aspectY", !extraMode && AppGlobals.gridFlag ? 10 : 5);
            cropMode = cropCase;
            cropLauncher.launch(intent, null);
        } catch (Throwable t) {
            ViewUtils.logError("Error during CropIntent opening", t);
            ToolTipUtility.showToolTip(this, getString(errorStringId, t.getMessage()), 5000L);
        }
    }

    private void salva1() {
        try {
            // Caps the width at 512 and keeps the aspect ratio using integer maths: 2048x1536
            // becomes 512x384, while images 512 wide or less keep their size.
            int width = frontBitmap.getWidth();
            int height = frontBitmap.getHeight();
            if (width > 512) {
                height = 512 * height / width;
                width = 512;
            }

            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(frontBitmap, new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight()), new Rect(0, 0, width, height), null);

            ByteArrayOutputStream outSream = new ByteArrayOutputStream();

            // The quality defaults to 30; a missing or unparsable JPEG_QUALITY setting leaves it
            // there. Bitmap.compress accepts 0 to 100, and a value outside that range throws into
            // the outer catch.
            int qualita = 30;
            try {
                String sQualita = AppConfig.getConfig("JPEG_QUALITY");
                if (sQualita == null) throw new Exception();
                qualita = Integer.parseInt(sQualita);
            } catch (Exception ignore) {
            }

            newBitmap.compress(Bitmap.CompressFormat.JPEG, qualita, outSream);

            Intent intent = new Intent();
            // Returns the JPEG bytes along with the set id taken from the launching intent.
            intent.putExtra("CONTENT_IMG_FOR_SET", outSream.toByteArray());
            intent.putExtra("EXTRA_ID", setId);
            this.setResult(RESULT_OK, intent);

            this.finish();
        } catch (Throwable t) {
            ViewUtils.logError("Error in MascheraAcquisizioneFoto.salva1", t);
            ToolTipUtility.showToolTip(this, getString(R.string.cannot_save_picture) + ": " + t.toString(), 5000L);
        }
    }


    private void salva2() {
        try {
            int width;
            if (dualSided) {
                // In dual mode both sides share one box with the larger width and the larger
                // height, so the smaller side is stretched to fit.
                width = Math.max(frontBitmap.getWidth(), backBitmap.getWidth());
            } else {
                width = frontBitmap.getWidth();
            }
            int height;
            if (dualSided) {
                height = Math.max(frontBitmap.getHeight(), backBitmap.getHeight());
            } else {
                height = frontBitmap.getHeight();
            }
            // Same 512 cap as salva1, applied to one side: front 800x600 and back 1000x700 give a
            // 1000x700 box, scaled to 512x358, so the saved bitmap is 1024x358.
            if (width > 512) {
                height = 512 * height / width;
                width = 512;
            }

            Bitmap newBitmap = Bitmap.createBitmap((dualSided ? 2 : 1) * width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(frontBitmap, new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight()), new Rect(0, 0, width, height), null);
            if (dualSided) {
                // The back goes into the right half; onCreate splits an incoming image at half its
                // width, so a saved image reloads with each side in its own slot.
                canvas.drawBitmap(backBitmap, new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight()), new Rect(width, 0, 2 * width, height), null);
            }

            Intent intent = new Intent();
            // Unlike salva1, no JPEG quality is applied here; BitmapCodec does the encoding and
            // the result travels under "foto".
            intent.putExtra("foto", BitmapCodec.encode(newBitmap));
            this.setResult(RESULT_OK, intent);

            this.finish();
        } catch (Throwable t) {
            ViewUtils.logError("Error in MascheraAcquisizioneFoto.salva2", t);
            ToolTipUtility.showToolTip(this, getString(R.string.cannot_save_picture) + ": " + t.toString(), 5000L);
        }
    }

    /**
     * Salva l'immagine
     */
    private void salva() {
        // canEdit picks the output: editable screens return the combined image, while SET or BOOK
        // extras return the small JPEG.
        if (canEdit) {
            salva2();
        } else {
            salva1();
        }
    }

    /**
     * GESTIONE DEI CLICK:
     * - salva o annulla l'operazione per l'immagine
     * - utilizza la fotocamera
     * - cerca l'immagine in una cartella
     * - cerca l'immagine su un sito web
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAnnulla) {
            this.finish();
        } else if (v.getId() == R.id.btnSalva) {
            // Non-editable screens save at once; editable ones first require a front image and, in
            // dual mode, a back image, and otherwise show the set alert or the picture alert
            // depending on extraMode.
            if (!canEdit) {
                salva();
            } else {
                if (frontBitmap == null) {
                    ToolTipUtility.showToolTip(this, extraMode ? getText(R.string.alert_empty_set_photo) : getText(R.string.alert_empty_acquired_picture), 5000L);
                } else if (dualSided && backBitmap == null) {
                    ToolTipUtility.showToolTip(this, extraMode ? getText(R.string.alert_empty_set_photo) : getText(R.string.alert_empty_acquired_picture), 5000L);
                } else {
                    salva();
                }
            }
        } else if (v.getId() == R.id.btnSwitchImage) {
            // Swaps both the bitmaps and their previews; this listener is attached only in dual
            // mode.
            Bitmap tmp = frontBitmap;
            frontBitmap = backBitmap;
            frontImage.setImageBitmap(frontBitmap);
            backBitmap = tmp;
            backImage.setImageBitmap(backBitmap);
        } else if (v.getId() == R.id.btnCameraFronte || v.getId() == R.id.btnCameraRetro) {
            try {
                // Without a camera the click does nothing.
                if (ViewUtils.hasCamera(this)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    // From API 23 on, the camera receives a FileProvider content URI under the
                    // package's ".provider" authority; earlier versions get a plain file URI. Both
                    // point at tempPhotoPath with ".jpg" appended, where the camera writes its
                    // picture.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        String authority = AppGlobals.packageName + ".provider";
                        File file = new File(ViewUtils.tempPhotoPath + ".jpg");
                        uri = FileProvider.getUriForFile(this, authority, file);
                    } else {
                        uri = Uri.fromFile(new File(ViewUtils.tempPhotoPath + ".jpg"));
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // 601 marks a front capture and 602 a back capture; the camera path leaves
                    // sourceIndex unchanged.
                    menuMode = (v.getId() == R.id.btnCameraFronte ? 601 : 602);
                    pickLauncher.launch(intent, null);
                }
            } catch (Throwable t) {
                ViewUtils.logError("Error in MascheraAcquisizioneFoto.btnCameraFronte/Retro", t);
                // Any error, such as no app handling the capture intent, shows the camera alert
                // for 10 seconds.
                ToolTipUtility.showToolTip(this, getText(R.string.camera_not_available), 10000L);
            }
        } else if (v.getId() == R.id.btnBrowseFronte || v.getId() == R.id.btnBrowseRetro || v.getId() == R.id.btnFind) {
            // Front browse sets 1, back browse 2 and find 3; all three share menuMode 305 and a
            // JPEG-only openable picker.
            sourceIndex = v.getId() == R.id.btnBrowseFronte ? 1 : (v.getId() == R.id.btnBrowseRetro ? 2 : 3);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            menuMode = 305;
            pickLauncher.launch(intent, null);
        } else if (v.getId() == R.id.btnWebFronte || v.getId() == R.id.btnWebRetro) {
            sourceIndex = v.getId() == R.id.btnWebFronte ? 1 : 2;
            Intent intent = new Intent(this, MascheraFotoByWebview.class);
            // The web screen receives the country code read in onCreate; menuMode 307 tags the
            // request.
            intent.putExtra("siglaNazione", countryCode);
            menuMode = 307;
            pickLauncher.launch(intent, null);
        } else if (v.getId() == R.id.btnAcquire) {
            // The download screen opens on the item matching countryCode in the application's list
            // and reuses pickLauncher.
            MascheraDownload.launchDownloadScreen(this, pickLauncher, R.string.help_download_picture, CollectionUtils.findCountry(countryCode, AppGlobals.application.items));
        }
    }

    /**
     * Evento di creazione della maschera
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because it loads the layout that every findViewById below depends on.
        super.initActivity(savedInstanceState, R.string.help_acquire_picture, R.layout.maschera_acquisizione_foto, true);

        findViewById(R.id.btnSalva).setOnClickListener(this);
        findViewById(R.id.btnAnnulla).setOnClickListener(this);
        findViewById(R.id.btnCameraFronte).setOnClickListener(this);
        findViewById(R.id.btnBrowseFronte).setOnClickListener(this);
        findViewById(R.id.btnWebFronte).setOnClickListener(this);
        findViewById(R.id.btnAcquire).setOnClickListener(this);
        frontImage = findViewById(R.id.imgFotoFronte);
        backImage = findViewById(R.id.imgFotoRetro);
        Bundle extras = this.getIntent().getExtras();
        String forExtra = extras != null ? extras.getString("forExtra") : null;
        // Any non-null forExtra turns on extra mode, and extra mode always forces single-sided.
        extraMode = forExtra != null;
        if (extraMode) { //se vengo chiamato da dove raccolgo foto aggiuntive del set
            findViewById(R.id.btnAcquire).setVisibility(View.GONE);
        }
        dualSided = !extraMode && AppGlobals.collectionCount == 2;
        this.canEdit = true;
        //se ho un'immagine la converto in frontBitmap/backBitmap
        Bitmap image = pendingImage != null ? BitmapCodec.decode(pendingImage) : null;
        if (dualSided) {
            findViewById(R.id.btnSwitchImage).setOnClickListener(this);
            findViewById(R.id.btnCameraRetro).setOnClickListener(this);
            findViewById(R.id.btnBrowseRetro).setOnClickListener(this);
            findViewById(R.id.btnWebRetro).setOnClickListener(this);
            findViewById(R.id.btnFind).setOnClickListener(this);
            ((MyButton) findViewById(R.id.btnCameraFronte)).setImageResource(AppGlobals.application.getIconId());
            ((MyButton) findViewById(R.id.btnBrowseFronte)).setImageResource(AppGlobals.application.getColorCount());
            ((MyButton) findViewById(R.id.btnWebFronte)).setImageResource(AppGlobals.application.getTitleId());
            ((MyButton) findViewById(R.id.btnCameraRetro)).setImageResource(AppGlobals.application.getMenuId());
            ((MyButton) findViewById(R.id.btnBrowseRetro)).setImageResource(AppGlobals.application.getLayoutId());
            ((MyButton) findViewById(R.id.btnWebRetro)).setImageResource(AppGlobals.application.getThemeId());
            if (image != null) {
                // The incoming image holds front and back side by side; an odd width loses its
                // last column, so 1001 pixels give two halves 500 wide.
                setPreviewImage(frontImage, Bitmap.createBitmap(image, 0, 0, image.getWidth() / 2, image.getHeight()), true);
                setPreviewImage(backImage, Bitmap.createBitmap(image, image.getWidth() / 2, 0, image.getWidth() / 2, image.getHeight()), false);
            }
        } else {
            // Single-sided mode hides every back-side control, so those controls never get
            // listeners.
            findViewById(R.id.btnSwitchImage).setVisibility(View.GONE);
            findViewById(R.id.btnCameraRetro).setVisibility(View.GONE);
            findViewById(R.id.btnBrowseRetro).setVisibility(View.GONE);
            findViewById(R.id.btnWebRetro).setVisibility(View.GONE);
            findViewById(R.id.btnFind).setVisibility(View.GONE);
            findViewById(R.id.spaceRetro1).setVisibility(View.GONE);
            findViewById(R.id.spaceRetro2).setVisibility(View.GONE);
            findViewById(R.id.spaceRetro3).setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            ((MyButton) findViewById(R.id.btnCameraFronte)).setImageResource(R.drawable.ics_tool_photocamera);
            ((MyButton) findViewById(R.id.btnBrowseFronte)).setImageResource(R.drawable.ics_tool_folder_img);
            ((MyButton) findViewById(R.id.btnWebFronte)).setImageResource(R.drawable.ics_tool_web);
            if (image != null) {
                setPreviewImage(frontImage, image, true);
            }
            if (this.extraMode) {
                try {
                    if (extras != null) {
                        if ("SET".equals(forExtra) || "BOOK".equals(forExtra)) {
                            // Only SET and BOOK extras read the set id and lock editing, keeping
                            // focus on the image with the soft keyboard hidden; other extra values
                            // stay editable.
                            setId = extras.getLong("EXTRA_ID");
                            this.canEdit = false;
                            frontImage.requestFocus();
                            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // countryCode is read in every mode; the web and download buttons use it later.
        if (extras != null) {
            countryCode = extras.getString("siglaNazione");
        }
        // Both launchers are registered during onCreate, as AndroidX requires before the activity
        // starts; pick results go to ResultHandler and crop results to ActionDispatcher.
        pickLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
        cropLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));
    }

    /**
     * Passes the image through the static pendingImage, overwriting any earlier value, and adds
     * each other extra only when it is non-null; the screen opens for a result with request code
     * 101.
     */
    public static void start(BasicMenuActivity callingActivity, androidx.activity.result.ActivityResultLauncher<Intent> launcher, String countryCode, byte[] imageData, String extraImage, Long setId) {
        Bundle extras = new Bundle();
        if (countryCode != null) extras.putString("siglaNazione", countryCode);
        MascheraAcquisizioneFoto.pendingImage = imageData;
        if (extraImage != null) extras.putString("forExtra", extraImage);
        if (setId != null) extras.putLong("EXTRA_ID", setId);
        ActivityLauncher.launchForResult(MascheraAcquisizioneFoto.class, extras, callingActivity, launcher, 101);
    }

    /**
     * Keeps the field and the preview in step, so the image on screen is the one the save paths
     * and the switch button use.
     */
    public final void setPreviewImage(ImageView imgView, Bitmap newBitmap, boolean isFront) {
        imgView.setImageBitmap(null);
        if (isFront) frontBitmap = newBitmap;
        else backBitmap = newBitmap;
        imgView.setImageBitmap(newBitmap);
    }
}
