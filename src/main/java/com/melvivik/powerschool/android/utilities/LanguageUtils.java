/*
 * Gives the locale for language-dependent work: the default locale, or English if the default is
 * null.
 */
package com.melvivik.powerschool.android.utilities;

import java.util.Locale;

public final class LanguageUtils {
    public static String getRawLocalePath() {
        return "";
    }

    public static Locale getLocale() {
        return Locale.getDefault() != null ? Locale.getDefault() : Locale.ENGLISH;
    }
}
