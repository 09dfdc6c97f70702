/*
 * Contract for the product popup that GoodsPopup implements. attach must come before the show
 * methods, and dismiss is satisfied by PopupWindow's own method.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface GoodsPopupView {
    void attach(Context context, View anchor);

    void showImage(String imageUrl);

    void setPosition(Map<String, String> positionInfo);

    void showQrCode(String text);

    void showDefault();

    boolean isPopupShowing();

    void markClosed();

    void dismiss();
}
