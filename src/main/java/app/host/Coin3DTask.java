package app.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.actions.CollectionUtils;
import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.dispatch.ActionRunnable;
import app.model.Volume;
import entities.Picture;
import grid.GridLayoutInfo;
import it.dv.pocket.engine.gui.Pagina3DView;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraPagina3D;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

/**
 * Background loading of images and scenes, picked by the constructor: a country's flag, the 3D
 * scene of a volume's pages, and the pictures of the identification screen.
 */
public final class Coin3DTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object view;
    public final int value;

    /**
     * Shows the flag of country code in view: slot 0 is the still flag, 2 the animated one.
     */
    public Coin3DTask(String code, int slot, ImageView view) {
        this.kind = 0;
        this.target = code;
        this.argument = null;
        this.view = view;
        this.value = slot;
    }

    /**
     * Builds the 3D scene of the volume's pages and opens it at page currentPage.
     */
    public Coin3DTask(int currentPage, Volume volume, MascheraPagina activity) {
        this.kind = 1;
        this.target = activity;
        this.argument = volume;
        this.view = null;
        this.value = currentPage;
    }

    /**
     * Loads the picture at position of the adapter into view, sized to the grid cell.
     */
    public Coin3DTask(MascheraIdentificazione.ImageAdapter adapter, int position, ImageView view) {
        this.kind = 2;
        this.target = adapter;
        this.argument = null;
        this.view = view;
        this.value = position;
    }

    /**
     * Fills the picture grid of page position with the catalogue's pictures.
     */
    public Coin3DTask(MascheraIdentificazione.PageAdapter adapter, int position, MascheraIdentificazione.PageViewHolder holder) {
        this.kind = 3;
        this.target = adapter;
        this.argument = null;
        this.view = holder;
        this.value = position;
    }

    @Override
    public void run() {
        final Handler handler = AppGlobals.handlerHolder.handler;
        switch (kind) {
            case 0: {
                final String code = (String) target;
                final Drawable flag = value == 2 ? BaseApplication.gifCache.get(code) : BaseApplication.drawableCache.get(code);
                handler.post(() -> ((ImageView) view).setImageDrawable(flag));
                break;
            }
            case 1: {
                final MascheraPagina activity = (MascheraPagina) target;
                final Volume volume = (Volume) argument;
                List<GridLayoutInfo> scenes = new ArrayList<>();
                // Pages are 1-based; the scene starts at the page being shown. Its columns are
                // laid out as the page screen lays them out.
                for (int page = Math.max(1, value); page <= volume.pages.size(); page++) {
                    scenes.add(CollectionUtils.loadPage(volume.id, page, null, AppGlobals.sortMode, !ViewUtils.isRightToLeft()));
                }
                MascheraPagina3D.sharedRenderer = new Pagina3DView.SceneRenderer(scenes, 1);
                handler.post(new ActionRunnable(volume, activity));
                break;
            }
            case 2: {
                final MascheraIdentificazione.ImageAdapter adapter = (MascheraIdentificazione.ImageAdapter) target;
                final ImageView imageView = (ImageView) view;
                Bitmap bitmap = BitmapFactory.decodeFile(adapter.imagePaths[value]);
                final Bitmap thumbnail = bitmap == null || imageView.getLayoutParams() == null ? bitmap
                        : Bitmap.createScaledBitmap(bitmap, Math.max(1, imageView.getLayoutParams().width),
                                Math.max(1, imageView.getLayoutParams().height), true);
                handler.post(() -> {
                    // A recycled view now showing another position keeps its own picture.
                    Object shown = imageView.getTag(it.dv.pocket.engine.R.id.txtPosizione);
                    if (shown == null || (Integer) shown == value) {
                        imageView.setImageBitmap(thumbnail);
                    }
                });
                break;
            }
            default: {
                final MascheraIdentificazione.PageAdapter adapter = (MascheraIdentificazione.PageAdapter) target;
                final MascheraIdentificazione.PageViewHolder holder = (MascheraIdentificazione.PageViewHolder) view;
                List<Picture> pictures = CatalogRepository.instance.catalogDao().all();
                final String[] paths = new String[pictures.size()];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = ViewUtils.appRootPath + pictures.get(i).fileName;
                }
                handler.post(() -> holder.gridView.setAdapter(
                        ((MascheraIdentificazione) adapter.context).new ImageAdapter(adapter.context, value, paths)));
            }
        }
    }
}
