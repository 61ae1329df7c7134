/*
 * Feeds a list of ListItem entries to a list view as single TextView rows. Entries without an icon
 * are drawn as headers: upper-cased text, header styling and a default tables icon tinted with
 * colour 3. Entries with an icon get alternating row colours. Each row's tag is the item's tag,
 * and the adapter itself is the click listener. A click treats the tag as a Row: rows with a
 * non-zero timestamp open through ViewUtils.openRow, and the others open the tables screen sorted
 * by that row's order.
 */
package app.actions;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dispatch.ActivityLauncher;
import app.model.Row;
import content.ListItem;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import colors.ColorHelper;

import java.util.List;
import java.util.Locale;

public class StatisticsTableAdapter extends BaseAdapter implements OnClickListener {
    public final List<ListItem> items;
    public final MascheraStatistiche activity;

    /**
     * Adapter per la visualizzazione delle statistiche tabelle.
     */
    public StatisticsTableAdapter( MascheraStatistiche activity, List<ListItem> items ) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount () {
        return items.size();
    }

    @Override
    public Object getItem ( int position ) {
        return items.get( position );
    }

    @Override
    public long getItemId ( int position ) {
        // Every position reports id 0, so the list gets no distinct item ids.
        return 0;
    }

    @Override
    public View getView ( int position, View view, ViewGroup parent ) {
        // Recycled views keep the listener and gravity from their first inflation, so only a new
        // view needs them set.
        if ( view == null ) {
            view = (TextView) activity.getLayoutInflater().inflate(
                                                                  R.layout.text_small_item_layout, parent, false );
            view.setOnClickListener( this );
            ((TextView) view).setGravity( Gravity.CENTER_VERTICAL | ViewUtils.textGravity() );
        }
        ListItem item = items.get( position );
        Drawable d = item.icon;
        // The tinted default icon appears only on header entries, because entries that have an
        // icon use it as is.
        if ( d == null ) {
            d = ViewUtils.getDrawable( R.drawable.ics_tool_tables );
            d.setColorFilter( ColorHelper.getColor( 3 ),
                              PorterDuff.Mode.SRC_IN );
        }
        ViewUtils.setIcon( (TextView) view, d );
        // onClick casts this tag to Row, so every item shown here must carry a Row tag.
        view.setTag( item.tag );
        if ( item.icon == null ) {
            ((TextView) view).setText( item.text.toUpperCase( Locale.getDefault() ) );
            ColorHelper.styleHeader( (TextView) view );
        } else {
            ((TextView) view).setText( item.text );
            // Even positions use the primary colours and odd ones the alternate colours; for
            // example, position 3 gets textColorAlt on rowColorAlt. Both colours are set in each
            // branch, so a recycled view never keeps the other row's colours.
            if ( position % 2 == 0 ) {
                ((TextView) view).setTextColor( ViewUtils.textColor );
                ((TextView) view).setBackgroundColor( ViewUtils.rowColor );
            } else {
                ((TextView) view).setTextColor( ViewUtils.textColorAlt );
                ((TextView) view).setBackgroundColor( ViewUtils.rowColorAlt );
            }
        }
        return view;
    }

    public void onClick ( View aView ) {
        Row row = (Row) aView.getTag();
        // A timestamp of 0 marks a row that is opened as a statistics table instead of as a single
        // record.
        if ( row.timestamp != 0 ) {
            ViewUtils.openRow( activity, (Row) aView.getTag(), aView, true, -1, null );
        } else {
            Bundle setup = new Bundle();
            setup.putBoolean( "flgSubColl", activity.chkSubColl.checked );
            // Table type 5 with the row's order as the sort key; the sub-collection flag is read
            // from the activity's checkbox at click time.
            setup.putInt( "tipoTabella", 5 );
            setup.putInt( "ordinamento", row.order ); // ordinamento statistiche
            ActivityLauncher.start( MascheraTabelle.class, setup, activity );
        }
    }

}
