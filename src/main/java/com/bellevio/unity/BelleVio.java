/*
 * Formats a string map as LTSV: each entry becomes key:value, tab-separated in the map's iteration
 * order, with nothing escaped; an empty map gives "".
 */
package com.bellevio.unity;

import java.util.Map;

public class BelleVio {

    /**
     * LTSV: "key:value" pairs joined by tabs.
     */
    public static String ltsvString(Map<String, String> map) {
        StringBuilder ltsv = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (ltsv.length() > 0) {
                ltsv.append('\t');
            }
            ltsv.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return ltsv.toString();
    }
}
