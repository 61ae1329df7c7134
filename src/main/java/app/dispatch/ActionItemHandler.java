/*
 * Turns a quick-action menu selection into navigation. Each constructor records one of four
 * contexts as a kind code plus two objects. onItemClick casts those objects back and uses the
 * item's actionId to decide what to open. Kind 1 forwards to BasicMenuActivity menu methods, and
 * kind 2 opens a grid or a year search for `anno`. Kinds 3 and 4 open photo, set, slideshow, table
 * or grid screens for an album or a country name. Several screens are started through
 * ActivityLauncher.launch with a Bundle whose "criterioRicerca" entry carries a SearchCriteria.
 */
package app.dispatch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.actions.ViewUtils;
import app.search.SearchCriteria;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import me.piruin.quickaction.ActionItem;
import app.model.Album;
import app.ui.table.ThumbnailTableStrategy;

public final class ActionItemHandler implements me.piruin.quickaction.QuickAction.OnActionItemClickListener {

    /**
     * Selects the branch of onItemClick. Only the constructors set it, to 1, 2, 3 or 4, and any
     * value other than 1 to 3 falls into the country branch.
     */
    public final int kind;
    /**
     * Held as Object and cast back in onItemClick to the type the matching constructor took, so
     * kind and target type must stay paired.
     */
    public final Object target;
    /**
     * Second constructor argument, cast back per kind: a View anchor, an Activity, an Album or a
     * country String.
     */
    public final Object argument;

    /**
     * Kind 1: actions either open sub-menus anchored at the given View or launch menu items by
     * title resource.
     */
    public ActionItemHandler(BasicMenuActivity menu, View anchor) {
        this.kind = 1;
        this.target = menu;
        this.argument = anchor;
    }

    /**
     * Kind 2: `anno` is kept as a String and is only parsed when a slideshow is requested.
     */
    public ActionItemHandler(final String anno, final Activity activity) {
        this.kind = 2;
        this.target = anno;
        this.argument = activity;
    }

    /**
     * Kind 3: the album's name drives the searches, and the slideshow is the launching Activity.
     */
    public ActionItemHandler(MascheraSlideShow slideShow, Album album) {
        this.kind = 3;
        this.target = slideShow;
        this.argument = album;
    }

    /**
     * Kind 4: screens are launched from the strategy's activity field.
     */
    public ActionItemHandler(ThumbnailTableStrategy strategy, String country) {
        this.kind = 4;
        this.target = strategy;
        this.argument = country;
    }

    @Override
    public void onItemClick(ActionItem item) {
        Class<?> cls;
        switch (this.kind) {
            case 1:
                BasicMenuActivity menu = (BasicMenuActivity) this.target;
                View view = (View) this.argument;
                TableRow.LayoutParams layoutParams = BasicMenuActivity.headerLayoutParams;
                Objects.requireNonNull(menu);
                // Ids 1, 4 and 5 open menus anchored at the stored view, and ids 2, 3 and 6 launch
                // the menu item named by a string resource. Any other id does nothing.
                switch (item.actionId) {
                    case 1:
                        menu.openConsultationMenu(view);
                        return;
                    case 2:
                        menu.launchMenuItem(R.string.graph_view_title);
                        return;
                    case 3:
                        menu.launchMenuItem(R.string.map_view_title);
                        return;
                    case 4:
                        menu.openGamesMenu(view);
                        return;
                    case 5:
                        menu.openUtilitiesMenu(view);
                        return;
                    case 6:
                        menu.launchMenuItem(R.string.help);
                        return;
                    default:
                        return;
                }
            case 2:
                String anno = (String) this.target;
                Activity activity = (Activity) this.argument;
                String str2 = ViewUtils.LOG_TAG;
                Bundle bundle = new Bundle();
                // Id 1 opens MascheraGriglia with the raw `anno`, and id 2 opens MascheraSlideShow
                // at position 0 with a year search. Other ids return before anything launches.
                switch (item.actionId) {
                    case 1:
                        cls = MascheraGriglia.class;
                        bundle.putString("anno", anno);
                        break;
                    case 2:
                        cls = MascheraSlideShow.class;
                        bundle.putInt("pos_moneta", 0);
                        SearchCriteria criterioRicerca = SearchCriteria.create(null, false, null, 0);
                        // A non-numeric `anno` falls back to year 0. For example, "1999" gives
                        // 1999, while "abc" or null gives 0.
                        try {
                            criterioRicerca.year = Integer.parseInt(anno);
                        } catch (Exception unused) {
                            criterioRicerca.year = 0;
                        }
                        // exactMatch and sortType are set explicitly after create, so they no
                        // longer depend on what create stored.
                        criterioRicerca.exactMatch = false;
                        criterioRicerca.sortType = 0;
                        bundle.putParcelable("criterioRicerca", criterioRicerca);
                        break;
                    default:
                        return;
                }
                ActivityLauncher.launch(cls, bundle, activity);
                return;
            case 3:
                MascheraSlideShow slideShow = (MascheraSlideShow) this.target;
                Album shownAlbum = (Album) this.argument;
                String str3 = ViewUtils.LOG_TAG;
                Bundle returnIntent = new Bundle();
                // Ids 1 and 2 open the photo and set screens for the album directly, while ids 3
                // to 5 search by the album's name.
                switch (item.actionId) {
                    case 1:
                        MascheraFoto.start(slideShow, null, false, null, shownAlbum);
                        return;
                    case 2:
                        MascheraSet.start(slideShow, null, shownAlbum, null);
                        return;
                    case 3:
                    case 4:
                    case 5:
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(shownAlbum.name);
                        returnIntent.putParcelable("criterioRicerca", SearchCriteria.create(null, false, arrayList, 0));
                        // Only the slideshow target gets a starting position of 0.
                        if (item.actionId == 3) {
                            returnIntent.putInt("pos_moneta", 0);
                        }
                        // Example: actionId 3 resolves to MascheraSlideShow, 4 to MascheraTabelle
                        // and 5 to MascheraGriglia.
                        ActivityLauncher.launch(item.actionId == 3 ? MascheraSlideShow.class : item.actionId == 4 ? MascheraTabelle.class : MascheraGriglia.class, returnIntent, slideShow);
                        return;
                    default:
                        return;
                }
            default:
                ThumbnailTableStrategy thumbnailTableStrategy = (ThumbnailTableStrategy) this.target;
                String country = (String) this.argument;
                Objects.requireNonNull(thumbnailTableStrategy);
                int i = item.actionId;
                Bundle bundle2 = new Bundle();
                // The country search is built up front, and only ids other than 1 and 2 pass it on
                // to a launched screen.
                ArrayList<String> arrayList2 = new ArrayList<>(1);
                arrayList2.add(country);
                bundle2.putParcelable("criterioRicerca", SearchCriteria.create(null, false, arrayList2, 0));
                // Stays null when the id is not 1 or 2, or when no country album has a name equal
                // to country. That null is what MascheraFoto.start or MascheraSet.start receives.
                Album album = null;
                if (i == 1 || i == 2) {
                    // first album whose title matches the country
                    Iterator<Album> iterator = AppGlobals.application.countries.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            Album next = iterator.next();
                            if (next.name.equals(country)) {
                                album = next;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                // Default target: any id other than 1 to 4, for example 5, launches
                // MascheraSlideShow with the country search.
                Class<?> cls2 = MascheraSlideShow.class;
                if (i != 1) {
                    if (i == 2) {
                        MascheraSet.start(thumbnailTableStrategy.activity, null, album, null);
                    } else if (i == 3) {
                        cls2 = MascheraTabelle.class;
                    } else if (i == 4) {
                        cls2 = MascheraGriglia.class;
                    }
                } else {
                    MascheraFoto.start(thumbnailTableStrategy.activity, null, false, null, album);
                }
                // Ids 1 and 2 already started their screen above, so they skip the generic launch.
                if (i == 1 || i == 2) {
                    return;
                }
                ActivityLauncher.launch(cls2, bundle2, thumbnailTableStrategy.activity);
                return;
        }
    }
}
