/*
 * Relays one menu bar's state to its child views. It observes the root observable for the bar
 * count and rebroadcasts a shared map holding the focus flag, the count and the level. Children
 * are notified only when a value differs, because java.util.Observable delivers only after
 * setChanged(). attach() and detach() register it at the root, and a child that registers gets the
 * current map at once.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;

import com.renrofen.log.TvLogHelper;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

@SuppressLint("UseSparseArrays")
public class MenuBarObservable extends Observable implements MenuFocusObserver {

    private static final String TAG = "MenuBarObservable";
    private boolean focused = false;
    private int level = 0;
    private int size = 0;
    /**
     * All three keys are seeded here, so children that cast and unbox them never hit a missing
     * key.
     */
    private HashMap<String, Object> state = new HashMap();

    MenuBarObservable() {
        super();
        state.put("hasFocus", false);
        state.put("size", 0);
        state.put("level", 0);
    }

    private void notifyChildren() {
        TvLogHelper.debug(TAG, "notifyChilds -> " + state);
        notifyObservers(state);
    }

    void attach() {
        TvLogHelper.debug(TAG, "attach");
        MenuRootObservable.getInstance().addObserver(this);
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        TvLogHelper.debug(TAG, "addObserver -> " + o);
        o.update(this, state);
    }

    void detach() {
        TvLogHelper.debug(TAG, "detach");
        MenuRootObservable.getInstance().deleteObserver(this);
    }

    public void setFocusState(boolean focus) {
        // Example: setting true twice notifies once; the second call leaves the changed mark
        // unset, so notifyObservers sends nothing.
        if (state.containsKey("hasFocus") && ((boolean) state.get("hasFocus")) != focus) {
            setChanged();
        }
        state.put("hasFocus", focus);
        notifyChildren();
    }

    void setLevel(int level) {
        this.level = level;
        // Level is stored without setChanged(), so it reaches children only together with a focus
        // or size change; level 1 also switches focus on.
        state.put("level", level);
        if (this.level == 1) {
            setFocusState(true);
        }
    }

    @Override
    public boolean hasFocus() {
        if (state != null && state.containsKey("hasFocus")) {
            return (boolean) state.get("hasFocus");
        }
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Integer) {
            size = (int) arg;
            if (state.containsKey("size") && ((int) state.get("size")) != size) {
                setChanged();
            }
            state.put("size", size);
        }
        notifyChildren();
    }
}
