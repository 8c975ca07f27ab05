/*
 * Stand-in for the finddreams language library's MultiLanguageUtil (not served by any registry
 * here). It keeps the language id the app picks and switches the app's locale to it; 0 follows
 * the system.
 */
package com.finddreams.languagelib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class MultiLanguageUtil {
    private static MultiLanguageUtil instance;
    private final Context context;
    private final Locale systemLocale = Locale.getDefault();
    private int languageType;

    private MultiLanguageUtil(Context context) {
        this.context = context;
        this.languageType = this.context.getSharedPreferences("multi_language", Context.MODE_PRIVATE)
                .getInt("language_type", 0);
    }

    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new MultiLanguageUtil(appContext);
        }
    }

    public static MultiLanguageUtil getInstance() {
        return instance;
    }

    public int getLanguageType() {
        return languageType;
    }

    public void updateLanguage(int languageType) {
        this.languageType = languageType;
        context.getSharedPreferences("multi_language", Context.MODE_PRIVATE).edit()
                .putInt("language_type", languageType).apply();
        Locale locale = getLocale(languageType);
        if (locale == null) {
            locale = systemLocale;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The locale of a language id as the app numbers them; null for 0 and unknown ids. */
    public static Locale getLocale(int languageType) {
        switch (languageType) {
            case 1: return Locale.ENGLISH;
            case 2: return Locale.SIMPLIFIED_CHINESE;
            case 14: return Locale.TRADITIONAL_CHINESE;
            case 4: return Locale.FRENCH;
            case 7: return new Locale("es");
            case 8: return new Locale("pt");
            case 9: return new Locale("pl");
            case 16: return new Locale("cs");
            case 17: return new Locale("da");
            case 18: return new Locale("nl");
            case 22: return new Locale("fi");
            case 23: return Locale.GERMAN;
            case 26: return Locale.ITALIAN;
            case 36: return new Locale("tr");
            case 40: return new Locale("iw");
            default: return null;
        }
    }
}
