/*
 * Deferred focus step for a products fragment: when the fragment is in image mode and flagged as
 * needing focus, it focuses its products and then clears image mode, so later runs do nothing.
 */
package com.renrofen.plugin.usercenter.payv4;

final class FragmentCheckTask implements Runnable {

    private final MemberProductsFragment fragment;

    @Override
    public final void run() {
        MemberProductsFragment fragment = this.fragment;

        if (fragment.imageMode && fragment.needFocus) {
            fragment.focusProducts();
            fragment.imageMode = false;
        }
    }

    FragmentCheckTask(MemberProductsFragment fragment) {
        this.fragment = fragment;
    }
}
