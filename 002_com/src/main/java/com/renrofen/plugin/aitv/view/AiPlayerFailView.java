/*
 * Shows the playback failure screen: an image, a message and Retry/Back buttons inflated from a
 * layout into this frame. Button clicks go through RetryClickListener and BackClickListener, which
 * call the Callback stored in listener; Retry also hides this view first. applyLayout switches
 * between a large layout with visible buttons and a compact one with hidden buttons, depending on
 * the flag passed in. dismiss reports to playerView, so that field must be assigned before the
 * view is dismissed.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.player.R;

public class AiPlayerFailView extends FrameLayout {
    AiPlayerView playerView;
    private Button backButton;
    private ImageView failImage;
    private TextView failText;
    Button retryButton;
    Callback listener;

    public AiPlayerFailView(@NonNull Context context) {
        super(context);
        init();
    }

    public AiPlayerFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AiPlayerFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true returns this frame itself, so the lookups below search
        // the inflated children through it.
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player_fail, this, true);
        setBackgroundResource(R.drawable.ai_player_fail_bg);

        retryButton = divider.findViewById(R.id.btnRetry);
        // Pressing right on Retry moves focus to Back.
        retryButton.setNextFocusRightId(R.id.btnBack);
        backButton = (Button) divider.findViewById(R.id.btnBack);

        failImage = (ImageView) divider.findViewById(R.id.image_aitv_fail);
        failText = (TextView) divider.findViewById(R.id.text_aitv_fail);

        // Both listeners keep a reference to this view and read listener at click time, so the
        // callback can be set after init.
        retryButton.setOnClickListener(new RetryClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
    }

    public void setCurrentProgram(AiProgram program) {
    }

    public final void dismiss() {
        Log.i("AiTvPlayerFailView", "dismiss: ");
        // Resets the player's showing view to 0 before hiding; this throws if playerView was never
        // assigned.
        playerView.setShowingView(0);
        // INVISIBLE rather than GONE, so the frame keeps its space in the parent layout.
        setVisibility(View.INVISIBLE);
    }

    public final void applyLayout(boolean isPlaying) {
        MarginLayoutParams imgLayoutParams = (MarginLayoutParams) failImage.getLayoutParams();
        MarginLayoutParams textLayoutParams = (MarginLayoutParams) failText.getLayoutParams();
        if (isPlaying) {
            imgLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_261px);
            imgLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_538px);
            imgLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_326px);

            failText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.height_36px));
            textLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_593px);

            backButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            // Focus is requested only while this view is shown, so calling applyLayout on a hidden
            // view does not take focus from what is on screen.
            if (getVisibility() == View.VISIBLE) {
                retryButton.requestFocus();
            }
        } else {
            imgLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_140px);
            imgLayoutParams.width = getResources().getDimensionPixelOffset(R.dimen.width_290px);
            imgLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.height_175px);

            failText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.height_24px));
            textLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_321px);

            // In the compact layout the buttons are hidden but still take up space, and they
            // cannot be clicked.
            backButton.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.INVISIBLE);
        }
        // Reapplying the params triggers a new layout pass with the changed image margin and size.
        failImage.setLayoutParams(imgLayoutParams);
    }

    /**
     * Implemented by the owner of this view; onRetry runs after the view is dismissed, and onBack
     * runs on Back clicks.
     */
    public interface Callback {
        void onRetry();

        void onBack();
    }
}
