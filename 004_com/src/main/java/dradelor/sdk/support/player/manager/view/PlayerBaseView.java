/*
 * PlayerBaseFrameLayout subclass that caches the system LayoutInflater from its own context at
 * construction, so the player containers built on it can inflate child layouts without looking the
 * service up again. Every constructor calls initLayoutInflater after super, so getLayoutInflater
 * returns the cached inflater once construction ends.
 */
package dradelor.sdk.support.player.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class PlayerBaseView extends PlayerBaseFrameLayout {

    protected final static String tag = PlayerBaseView.class.getSimpleName();

    private LayoutInflater layoutInflater;

    public PlayerBaseView(Context context) {
        super(context);
        initLayoutInflater();
    }

    private void initLayoutInflater() {
        // Fetched through this view's context, so inflation uses that context and its theme.
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public PlayerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutInflater();
    }

    public PlayerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutInflater();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayoutInflater();
    }
}
