package tv.newtv.weexlibrary.extend;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import tv.newtv.weexlibrary.framework.module.FocusedTextView;

/**
 * The "marquee" component: a single line of text that keeps scrolling, even without focus.
 */
public class Marquee extends WXComponent<FocusedTextView> {

    private FocusedTextView mTextView;

    public Marquee(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FocusedTextView initComponentHostView(Context context) {
        mTextView = new FocusedTextView(context);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTextView.setMarqueeRepeatLimit(-1);
        return mTextView;
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        if (mTextView != null) {
            mTextView.setText(value);
        }
    }
}
