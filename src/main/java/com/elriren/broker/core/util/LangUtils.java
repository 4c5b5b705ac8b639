/*
 * Turns the device's default language into a string code: "2" for Portuguese, "1" for Spanish and
 * "3" for anything else.
 */
package com.elriren.broker.core.util;

import java.util.Locale;

public class LangUtils {

    public static final String SPANISH = "1";
    public static final String PORTUGUESE = "2";
    public static final String ENGLISH = "3";


    public static String getLanguage(){

        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageCode(){

        // A substring match, tested for Portuguese first; for example "fr" gives "3".
        return getLanguage().contains("pt") ? PORTUGUESE : getLanguage().contains("es") ? SPANISH : ENGLISH;
    }

}
