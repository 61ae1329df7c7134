/*
 * Handles a tap in one of two pick lists, with kind set by the constructor. Kind 0 closes the
 * coin-insert choice dialog if it is showing and copies the text of the tapped ListView item into
 * placeField. Kind 1 closes the colour popup and shows labels[i]. It then stores position i as the
 * selection of the dialog's item whose id matches the ColorItem given at construction.
 */
package app.coin.insert;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.table.ColorChoiceDialog;
import model.ColorItem;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final int kind;

    public final Object target;

    public final Object arg;

    public ItemSelectListener(CoinInsertBase coinInsertBase, ListView listView) {
        this.kind = 0;
        this.target = coinInsertBase;
        this.arg = listView;
    }

    public ItemSelectListener(ColorChoiceDialog colorChoiceDialog, ColorItem colorItem) {
        this.kind = 1;
        this.target = colorChoiceDialog;
        this.arg = colorItem;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View arg1, int i, long arg3) {
        switch (this.kind) {
            case 0:
                CoinInsertBase coinInsertBase = (CoinInsertBase) this.target;
                ListView listView = (ListView) this.arg;
                if (coinInsertBase.choiceDialog.isShowing()) {
                    coinInsertBase.choiceDialog.dismiss();
                }
                // The text is the toString of the adapter item at the tapped position.
                coinInsertBase.placeField.setText(listView.getItemAtPosition(i).toString());
                return;
            case 1:
                ColorChoiceDialog colorChoiceDialog = (ColorChoiceDialog) this.target;
                ColorItem item = (ColorItem) this.arg;
                if (colorChoiceDialog.popup.isShowing()) {
                    colorChoiceDialog.popup.dismiss();
                }
                colorChoiceDialog.selectedText.setText(colorChoiceDialog.labels[i]);
                // Only the first item with a matching id is updated. With no match the label still
                // changes, but no selection is stored.
                for (ColorItem colorItem : colorChoiceDialog.items) {
                    if (colorItem.id == item.id) {
                        colorItem.selection = i;
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
