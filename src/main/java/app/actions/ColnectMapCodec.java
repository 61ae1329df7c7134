/*
 * Converts between a map of string keys to integers and a flat text form where each entry is
 * key~value and entries are joined by |. decode keeps only items that contain ~ and parses the
 * text after the first ~ as a base-10 integer; encode reverses this. Subclasses supply item
 * lookups by index.
 */
package app.actions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Label;

/** Encodes/decodes a key-to-value mapping into the pipe-tilde string format. */
public abstract class ColnectMapCodec {

    public static String keyPrefix = "";

    public static String valuePrefix = "";

    public abstract List<Label> getItems(int index);

    public abstract Label findItem(int index, String searchId);

    /** Parses key~value pairs separated by | into a map */
    public static Map<String, Integer> decode(String coded) {
        Map<String, Integer> map = new HashMap<>();
        // A null input yields an empty map rather than an error.
        if(null==coded) return map;
        try {
            for (String item: coded.split("\\|")) {
                int pos = item.indexOf('~');
                if (pos > -1) {
                    String k = item.substring(0,pos);
                    String v = item.substring(pos+1);
                    // A non-numeric value throws here, and because the try wraps the whole loop,
                    // parsing stops: "a~1|b~x|c~3" yields only {a=1}. A repeated key keeps its
                    // last value.
                    Integer n = Integer.parseInt(v, 10);
                    map.put(k,n);
                }
            }
        } catch (Throwable t) {
            UiUtils.logError("ICustomAdapter.parseColnect - Error", t);
        }

        return map;
    }

    /** Formats the map entries using the | and ~ separators */
    public static String encode(Map<String, Integer> map) {
        String coded = "";
        if((null == map) || map.isEmpty()) return coded;

        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            builder.append(key).append('~').append(map.get(key)).append('|');
        }
        if(builder.length() > 0){
            // Drops the trailing separator, so {a=1} becomes "a~1". Entry order follows the map's
            // iteration order.
            coded = builder.substring(0,builder.length()-1);
        }

        return coded;
    }
}
