/*
 * Turns fields of a Row into display strings. formatField maps column indexes 0 to 39 to fixed row
 * fields and higher indexes to custom values. formatFieldText uses its own shorter index order,
 * and formatTitle packs selected fields into one line of padded columns. Yes/no fields become
 * localized strings, and the grading, rarity and type codes pick entries from resource string
 * arrays. translateLabel rewrites a catalogue page address into an image address by testing a
 * series of path patterns. The constructor replaces the static CoinDetailRenderer.ids table, so
 * anything that reads that field sees the grade drawables once an instance exists.
 */
package app.coins;

import android.content.Context;

import it.dv.collezione.engine.R;

import java.util.Locale;

import text.Html2;

import util.Strings;

import input.IdParser;

import app.actions.AppConfig;
import app.actions.CoinDetailRenderer;
import app.actions.ViewUtils;

import app.model.Row;

public class CoinFieldFormatter extends CoinDetailRenderer {

    /**
     * sealedLabels and sealedIcons are parallel arrays in the same order: 0 is not sealed, 1 is in
     * a capsule and 2 is sealed. formatField uses this order for rank at index 34.
     */
    public static final int[] sealedLabels = new int[]{R.string.sealed_not, R.string.sealed_capsule, R.string.sealed_yes};
    public static final int[] sealedIcons = new int[]{R.drawable.ics_tool_sealed_n, R.drawable.ics_tool_sealed_c, R.drawable.ics_tool_sealed_y};

    public CoinFieldFormatter() {
        // Slot 0 holds 0 rather than a drawable, and slots 1 to 7 hold the grade drawables, so a
        // grade from 1 to 7 can index the array directly.
        CoinDetailRenderer.ids = new int[]{0, R.drawable.grad1, R.drawable.grad2, R.drawable.grad3, R.drawable.grad4, R.drawable.grad5, R.drawable.grad6, R.drawable.grad7};
    }

    @Override
    public String formatField(Context context, int index, Row item, boolean plain) {
        switch (index) {
            case 0:
                return item.folder.name;
            case 1:
                return item.label;
            case 2:
                return item.codeString();
            case 3:
                return item.numberText();
            case 4:
                return ViewUtils.numberFormat.format(item.weight);
            case 5:
                return item.description;
            case 6:
                return context.getString(item.flagged ? R.string.yes : R.string.no);
            case 7:
                return ViewUtils.numberFormat.format(item.depth);
            case 8:
                // The diameter here and the thickness at index 32 pass through
                // ViewUtils.toDisplayUnit before formatting.
                return ViewUtils.numberFormat.format(ViewUtils.toDisplayUnit(item.height));
            case 9:
                // In plain mode the raw position number is written. Otherwise the name from
                // secondaryNames is written, or an empty string when the position is past the end
                // of the array. For example, position 5 with five names gives "".
                return plain ? Html2.builder("").append(item.position).toString() : item.position < ViewUtils.secondaryNames.length ? ViewUtils.secondaryNames[item.position] : "";
            case 10:
                // Same rule as index 9, but with item.index and primaryNames.
                return plain ? Html2.builder("").append(item.index).toString() : item.index < ViewUtils.primaryNames.length ? ViewUtils.primaryNames[item.index] : "";
            case 11:
                return AppConfig.formatMaterials(item.components);
            case 12:
                return context.getString(item.marked ? R.string.yes : R.string.no);
            case 13:
                return item.code;
            case 14:
                return String.valueOf(item.startId);
            case 15:
                return item.distanceText;
            case 16:
                return String.valueOf(item.level);
            case 17:
                return String.valueOf(item.column);
            case 18:
                return ViewUtils.formatDate(item.createdDate);
            case 19:
                return ViewUtils.numberFormat.format(item.adjustedWeight);
            case 20:
                return String.valueOf(item.slot);
            case 21:
                return context.getString(item.selected ? R.string.yes : R.string.no);
            case 22:
                // attempts indexes grading_coin_list directly, so it must lie between 0 and the
                // array length minus one, or an ArrayIndexOutOfBoundsException is thrown. Indexes
                // 27 and 38 follow the same rule with repeats and priority.
                return context.getResources().getStringArray(R.array.grading_coin_list)[item.attempts];
            case 23:
                return item.alias;
            case 24:
                return ViewUtils.numberFormat.format(item.offset);
            case 25:
                return item.subtitle;
            case 26:
                return String.valueOf(item.count);
            case 27:
                return context.getResources().getStringArray(R.array.rarity_coin_list)[item.repeats];
            case 28:
                // Only a quota of exactly 1 shows yes. Any other value, such as 0 or 2, shows no.
                return context.getString(item.quota == 1 ? R.string.yes : R.string.no);
            case 29:
                return IdParser.parse(String.valueOf(item.duration));
            case 30:
                return item.prefix;
            case 31:
                return ViewUtils.numberFormat.format(item.bonus);
            case 32:
                return ViewUtils.numberFormat.format(ViewUtils.toDisplayUnit(item.width));
            case 33:
                return context.getString(item.enabled ? R.string.yes : R.string.no);
            case 34:
                // A rank of 0 shows not sealed and 1 shows capsule. Any other value, whether
                // negative or above 2, shows sealed.
                return context.getString(item.rank == 0 ? R.string.sealed_not : (item.rank == 1 ? R.string.sealed_capsule : R.string.sealed_yes));
            case 35:
                return item.extra;
            case 36:
                return item.caption;
            case 37:
                return context.getString(item.locked ? R.string.yes : R.string.no);
            case 38:
                return context.getResources().getStringArray(R.array.type_list)[item.priority];
            case 39:
                return item.summary;
        }
        // indexes from 40 on address the custom values
        return item.values.get(index - 40).value;
    }

    @Override
    public String formatFieldText(Context context, int index, Row item) {
        // The index order here is separate from formatField's. For example, index 2 is the label
        // here but the code string there. Every index from 17 up, and any negative index, returns
        // summary.
        switch (index) {
            case 0:
                return context.getString(item.marked ? R.string.yes : R.string.no);
            case 1:
                return item.folder.imagePath;
            case 2:
                return item.label;
            case 3:
                return item.numberText();
            case 4:
                return String.valueOf(item.level);
            case 5:
                return String.valueOf(item.column);
            case 6:
                return item.distanceText;
            case 7:
                return String.valueOf(item.startId);
            case 8:
                return ViewUtils.formatDate(item.createdDate);
            case 9:
                return ViewUtils.numberFormat.format(item.weight);
            case 10:
                return ViewUtils.numberFormat.format(item.score);
            case 11:
                return ViewUtils.numberFormat.format(item.total);
            case 12:
                return item.codeString();
            case 13:
                return item.code;
            case 14:
                return String.valueOf(item.slot);
            case 15:
                return item.alias;
            case 16:
                return IdParser.parse(String.valueOf(item.duration));
            default:
                return item.summary;
        }
    }

    @Override
    public String formatTitle(Row item) {
        // The first eight fields are padded to widths 2, 4, 15, 5, 2, 2, 4 and 10, and the rest
        // are appended as they are, with attempts written as decimal text. Weight uses
        // exportNumberFormat here, not the display numberFormat.
        String s = ViewUtils.pad("" + item.slot, 2)
                + ViewUtils.pad("" + item.description, 4)
                + ViewUtils.pad(ViewUtils.exportNumberFormat.format(item.weight), 15)
                + ViewUtils.pad("" + item.major, 5)
                + ViewUtils.pad("" + item.minor, 2)
                + ViewUtils.pad("" + item.micro, 2)
                + ViewUtils.pad("" + item.level, 4)
                + ViewUtils.pad(item.alias, 10)
                + item.prefix
                + item.attempts
                + item.zoneCode
                + item.blockCode
                + item.lotCode
                + item.spaceCode
                + item.timestamp;
        return s;
    }

    // Turns a catalogue page link into the matching image address, or "" when no pattern matches
    @Override
    public String translateLabel(String label) {
        String code = "";
        // offset marks the start of "image=". Its value must be followed by '&', or indexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException.
        int offset = label.indexOf("image=");
        if (offset != -1 && label.contains("display.php?"))
            code = label.substring(offset + 6, label.indexOf("&", offset));
        else if (offset != -1 && label.contains("display_wd.php?")) {
            // display_wd.php links join the dir value and the image value as "dir/image". For
            // example, "dir=us&image=q1&" gives "us/q1". When dir is absent, code stays empty.
            int off = label.indexOf("dir=");
            if (off != -1)
                code = label.substring(off + 4, label.indexOf('&', off + 1)) + "/" + label.substring(offset + 6, label.indexOf('&', offset + 1));
        } else if ((offset = label.indexOf("qtrs/display_")) != -1)
            code = Html2.builder("qtrs/").append(label.substring(offset + 13, label.indexOf(".html")).toLowerCase(Locale.US)).toString();
        else if ((offset = label.indexOf("hlvs/")) != -1)
            code = Html2.builder("hlvs/us-").append(label.substring(offset + 5, label.indexOf(".html"))).toString();
        else if ((offset = label.indexOf("newhalves/")) != -1)
            code = Html2.builder("newhalves/").append(label.substring(offset + 10, label.indexOf(".html"))).toString();
        else if ((offset = label.indexOf("Dollars/President_")) != -1)
            code = Html2.builder("Dollars/p").append(label.substring(offset + 18, label.indexOf(".html"))).toString();
        else if ((offset = label.indexOf("Dollars/Spouse_")) != -1)
            code = Html2.builder("Dollars/s").append(label.substring(offset + 15, label.indexOf(".html"))).toString();

        // The gallery prefix is added only to a non-empty result, so an address that matches no
        // pattern returns "" rather than a bare prefix.
        if (code.length() > 0)
            code = Strings.concat("http://worldcoingallery.com/countries/", code);
        return code;
    }
}
