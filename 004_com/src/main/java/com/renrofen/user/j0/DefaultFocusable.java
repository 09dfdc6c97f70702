/*
 * Contract for a component that reports which view should take focus first.
 */
package com.renrofen.user.j0;

import android.view.View;

public interface DefaultFocusable {
    View getDefaultFocusView();
}
