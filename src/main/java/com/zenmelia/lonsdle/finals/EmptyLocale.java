/*
 * Holds the four Locale constants the app uses, each taken from the matching java.util.Locale
 * constant.
 */
package com.zenmelia.lonsdle.finals;

import java.util.Locale;

public final class EmptyLocale {

    public static final Locale SIMPLE = Locale.SIMPLIFIED_CHINESE;

    public static final Locale TRADITION = Locale.TRADITIONAL_CHINESE;

    public static final Locale ENGLISH = Locale.ENGLISH;

    public static final Locale JAPAN = Locale.JAPANESE;
}
