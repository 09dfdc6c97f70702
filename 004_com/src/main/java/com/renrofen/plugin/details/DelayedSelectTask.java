/*
 * Runnable that, when run later, passes a stored row index and the listener's group to the
 * activity's selectGroupItem.
 */
package com.renrofen.plugin.details;

class DelayedSelectTask implements Runnable {
    final GroupClickListener listener;
    final int index;

    DelayedSelectTask(GroupClickListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        listener.activity.selectGroupItem(index, listener.group);
    }
}
