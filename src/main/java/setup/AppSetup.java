package setup;

import android.app.Application;

/**
 * One-time setup at the end of AppApplication.onCreate. Nothing in the first commit tells what it
 * set up (no caller reads a result and no other file names it), so it does nothing.
 */
public class AppSetup {
    public static void init(Application application) {
    }
}
