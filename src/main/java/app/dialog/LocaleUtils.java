/*
 * Applies a stored language code to resource configurations and the JVM default locale.
 * applySavedLanguage reads the code through the app state and passes it to setLanguage, which
 * ignores null and otherwise runs applyLocale, which updates resources and saves the code, then
 * updateDefaultLocale. wrapContext instead builds a fresh context from the language read straight
 * from SharedPrefsStore.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.Renmenia.prankwars.App;

import java.util.Locale;

public class LocaleUtils {
    public static String getSavedLanguage(Context ctx) {
        // Returns null while the app instance or its state is missing, which makes setLanguage a
        // no-op.
        if((App.getInstance() == null) || (App.getInstance().getAppState() == null))
            return null;
        else
            return App.getInstance().getAppState().getLanguage(ctx);
    }

    public static Configuration createLocaleConfiguration(Context c) {
        Configuration config = new Configuration();
        SharedPrefsStore storage = new SharedPrefsStore();
        String lang = storage.getLanguage(c);
        // With no saved language this Configuration carries no locale.
        if (lang != null)
            config.setLocale(new Locale(lang));
        return config;
    }

    public static Context wrapContext(Context c) {
        return c.createConfigurationContext(createLocaleConfiguration(c));
    }

    public static void applyLocale(Context context, String language) {

        // Case-sensitive rewrite: pt-br becomes pt before the Locale is built and before it is
        // saved, while pt-BR passes unchanged.
        language = language.replace("pt-br", "pt");

        Locale locale = new Locale(language);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // On API 25 and up, the later update and the preference write use this configuration
            // context built from the application context.
            context = context.getApplicationContext().createConfigurationContext(conf).createConfigurationContext(conf);
        }

        context.getResources().updateConfiguration(conf, res.getDisplayMetrics());

        // Unlike getSavedLanguage, this requires the app instance and its state to exist.
        App.getInstance().getAppState().setLanguagePref(language, context);
    }

    public static void applySavedLanguage(Context context) {
        String language = getSavedLanguage(context);
        setLanguage(context, language);
    }

    public static void setLanguage(Context context, String language) {
        if (language == null)
            return;

        applyLocale(context, language);
        updateDefaultLocale(context, language);
    }

    public static void updateDefaultLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();

        Configuration newConfig = new Configuration(resources.getConfiguration());
        newConfig.locale = locale;
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }
}
