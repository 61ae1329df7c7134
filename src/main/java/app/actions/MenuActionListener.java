/*
 * Handles clicks on a quick-action menu for one country. Each action id picks a target screen and
 * fills a Bundle of extras, and the shared launch at the end starts that screen through
 * ActivityLauncher. The bundle always starts with the country name under "nome_nazione". Ids 2 and
 * 5 start their screen themselves and return early, and an id with no case launches nothing. The
 * country name, folder, activity and sub-collection flag are fixed at construction and read on
 * every click.
 */
package app.actions;

import android.app.Activity;
import android.os.Bundle;

import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.model.Folder;
import app.search.SearchCriteria;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraTotNazione;
import me.piruin.quickaction.QuickAction;
import me.piruin.quickaction.ActionItem;

public final class MenuActionListener implements QuickAction.OnActionItemClickListener {

    public final String countryName;
    public final Activity activity;
    public final Folder countryInfo;
    public final boolean withSubCollections;

    /**
     * Listener dei vari item del menu.
     */
    public MenuActionListener( String countryName, Activity activity, Folder countryInfo, boolean withSubCollections ) {
        this.countryName = countryName;
        this.activity = activity;
        this.countryInfo = countryInfo;
        this.withSubCollections = withSubCollections;
    }

    /**
     * Quando si seleziona un'azione.
     */
    @Override
    public final void onItemClick ( ActionItem source ) {
        Class<?> targetClass = null;
        Bundle params = null;

        String targetCountry = countryName;
        Activity targetActivity = activity;
        Folder country = countryInfo;
        boolean withSubFolders = withSubCollections;

        Folder folder;
        params = new Bundle();
        params.putString( "nome_nazione", targetCountry );

        // Ids 3 and 6 share a branch, as do ids 4 and 7.
        switch ( source.actionId ) {

            case 1:
                targetClass = AppGlobals.desktopClass;
                break;

            // A fresh bundle replaces the one built above, so its name comes from the folder's
            // name rather than countryName, and the launch happens here instead of at the end.
            case 2:
                params = new Bundle();
                params.putString( "nome_nazione", country.name );
                ActivityLauncher.start( AppGlobals.desktopClass, params, targetActivity );
                return;

            case 3:
            case 6:
                params.putBoolean( "flgSubColl", withSubFolders );
                params.putBoolean( "related", false );
                targetClass = MascheraGriglia.class;
                break;

            case 4:
            case 7:
                // Looks up the folder by the country name among the application's items. Its
                // imagePath becomes the search path, and the sub-collection flag is passed as 1
                // when set and 0 otherwise.
                folder = CollectionUtils.findCountry( targetCountry, AppGlobals.application.items );
                SearchCriteria criterio = SearchCriteria.create( folder.imagePath, false, null, withSubFolders ? 1 : 0 );
                params.putParcelable( "criterioRicerca", criterio );
                targetClass = MascheraTabelle.class;
                break;

            // Opens the totals screen directly with the folder, so the shared launch below is
            // skipped.
            case 5:
                folder = CollectionUtils.findCountry( targetCountry, AppGlobals.application.items );
                MascheraTotNazione.launch( targetActivity, folder );
                return;

            // Same table screen as ids 4 and 7, but built from table type 0, related set to true
            // and the folder's imagePath as the country code, with no search criteria.
            case 8:
                params.putInt( "tipoTabella", 0 );
                params.putBoolean( "flgSubColl", withSubFolders );
                params.putBoolean( "related", true );
                params.putString( "siglaNazione", country.imagePath );
                targetClass = MascheraTabelle.class;
                break;

            case 9:
                // The slide show starts at position 0. Its criteria always pass 0 as the last
                // argument, whatever the sub-collection flag is.
                params.putInt( "pos_moneta", 0 );
                criterio = SearchCriteria.create( country.imagePath, false, null, 0 );
                params.putParcelable( "criterioRicerca", criterio );
                targetClass = MascheraSlideShow.class;
                break;

        }

        // Only cases that set targetClass reach a launch here; unmatched ids leave it null.
        if ( targetClass != null && params != null )
            ActivityLauncher.start( targetClass, params, targetActivity );

    }

}
