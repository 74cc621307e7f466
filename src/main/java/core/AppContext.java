/*
 * Singleton handing out the application context, taken fresh from ShowSelfApp on each getContext
 * call.
 */
package core;

import android.content.Context;

import com.alsania.ui.ShowSelfApp;

/**
 * Gives code without a Context the application context.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Same instance as getInstance.
     */
    public static AppContext get() {
        return INSTANCE;
    }

    public Context getContext() {
        return ShowSelfApp.getAppContext();
    }
}
