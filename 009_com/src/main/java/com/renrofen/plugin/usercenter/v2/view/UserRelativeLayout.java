/*
 * A RelativeLayout subclass with no behaviour of its own: each of its three constructors only
 * passes its arguments to the matching RelativeLayout constructor, so it measures and lays out
 * exactly like RelativeLayout.
 */
package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UserRelativeLayout extends RelativeLayout {
    public UserRelativeLayout(Context context) {
        super(context);
    }

    public UserRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
