/*
 * Lazily created, process-wide singleton holding one RecycledViewPool that RecyclerViews can
 * share. getInstance is synchronized so concurrent first calls create only one instance, and
 * getPool is package-private.
 */
package tv.newtv.cboxtv.cms.mainPage;

import androidx.recyclerview.widget.RecyclerView;

public class SharedViewPool {
    private static SharedViewPool sInstance;
    private RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

    private SharedViewPool() { }

    public static synchronized SharedViewPool getInstance() {
        if (sInstance == null) {
            sInstance = new SharedViewPool();
        }
        return sInstance;
    }

    RecyclerView.RecycledViewPool getPool() {
        return pool;
    }
}
