/*
 * Shows a playback-failure overlay with a fail image, a message and Retry/Back buttons, and
 * forwards button presses to a FailCallBack. setCallBack must be called before show or dismiss,
 * because both report a showing-view code to the AiPlayerView it supplies. Retry hides the overlay
 * and then calls onRetry, while Back calls onBack directly. changeFullScreenStatus switches
 * between a large layout with visible buttons and a compact one whose buttons are hidden.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cboxtv.R;
import com.renrofen.logging.Logger;
import com.renrofen.plugin.aitv.bean.AiProgram;

public class AiPlayerFailView extends FrameLayout implements PlayerOverlay {
    private static final String TAG = "AiTvPlayerFailView";
    private Button mBtnBack;
    private Button mBtnRetry;
    private TextView mFailText;
    private ImageView mFailImage;
    private FailCallBack mCallBack;
    private AiPlayerView mAiPlayerView;

    public AiPlayerFailView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public AiPlayerFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public AiPlayerFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // With attachToRoot true, inflate returns this FrameLayout itself, so the layout's views
        // become direct children and rootView.findViewById searches them.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player_fail, this, true);
        setBackgroundResource(R.drawable.ai_player_fail_bg);
        mBtnRetry = rootView.findViewById(R.id.btnRetry);
        // Only the id is stored, so this works before mBtnBack is looked up; pressing right on
        // Retry moves focus to Back.
        mBtnRetry.setNextFocusRightId(R.id.btnBack);
        mBtnBack = rootView.findViewById(R.id.btnBack);
        mFailImage = (ImageView) rootView.findViewById(R.id.image_aitv_fail);
        mFailText = (TextView) rootView.findViewById(R.id.text_aitv_fail);
        // Retry clicks do nothing until a callback is set; the overlay is dismissed first so it is
        // already hidden when the retry begins.
        mBtnRetry.setOnClickListener(v -> {
            if (mCallBack != null) {
                dismiss();
                mCallBack.onRetry();
            }
        });
        mBtnBack.setOnClickListener(v -> mCallBack.onBack());
    }

    public void setCallBack(FailCallBack callBack, AiPlayerView aiPlayerView) {
        mCallBack = callBack;
        mAiPlayerView = aiPlayerView;
    }

    @Override
    public void setCurrentProgram(AiProgram aiProgram) {

    }

    @Override
    public void show() {
        Logger.info(TAG, "show: ");
        setVisibility(View.VISIBLE);
        bringToFront();
        // In windowed mode the buttons are INVISIBLE and cannot take focus, so focus is requested
        // only when Retry is showing.
        if (mBtnRetry.getVisibility() == View.VISIBLE){
            mBtnRetry.requestFocus();
        }
        // Reports 3 here and 0 in dismiss; mAiPlayerView comes only from setCallBack, so that call
        // must come first.
        mAiPlayerView.setShowingView(3);
    }

    @Override
    public void dismiss() {
        Logger.info(TAG, "dismiss: ");
        mAiPlayerView.setShowingView(0);
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void release() {

    }

    @Override
    public void changeFullScreenStatus(boolean isFullScreen) {
        ViewGroup.MarginLayoutParams failParam = (ViewGroup.MarginLayoutParams) mFailImage.getLayoutParams();
        ViewGroup.MarginLayoutParams textParam = (ViewGroup.MarginLayoutParams) mFailText.getLayoutParams();
        if (isFullScreen) {
            // Full-screen sizes: the image is moved down and enlarged, and the text is enlarged
            // and placed lower.
            failParam.topMargin = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.height_261px);
            failParam.width = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.width_538px);
            failParam.height = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.height_326px);
            // The size is in raw pixels, so the dimension resource is applied without a second sp
            // scaling.
            mFailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.garrora.ai21.R.dimen.height_36px));
            textParam.topMargin = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.height_593px);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnRetry.setVisibility(View.VISIBLE);
            // Focus is taken only while the overlay is on screen, so a hidden overlay does not
            // pull focus away when the player goes full screen.
            if (getVisibility() == View.VISIBLE){
                mBtnRetry.requestFocus();
            }
        } else {
            failParam.topMargin = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.height_140px);
            failParam.width = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.width_290px);
            failParam.height = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.height_175px);
            mFailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.garrora.ai21.R.dimen.height_24px));
            textParam.topMargin = getResources().getDimensionPixelOffset(com.garrora.ai21.R.dimen.height_321px);
            // INVISIBLE rather than GONE keeps the buttons' space in the layout, so switching
            // modes does not shift the other views.
            mBtnBack.setVisibility(View.INVISIBLE);
            mBtnRetry.setVisibility(View.INVISIBLE);
        }
        // Setting the params again triggers a layout pass, so the new image size and margin take
        // effect.
        mFailImage.setLayoutParams(failParam);
    }

    public interface FailCallBack {
        void onRetry();

        void onBack();
    }
}
