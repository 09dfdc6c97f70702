package tv.newtv.cboxtv;

import android.text.TextUtils;

import com.renrofen.INavigation;
import com.renrofen.NavigationManager;
import com.renrofen.libs.callback.NavigationChange;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's top navigation state: the page (uuid) and title of the selected tab and the scroll
 * state of the page. Attached listeners hear every change. MainPageApplication registers it as
 * com.renrofen.invoker.Navigation.
 */
public final class Navigation implements INavigation, NavigationManager {

    private static volatile Navigation instance;

    private final List<NavigationChange> listeners = new ArrayList<>();
    /**
     * Before the home names its chosen tab, the page shown is a special page opened by itself:
     * its blocks take this uuid (ThirtyTwoFragment) and play in its player layer under it.
     */
    private String currentUUID = "start";
    private String currentNavTitle = "";
    private int scrollState;

    private Navigation() {
    }

    public static Navigation get() {
        if (instance == null) {
            synchronized (Navigation.class) {
                if (instance == null) {
                    instance = new Navigation();
                }
            }
        }
        return instance;
    }

    @Override
    public String getCurrentNavTitle() {
        return currentNavTitle;
    }

    /** Listeners hear onTitleChange only when the title changes. */
    @Override
    public void setCurrentNavTitle(String title) {
        String value = title == null ? "" : title;
        if (TextUtils.equals(currentNavTitle, value)) {
            return;
        }
        currentNavTitle = value;
        for (NavigationChange listener : snapshot()) {
            listener.onTitleChange(value);
        }
    }

    /** Listeners hear onChange with the new uuid only when the page changes. */
    @Override
    public void setCurrentUUID(String uuid) {
        String value = uuid == null ? "" : uuid;
        if (TextUtils.equals(currentUUID, value)) {
            return;
        }
        currentUUID = value;
        for (NavigationChange listener : snapshot()) {
            listener.onChange(value);
        }
    }

    @Override
    public String getCurrentUUID() {
        return currentUUID;
    }

    /** An empty uuid is never the current page. */
    @Override
    public boolean isCurrentPage(String uuid) {
        return !TextUtils.isEmpty(uuid) && TextUtils.equals(currentUUID, uuid);
    }

    @Override
    public void setScrollState(int newState) {
        scrollState = newState;
        for (NavigationChange listener : snapshot()) {
            listener.onScrollStateChange(newState);
        }
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void attach(NavigationChange change) {
        if (change == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(change)) {
                listeners.add(change);
            }
        }
    }

    @Override
    public void detach(NavigationChange change) {
        synchronized (listeners) {
            listeners.remove(change);
        }
    }

    /** A copy, so a listener may detach itself while it is told. */
    private List<NavigationChange> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }
}
