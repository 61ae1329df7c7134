/*
 * Builds lists of Label objects from the two name arrays in ViewUtils, one entry per name with its
 * position in the array, and turns a code back into one of those labels through the static maps
 * typeOneIndex and typeSixIndex. findItem returns null until those maps are set and hold the code,
 * and it rebuilds the whole list on every call.
 */
package app.coins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.actions.ColnectMapCodec;
import app.actions.ViewUtils;

import app.model.Label;

public class CoinCatalogProvider extends ColnectMapCodec {

    public static Map<String, Integer> typeOneIndex;
    public static Map<String, Integer> typeSixIndex;

    @Override
    public List<Label> getItems(int type) {
        List<Label> items = new ArrayList<>();
        String[] keys;
        // Type 1 reads primaryNames, and every other type, including 6, reads secondaryNames.
        if (type == 1)
            keys = ViewUtils.primaryNames;
        else
            keys = ViewUtils.secondaryNames;
        int position = 0;
        for (String key : keys) {
            items.add(new Label(key, "", type, position));
            position++;
        }
        return items;
    }

    @Override
    public Label findItem(int type, String code) {
        Map<String, Integer> map = null;
        switch (type) {
            case 1:
                map = typeOneIndex;
                break;
            case 6:
                map = typeSixIndex;
                break;
        }
        if (map == null || map.isEmpty())
            return null;
        // The map value is a list position. For example, a code mapped to 3 returns the fourth
        // label from getItems.
        Integer item = map.get(code);
        if (item == null)
            return null;
        for (Label price : getItems(type))
            if (price.position == item)
                return price;
        return null;
    }
}
