/*
 * Builds the row views for a spinner of Volume items, for both the closed spinner and its
 * drop-down list. Each row is a single-line MyLabel. Its background comes from the item's type and
 * colorIndex, and its text joins the item's number and name. If building a row throws, the error
 * is printed and the incoming view is returned instead.
 */
package app.actions;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

import app.model.Volume;

public class BoxSpinnerAdapter extends TintedArrayAdapter<Volume> {

    /**
     * Static, so every adapter instance and every row share this one object; it is assigned again
     * to each row on every call.
     */
    public static final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public final Activity activity;
    public final List<Volume> items;

    public BoxSpinnerAdapter(Activity activity, List<Volume> items) {
        super(activity, R.layout.spinner_big_layout, items);
        this.activity = activity;
        this.items = items;
    }

    /**
     * Delegating here makes the closed spinner show the same label as the drop-down rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled view that is not a MyLabel makes this cast throw, which ends in the catch
            // below and returns that view as it was.
            MyLabel lbl = (MyLabel) convertView;
            if (lbl == null) {
                lbl = new MyLabel(activity);
                lbl.setTextColor(-1);
                lbl.setSingleLine();
            }
            lbl.setLayoutParams(layoutParams);

            //Tipo di cassetta

            final Volume item = this.items.get(position);

            if (item != null) switch (item.type) {
                case 1:
                    lbl.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);
                    break;

                case 2:
                    int colore = item.colorIndex;
                    // A StateListDrawable uses the first entry whose state set matches, so the
                    // pressed entry must come before WILD_CARD, which matches every state.
                    StateListDrawable drawableS = new StateListDrawable();
                    drawableS.addState(new int[]{android.R.attr.state_pressed}, ViewUtils.getDrawable(R.drawable.btn_valigetta_spinner_pressed));
                    drawableS.addState(StateSet.WILD_CARD, ViewUtils.getBorderDrawable(2, colore));
                    drawableS.addState(new int[]{}, ViewUtils.getBorderDrawable(2, colore));
                    lbl.setBackground(drawableS);
                    break;

                // Any type other than 1 or 2 is built like type 2, but with a different pressed
                // image and 0 instead of 2 as the first argument to getBorderDrawable.
                default:
                    int coloreL = item.colorIndex;
                    StateListDrawable drawableSL = new StateListDrawable();
                    drawableSL.addState(new int[]{android.R.attr.state_pressed}, ViewUtils.getDrawable(R.drawable.btn_book_spinner_pressed));
                    drawableSL.addState(StateSet.WILD_CARD, ViewUtils.getBorderDrawable(0, coloreL));
                    drawableSL.addState(new int[]{}, ViewUtils.getBorderDrawable(0, coloreL));
                    lbl.setBackground(drawableSL);
            }
            else
                lbl.setBackgroundResource(R.drawable.spinner_cassettiera_drawable);

            // Example: number 12 with name "Blu" gives "12:Blu". A null item or number 0 gives
            // empty text, so a recycled label does not keep an old row's text.
            if (item != null && item.number != 0)
                lbl.setText(new StringBuilder().append(item.number).append(":").append(item.name));
            else
                lbl.setText("");
            lbl.setGravity(Gravity.CENTER_VERTICAL);

            return lbl;

        } catch (Throwable t) {
            t.printStackTrace();
            return convertView;
        }
    }
}
