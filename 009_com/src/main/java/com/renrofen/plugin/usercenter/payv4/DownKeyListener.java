package com.renrofen.plugin.usercenter.payv4;

import android.view.KeyEvent;
import android.view.View;

final class DownKeyListener implements View.OnKeyListener {
    private final PayChannelActivity activity;


    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {

            // D-pad down first tries the product adapter's current item. focusProductsOrBottom is the
            // fallback when there is no adapter or the focus request fails.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (activity.productAdapter != null && activity.productAdapter.requestSelectedFocus()) {
                    return true;
                }
                return activity.focusProductsOrBottom();
            }

            return false;

    }

    DownKeyListener(PayChannelActivity activity) {
        this.activity = activity;
    }
}
