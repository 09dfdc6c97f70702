/*
 * Routes D-pad key presses between an ordered list of focus groups and within each group. The
 * owner passes each key event with the currently focused view to handleKeyEvent; the manager finds
 * which listed group encloses that view, then either moves focus inside the group with FocusFinder
 * or jumps to the neighbouring group in the list. A jump uses a registered FocusTarget for the
 * destination group if one exists, else a registered PositionProvider when the destination is a
 * RecyclerView, else plain requestFocus. Mode 1 moves within groups on left/right and between
 * groups on up/down; every other mode swaps these axes.
 */
package com.renrofen.plugin.player.player.tencent;

import android.support.v7.widget.RecyclerView;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.MainLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FocusGroupManager {


    /**
     * Group order as passed sets the neighbours: the group at index i jumps to i-1 or i+1.
     */
    public FocusGroupManager(int mode, ViewGroup container, View... groups) {
        this.mode = mode;
        this.container = container;
        this.groups = new ArrayList<>();
        for (View v : groups) {
            this.groups.add(v);
        }
        this.focusTargets = new HashMap<>();
        this.positionProviders = new HashMap<>();
    }

    /**
     * 1 selects the vertical-jump layout handled in the first branch of handleKeyEvent; any other
     * value selects the horizontal one.
     */
    private int mode;

    private ViewGroup container;

    private List<View> groups;

    /**
     * Optional custom focus actions per group, consulted before any other way of focusing a
     * destination group; registering again for the same view replaces the earlier action.
     */
    private Map<View, FocusTarget> focusTargets;

    /**
     * Supplies the item position to focus when jumping into a RecyclerView group that has no
     * FocusTarget.
     */
    private Map<RecyclerView, PositionProvider> positionProviders;

    public interface FocusTarget {

        void focus();
    }

    public interface PositionProvider {

        int getPosition();
    }

    /**
     * Returns true when the key was consumed. Only ACTION_DOWN is handled, so key-up events and
     * keys other than the four D-pad directions return false and go on to normal dispatch.
     */
    public final boolean handleKeyEvent(KeyEvent event, View currentFocusView) {
        boolean result = false;
        if (mode == 1) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Null when the focused view sits in no listed group, or when the matching group
                // is not a ViewGroup.
                View group = findEnclosingGroup(currentFocusView);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (group != null) {
                            // Within-group moves are consumed even when FocusFinder finds nothing,
                            // so focus stays put at a group edge instead of leaving the group.
                            View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) group, currentFocusView, View.FOCUS_LEFT);
                            if (nextFocus != null) {
                                nextFocus.requestFocus();
                            }
                            result = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (group != null) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) group, currentFocusView, View.FOCUS_RIGHT);
                            if (nextFocus != null) {
                                nextFocus.requestFocus();
                            }
                            result = true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        // If no group encloses the focus, the focused view may itself be a listed
                        // non-ViewGroup group, so its own index is tried.
                        int position = -1;
                        if (group != null) {
                            position = groups.indexOf(group);
                        } else {
                            position = groups.indexOf(currentFocusView);
                        }
                        if (position != -1) {
                            // In mode 1 UP moves to the next group in the list; with groups [a, b,
                            // c] and focus inside b (index 1), target is 2 and c gets focus.
                            int target = position + 1;
                            if (target >= 0 && target < groups.size()) {
                                View targetView = groups.get(target);
                                FocusGroupManager.FocusTarget focusTarget = focusTargets.get(targetView);
                                if (focusTarget != null) {
                                    focusTarget.focus();
                                } else if (targetView instanceof RecyclerView && positionProviders.get(targetView) != null) {
                                    focusRecyclerItem((RecyclerView) targetView, positionProviders.get(targetView));
                                } else {
                                    targetView.requestFocus();
                                }
                            }
                            // Consumed whenever the source group is known, even when the target
                            // lies past either end, so the key never leaves the list at its ends.
                            result = true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_DOWN: {


                        int position = -1;
                        if (group != null) {
                            position = groups.indexOf(group);
                        } else {
                            position = groups.indexOf(currentFocusView);
                        }
                        if (position != -1) {
                            // DOWN in mode 1 moves to the previous group; from index 0 the target
                            // is -1, nothing moves, yet the key is still consumed.
                            int target = position - 1;
                            if (target >= 0 && target < groups.size()) {
                                View targetView = groups.get(target);
                                FocusGroupManager.FocusTarget focusTarget = focusTargets.get(targetView);
                                if (focusTarget != null) {
                                    focusTarget.focus();
                                } else if (targetView instanceof RecyclerView && positionProviders.get(targetView) != null) {
                                    focusRecyclerItem((RecyclerView) targetView, positionProviders.get(targetView));
                                } else {
                                    targetView.requestFocus();
                                }
                            }
                            result = true;
                        }
                    }
                    break;
                }
            }
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                View group = findEnclosingGroup(currentFocusView);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        int position = -1;
                        if (group != null) {
                            position = groups.indexOf(group);
                        } else {
                            position = groups.indexOf(currentFocusView);
                        }
                        if (position != -1) {
                            // In the other mode LEFT goes to the previous group and RIGHT to the
                            // next, mirroring DOWN and UP of mode 1.
                            int target = position - 1;
                            if (target >= 0 && target < groups.size()) {
                                View targetView = groups.get(target);
                                FocusGroupManager.FocusTarget focusTarget = focusTargets.get(targetView);
                                if (focusTarget != null) {
                                    focusTarget.focus();
                                } else if (targetView instanceof RecyclerView && positionProviders.get(targetView) != null) {
                                    focusRecyclerItem((RecyclerView) targetView, positionProviders.get(targetView));
                                } else {
                                    targetView.requestFocus();
                                }
                            }
                            result = true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        int position = -1;
                        if (group != null) {
                            position = groups.indexOf(group);
                        } else {
                            position = groups.indexOf(currentFocusView);
                        }
                        if (position != -1) {
                            int target = position + 1;
                            if (target >= 0 && target < groups.size()) {
                                View targetView = groups.get(target);
                                FocusGroupManager.FocusTarget focusTarget = focusTargets.get(targetView);
                                if (focusTarget != null) {
                                    focusTarget.focus();
                                } else if (targetView instanceof RecyclerView && positionProviders.get(targetView) != null) {
                                    focusRecyclerItem((RecyclerView) targetView, positionProviders.get(targetView));
                                } else {
                                    targetView.requestFocus();
                                }
                            }
                            result = true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (group != null) {
                            // Up and down stay inside the enclosing group in this mode; as above,
                            // the key is consumed even without a next view.
                            View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) group, currentFocusView, View.FOCUS_UP);
                            if (nextFocus != null) {
                                nextFocus.requestFocus();
                            }
                            result = true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (group != null) {
                            View nextFocus = FocusFinder.getInstance().findNextFocus((ViewGroup) group, currentFocusView, View.FOCUS_DOWN);
                            if (nextFocus != null) {
                                nextFocus.requestFocus();
                            }
                            result = true;
                        }
                    }
                    break;
                }
            }
        }
        return result;


    }

    /**
     * Focuses the provider's position if that item view is laid out; otherwise scrolls it into
     * view and retries once after 100 ms on the main looper, giving the RecyclerView time to lay
     * out the new child. A negative position, null RecyclerView or missing layout manager does
     * nothing.
     */
    private void focusRecyclerItem(final RecyclerView recyclerView, FocusGroupManager.PositionProvider positionProvider) {
        final int position = positionProvider.getPosition();
        if (recyclerView != null && recyclerView.getLayoutManager() != null && position >= 0) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                view.requestFocus();
            } else {
                recyclerView.scrollToPosition(position);
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // If the item is still not laid out after the delay, focus is left where
                        // it was.
                        View view = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Walks from the view up through its parents until one is a listed group, stopping at the
     * first parent that is not a View, such as the view root; a found group that is not a
     * ViewGroup yields null.
     */
    private ViewGroup findEnclosingGroup(View view) {
        ViewGroup result = null;
        View v = view;
        while (true) {
            if (v != null) {
                if (groups.contains(v)) {
                    result = v instanceof ViewGroup ? (ViewGroup) v : null;
                    break;
                } else {
                    if (v.getParent() instanceof View) {
                        v = (View) v.getParent();
                    } else {
                        break;
                    }
                }
            } else {
                break;
            }
        }
        return result;
    }

    public final void registerFocusTarget(View group, FocusGroupManager.FocusTarget target) {
        this.focusTargets.put(group, target);
    }

    public final void registerPositionProvider(RecyclerView view, FocusGroupManager.PositionProvider provider) {
        this.positionProviders.put(view, provider);
    }
}
