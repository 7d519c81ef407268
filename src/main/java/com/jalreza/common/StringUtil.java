/*
 * Splits a query string into key-value pairs: "a=1&b" gives a mapped to "1" and b mapped to null,
 * while a pair like "a=1=2" is skipped. Values are not decoded, and a later duplicate key
 * overwrites the earlier one. isEmpty treats null like an empty string.
 */
package com.jalreza.common;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    public static Map<String, String> getQueryMap(String query)  {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params)
        {
            String[] p = param.split("=");
            try {
                if(p != null) {
                    if (p.length == 2) {
                        map.put(p[0], p[1]);
                    } else if (p.length == 1) {
                        map.put(p[0], null);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return map;
    }

    public static boolean isEmpty(String str) {
        return str == null ? true : str.isEmpty();
    }
}
