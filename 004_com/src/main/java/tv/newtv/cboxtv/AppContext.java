/*
 * Keeps a static Application reference set through setApplication, while getContext and
 * getContext5 both return the context held by Libs, not that field.
 */
package tv.newtv.cboxtv;

import android.app.Application;
import android.content.Context;

import com.renrofen.libs.Libs;

public class AppContext {

    public static Application application;

    public static Application getApplication() {
        return application;
    }

    public static Context getContext5() {
        return Libs.get().getContext();
    }

    public static Context getContext() {
        return getContext5();
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

}
