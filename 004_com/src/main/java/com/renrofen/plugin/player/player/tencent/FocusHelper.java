/*
 * Moves D-pad focus across an ordered list of views laid out in a row or column. Each key-down is
 * mapped through the system key mapper; keys along the list axis jump to the neighbouring list
 * entry, and keys across it move focus inside the current entry with FocusFinder. The current
 * entry is found by walking up from the focused view to the nearest registered ancestor. A jump
 * lands on a registered FocusAction if there is one, else on a RecyclerView item chosen by its
 * index provider, else on the view itself.
 */
package com.renrofen.plugin.player.player.tencent;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.log.TvLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Navigation order is the order of the views passed to the constructor.
 */
public class FocusHelper {
    /**
     * Any orientation value other than MODE_LIST_VERTICAL is handled as horizontal.
     */
    public static final int MODE_LIST_HORIZONTAL = 0;
    public static final int MODE_LIST_VERTICAL = 1;
    private static final String TAG = "FocusHelper";
    //焦点元素
    private final List<View> focusables;
    //整个横向/纵向布局
    private final ViewGroup container;
    private final int orientation;
    /**
     * Custom focus handlers per list entry; they take priority over the RecyclerView and plain
     * requestFocus paths.
     */
    private final Map<View, FocusAction> itemFocusActions;
    /**
     * Supplies which adapter position to focus when a jump lands on that RecyclerView.
     */
    private final Map<RecyclerView, ItemIndexProvider> recyclerIndexProviders;

    /**
     * Views are copied in order; if one is passed twice, indexOf always resolves to its first
     * position.
     */
    public FocusHelper(int orientation, ViewGroup container, View... views) {
        this.orientation = orientation;
        this.container = container;
        focusables = new ArrayList<>();
        for (View v : views) {
            focusables.add(v);
        }
        itemFocusActions = new HashMap<>();
        recyclerIndexProviders = new HashMap<>();
    }

    /**
     * Returns the registered ancestor (or the view itself) only when it is a ViewGroup; a
     * registered plain View yields null, so callers fall back to looking up the focused view
     * directly.
     */
    private ViewGroup findFocusableGroup(View v) {
        while (v != null) {
            if (focusables.contains(v)) {
                if (v instanceof ViewGroup) {
                    return (ViewGroup) v;
                }
                return null;
            } else if (v.getParent() instanceof View) {
                v = (View) v.getParent();
            } else {
                v = null;
            }
        }
        return null;
    }

    /**
     * Focuses the item at index; a null recycler, missing layout manager or negative index does
     * nothing.
     */
    private void focusRecyclerViewPosition(RecyclerView recyclerView, final int index) {
        TvLogHelper.error(TAG, "requestFocusInRecyclerView: " + index + "," + recyclerView);
        if (recyclerView == null || recyclerView.getLayoutManager() == null || index < 0) {
            return;
        }
        // The item only has a view if it is currently laid out.
        View dst = recyclerView.getLayoutManager().findViewByPosition(index);
        TvLogHelper.error(TAG, "requestFocusInRecyclerView: " + dst);
        if (dst != null) {
            dst.requestFocus();
        } else {
            // Off-screen item: scroll first, then look again 100 ms later once layout has bound
            // it; if it is still absent, focus is left unchanged.
            recyclerView.scrollToPosition(index);
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View dst = recyclerView.getLayoutManager().findViewByPosition(index);
                    if (dst != null) {
                        dst.requestFocus();
                    }
                }
            }, 100L);
        }
    }

    /**
     * Asks the provider each time, so the target position reflects its current state rather than a
     * cached value.
     */
    private void requestRecyclerViewItemFocus(RecyclerView rv, ItemIndexProvider provider) {
        TvLogHelper.error(TAG, "requestRecyclerViewItemFocus: ");
        int index = provider.getIndex();
        focusRecyclerViewPosition(rv, index);
    }

    /**
     * Returns true when the key was consumed, even if focus could not move because the list or
     * group edge was reached; returns false for key-up, unmapped keys, or a focused view outside
     * every registered entry, leaving default handling to the caller.
     */
    public boolean dispatchKeyEvent(KeyEvent event, View focusedView) {
        if (orientation == MODE_LIST_VERTICAL) {
            // Keys are compared after remapping, so a device with a different key layout still
            // navigates correctly.
            int newKey = SystemConfig.getKeyMapperInstance().mapKeyEvent(event);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup target = findFocusableGroup(focusedView);
                switch (newKey) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        int index;
                        TvLogHelper.error(TAG, "dispatchKeyEvent: " + target);
                        if (target != null) {
                            index = focusables.indexOf(target);
                        } else {
                            index = focusables.indexOf(focusedView);
                        }
                        TvLogHelper.error(TAG, "dispatchKeyEvent: " + index);
                        // The focused view is not inside any registered entry.
                        if (index == -1) {
                            return false;
                        }
                        // Example: entries [A, B, C] with focus inside B (index 1) gives index 2,
                        // so focus goes to C; from C the index is 3, nothing moves, and the key is
                        // still consumed.
                        index = index + 1;
                        if (index >= 0 && index < focusables.size()) {
                            View target2 = focusables.get(index);
                            FocusAction a = itemFocusActions.get(target2);
                            if (a != null) {
                                a.requestFocus();
                            } else if (target2 instanceof RecyclerView && recyclerIndexProviders.get(target2) != null) {
                                requestRecyclerViewItemFocus(((RecyclerView) target2), recyclerIndexProviders.get(target2));
                            } else {
                                target2.requestFocus();
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        int index;
                        if (target != null) {
                            index = focusables.indexOf(target);
                        } else {
                            index = focusables.indexOf(focusedView);
                        }
                        if (index == -1) {
                            return false;
                        }
                        // From the first entry the index becomes -1 and nothing moves.
                        index = index - 1;
                        if (index >= 0 && index < focusables.size()) {
                            View target2 = focusables.get(index);
                            FocusAction a = itemFocusActions.get(target2);
                            if (a != null) {
                                a.requestFocus();
                            } else if (target2 instanceof RecyclerView && recyclerIndexProviders.get(target2) != null) {
                                requestRecyclerViewItemFocus(((RecyclerView) target2), recyclerIndexProviders.get(target2));
                            } else {
                                target2.requestFocus();
                            }
                        }
                        return true;
                    }
                    // Across-axis keys stay within the current entry; a null next view means the
                    // entry edge, and focus stays put.
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        // A focused view that is a registered non-group entry has no group to
                        // search, so the key is passed on.
                        if (target == null) {
                            return false;
                        }
                        View next = FocusFinder.getInstance().findNextFocus(target, focusedView, View.FOCUS_LEFT);
                        if (next != null) {
                            next.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (target == null) {
                            return false;
                        }
                        View next = FocusFinder.getInstance().findNextFocus(target, focusedView, View.FOCUS_RIGHT);
                        if (next != null) {
                            next.requestFocus();
                        }
                        return true;
                    }
                }
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup target = findFocusableGroup(focusedView);
                int newCode = SystemConfig.getKeyMapperInstance().mapKeyEvent(event);
                switch (newCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (target == null) {
                            return false;
                        }
                        View next = FocusFinder.getInstance().findNextFocus(target, focusedView, View.FOCUS_UP);
                        if (next != null) {
                            next.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (target == null) {
                            return false;
                        }
                        View next = FocusFinder.getInstance().findNextFocus(target, focusedView, View.FOCUS_DOWN);
                        if (next != null) {
                            next.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        int index;
                        if (target != null) {
                            index = focusables.indexOf(target);
                        } else {
                            index = focusables.indexOf(focusedView);
                        }
                        if (index == -1) {
                            return false;
                        }
                        index = index - 1;
                        // Horizontal mode skips entries that are not VISIBLE. Example: [A, B gone,
                        // C] with focus on C gives index 1, B is skipped, and focus goes to A.
                        while (index >= 0 && index < focusables.size()) {
                            View target2 = focusables.get(index);
                            if (target2.getVisibility() != View.VISIBLE) {
                                index = index - 1;
                                continue;
                            }
                            FocusAction a = itemFocusActions.get(target2);
                            if (a != null) {
                                a.requestFocus();
                            } else if (target2 instanceof RecyclerView && recyclerIndexProviders.get(target2) != null) {
                                requestRecyclerViewItemFocus(((RecyclerView) target2), recyclerIndexProviders.get(target2));
                            } else {
                                target2.requestFocus();
                            }
                            // Stops after the first visible entry is given focus.
                            break;
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        int index;
                        if (target != null) {
                            index = focusables.indexOf(target);
                        } else {
                            index = focusables.indexOf(focusedView);
                        }
                        if (index == -1) {
                            return false;
                        }
                        index = index + 1;
                        // Same skipping as the left key, walking forward instead.
                        while (index >= 0 && index < focusables.size()) {
                            View target2 = focusables.get(index);
                            if (target2.getVisibility() != View.VISIBLE) {
                                index = index + 1;
                                continue;
                            }
                            FocusAction a = itemFocusActions.get(target2);
                            if (a != null) {
                                a.requestFocus();
                            } else if (target2 instanceof RecyclerView && recyclerIndexProviders.get(target2) != null) {
                                requestRecyclerViewItemFocus(((RecyclerView) target2), recyclerIndexProviders.get(target2));
                            } else {
                                target2.requestFocus();
                            }
                            break;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Registering the same view again replaces its earlier action.
     */
    public void setItemFocusAction(View view, FocusAction action) {
        itemFocusActions.put(view, action);
    }

    /**
     * Only consulted when the entry is not already covered by a FocusAction.
     */
    public void setRecyclerIndexProvider(RecyclerView rv, ItemIndexProvider provider) {
        recyclerIndexProviders.put(rv, provider);
    }

    public interface FocusAction {
        void requestFocus();
    }

    public interface ItemIndexProvider {
        int getIndex();
    }
}
