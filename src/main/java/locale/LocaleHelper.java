package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts the app's chosen language on a context's resources, so the strings it loads follow the
 * language setting.
 */
public class LocaleHelper {
    public final Context context;
    public final Locale locale;

    @SuppressWarnings("deprecation")
    public LocaleHelper(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
