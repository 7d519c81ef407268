/*
 * Creates a mediation adapter by reflection from a fully qualified class name. getClass loads the
 * class and accepts it only if it is an AdapterBase subtype with a public constructor taking a
 * Map. getAdapter then calls that constructor with params. Every failure is logged and gives null
 * rather than throwing.
 */
package com.jalreza.fullscreen.mediationadapter;

import com.jalreza.common.Log;
import com.jalreza.interstitial.mediationadapter.AdapterBase;

import java.util.Map;

public class AdapterFactory {

    public static AdapterBase getAdapter(String name, Map<String,String> params) {
        try {
            Class<AdapterBase> adapterBaseClass = getClass(name);
            return adapterBaseClass == null ?
                    null :
                    adapterBaseClass.getConstructor(Map.class).newInstance(params);
        } catch (NoSuchMethodException e) {
            Log.e(name + " is not correct. Please add the correct library." );
            return null;
        } catch (Exception  e) {
            Log.e(e);
            return null;
        }
    }

    private static Class<AdapterBase> getClass(String name) {
        try {
            Class<?> clazz = Class.forName(name);
            // isAssignableFrom guards the unchecked cast. getConstructor throws
            // NoSuchMethodException instead of returning null when there is no public Map
            // constructor, so that case ends in the generic catch and returns null.
            return ( AdapterBase.class.isAssignableFrom(clazz) && clazz.getConstructor(Map.class) != null ) ?
            	(Class<AdapterBase>) clazz :
        		null;
        } catch (ClassNotFoundException e) {
            Log.e(name + " not found. Please make sure adapter has been added to the library." );
            return null;
        } catch (Exception  e) {
            Log.e(e);
            return null;
        }
    }

}
