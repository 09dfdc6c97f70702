package tv.newtv.weexlibrary.extend;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "lottie" component: plays a Lottie animation loaded from the src URL.
 */
public class WXLottie extends WXComponent<LottieAnimationView> {

    private LottieAnimationView mAnimationView;

    public WXLottie(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected LottieAnimationView initComponentHostView(Context context) {
        mAnimationView = new LottieAnimationView(context);
        return mAnimationView;
    }

    @WXComponentProp(name = "src")
    public void setSrc(String url) {
        if (mAnimationView != null && url != null) {
            mAnimationView.setAnimationFromUrl(url);
        }
    }

    @WXComponentProp(name = "loop")
    public void setLoop(boolean loop) {
        if (mAnimationView != null) {
            mAnimationView.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        }
    }

    @WXComponentProp(name = "autoplay")
    public void setAutoPlay(boolean autoPlay) {
        if (mAnimationView != null && autoPlay) {
            mAnimationView.playAnimation();
        }
    }

    @JSMethod(uiThread = true)
    public void play() {
        if (mAnimationView != null) {
            mAnimationView.playAnimation();
        }
    }

    @JSMethod(uiThread = true)
    public void pause() {
        if (mAnimationView != null) {
            mAnimationView.pauseAnimation();
        }
    }
}
