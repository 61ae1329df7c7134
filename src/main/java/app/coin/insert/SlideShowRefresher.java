/*
 * Shows the slide show's gallery for the current mode and enables its controls. Kind 0 hides the
 * progress bar and re-enables the toolbar. For the mode chosen in modeSpinner it then creates the
 * needed adapter on first use, attaches it, writes the total into txtTotale and shows only the
 * toolbar buttons that mode supports. Mode 4 instead starts a SlideShowTask on the shared
 * executor. Any other kind shows the map gallery with every toolbar button hidden. Adapters are
 * cached in fields of the screen, so later calls reuse them.
 */
package app.coin.insert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.actions.AppConfig;
import app.actions.CoinGalleryAdapter;
import app.actions.CountryGalleryAdapter;
import app.actions.ImageAdapter;
import app.actions.ImageGalleryAdapter;
import app.actions.ViewUtils;
import app.host.AppGlobals;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;


public final class SlideShowRefresher implements Runnable {
    public final int kind;

    public final MascheraSlideShow screen;

    public SlideShowRefresher(MascheraSlideShow slideShow, int i) {
        this.kind = i;
        this.screen = slideShow;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MascheraSlideShow slideShow = this.screen;
                int[] wgrTabConfig = MascheraSlideShow.SLIDE_IDS;
                // 8 is View.GONE.
                slideShow.findViewById(R.id.progressBar).setVisibility(8);
                slideShow.gallery.setVisibility(View.VISIBLE);
                ViewUtils.setChildrenEnabled((ViewGroup) slideShow.findViewById(R.id.toolbar), true);
                // Position 0 shows items, 1 and 2 albums, 3 countries, 4 hands off to a task, and
                // any other position shows the subcollection volumes.
                switch (slideShow.modeSpinner.getSelectedItemPosition()) {
                    case 0:
                        // The adapter is built once per screen; later runs only refresh its mode
                        // and items.
                        if (slideShow.imagesAdapter == null) {
                            slideShow.imagesAdapter = new ImageAdapter<>(slideShow, slideShow.items, ViewUtils.DEFAULT_LAYOUT_PARAMS, false);
                        }
                        ImageAdapter imageAdapter = slideShow.imagesAdapter;
                        // displayMode is set before attaching and items reassigned after, so a
                        // reused adapter shows the current list and mode.
                        imageAdapter.mode = slideShow.displayMode;
                        slideShow.gallery.setAdapter(imageAdapter);
                        slideShow.imagesAdapter.items = slideShow.items;
                        ((BaseAdapter) slideShow.gallery.getAdapter()).notifyDataSetChanged();
                        ((TextView) slideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(slideShow.items.size()));
                        // Only the items mode keeps filter, sort and search visible; the
                        // collection button shows only when AppGlobals.collectionCount is exactly
                        // 2.
                        slideShow.filterButton.setVisibility(View.VISIBLE);
                        slideShow.sortButton.setVisibility(View.VISIBLE);
                        slideShow.collectionButton.setVisibility(AppGlobals.collectionCount == 2 ? View.VISIBLE : View.GONE);
                        slideShow.searchButton.setVisibility(View.VISIBLE);
                        slideShow.playButton.setVisibility(View.VISIBLE);
                        slideShow.shuffleButton.setVisibility(View.VISIBLE);
                        slideShow.speedButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                    case 2:
                        // Modes 1 and 2 share one adapter over albums; play, shuffle and speed
                        // stay visible while the other four buttons are hidden.
                        if (slideShow.coinsAdapter == null) {
                            slideShow.coinsAdapter = new CoinGalleryAdapter(slideShow, slideShow.albums, ViewUtils.DEFAULT_LAYOUT_PARAMS);
                        }
                        slideShow.gallery.setAdapter(slideShow.coinsAdapter);
                        slideShow.coinsAdapter.coins = slideShow.albums;
                        ((CoinGalleryAdapter) slideShow.gallery.getAdapter()).notifyDataSetChanged();
                        ((TextView) slideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(slideShow.albums.size()));
                        slideShow.filterButton.setVisibility(View.GONE);
                        slideShow.sortButton.setVisibility(View.GONE);
                        slideShow.collectionButton.setVisibility(View.GONE);
                        slideShow.searchButton.setVisibility(View.GONE);
                        slideShow.playButton.setVisibility(View.VISIBLE);
                        slideShow.shuffleButton.setVisibility(View.VISIBLE);
                        slideShow.speedButton.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (slideShow.countriesAdapter == null) {
                            // The country adapter receives only the screen, and the total comes
                            // from AppGlobals.application.items rather than from the adapter.
                            slideShow.countriesAdapter = new CountryGalleryAdapter(slideShow);
                        }
                        slideShow.gallery.setAdapter(slideShow.countriesAdapter);
                        ((TextView) slideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(AppGlobals.application.items.size()));
                        slideShow.filterButton.setVisibility(View.GONE);
                        slideShow.sortButton.setVisibility(8);
                        slideShow.collectionButton.setVisibility(8);
                        slideShow.searchButton.setVisibility(8);
                        slideShow.playButton.setVisibility(8);
                        slideShow.shuffleButton.setVisibility(8);
                        slideShow.speedButton.setVisibility(8);
                        break;
                    case 4:
                        // Mode 4 leaves the gallery and buttons as they are and starts
                        // SlideShowTask kind 1 on the executor.
                        AppGlobals.executorHolder.executor.execute(new SlideShowTask(slideShow, 1));
                        break;
                    default:
                        // The volume adapter wraps AppConfig.subcollections, the total is that
                        // list's size, and every toolbar button is hidden.
                        if (slideShow.volumesAdapter == null) {
                            slideShow.volumesAdapter = new ImageGalleryAdapter(slideShow, AppConfig.subcollections, ViewUtils.DEFAULT_LAYOUT_PARAMS);
                        }
                        slideShow.gallery.setAdapter(slideShow.volumesAdapter);
                        ((TextView) slideShow.findViewById(R.id.txtTotale)).setText(String.valueOf(AppConfig.subcollections.size()));
                        slideShow.filterButton.setVisibility(View.GONE);
                        slideShow.sortButton.setVisibility(View.GONE);
                        slideShow.collectionButton.setVisibility(View.GONE);
                        slideShow.searchButton.setVisibility(View.GONE);
                        slideShow.playButton.setVisibility(View.GONE);
                        slideShow.shuffleButton.setVisibility(View.GONE);
                        slideShow.speedButton.setVisibility(View.GONE);
                        break;
                }
                // Only mode 4 skips scrolling; every other mode scrolls the gallery to the
                // screen's saved position.
                if (slideShow.modeSpinner.getSelectedItemPosition() != 4) {
                    slideShow.scrollToPosition(slideShow.position);
                    return;
                }
                return;
            default:
                MascheraSlideShow slideShow2 = this.screen;
                // mapAdapter is not created here. The total comes from the map names, not from
                // the adapter.
                slideShow2.gallery.setAdapter(slideShow2.mapAdapter);
                ((TextView) slideShow2.findViewById(R.id.txtTotale)).setText(String.valueOf(AppConfig.getMapNames(true).size()));
                // All seven toolbar buttons are hidden, and this branch scrolls without checking
                // the mode spinner.
                slideShow2.filterButton.setVisibility(View.GONE);
                slideShow2.sortButton.setVisibility(View.GONE);
                slideShow2.collectionButton.setVisibility(View.GONE);
                slideShow2.searchButton.setVisibility(View.GONE);
                slideShow2.playButton.setVisibility(View.GONE);
                slideShow2.shuffleButton.setVisibility(View.GONE);
                slideShow2.speedButton.setVisibility(View.GONE);
                slideShow2.scrollToPosition(slideShow2.position);
                return;
        }
    }
}
