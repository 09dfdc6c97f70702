/*
 * Process-wide registry of menu bars. Alongside the Observable's own list, it keeps the observers
 * that implement MenuFocusObserver, so hasAnyFocus() can ask each one for focus. Adding or
 * removing an observer calls back only that observer with the new count; the others are not
 * notified.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MenuRootObservable extends Observable {

    private static MenuRootObservable instance = null;
    /**
     * Holds only MenuFocusObserver instances; other observers are counted but never asked about
     * focus.
     */
    private List<MenuFocusObserver> observers = new ArrayList<>();

    @SuppressLint("UseSparseArrays")
    private MenuRootObservable() {
    }

    public static synchronized MenuRootObservable getInstance() {
        if (instance == null) {
            instance = new MenuRootObservable();
        }

        return instance;
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        if (o instanceof MenuFocusObserver) {
            this.observers.add((MenuFocusObserver) o);
        }
        // The count includes o itself, so the first bar registered receives 1.
        o.update(this, this.countObservers());
    }

    int getObserverCount() {
        return countObservers();
    }

    public boolean hasAnyFocus() {

        Iterator focusObserver = this.observers.iterator();

        MenuFocusObserver focusObserever;
        do {
            if (!focusObserver.hasNext()) {
                return false;
            }
            focusObserever = (MenuFocusObserver) focusObserver.next();
        } while (!focusObserever.hasFocus());

        return true;
    }

    @Override
    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
        if (o instanceof MenuFocusObserver) {
            this.observers.remove(o);
        }
        // Called after removal, so the departing observer receives a count that leaves it out.
        o.update(this, this.countObservers());
    }
}
