/*
 * An abstract ad tile that fetches an ad for the position its subclass names, shows that ad's
 * image or a fallback program's image, and opens a screen when clicked. The presenter passed to
 * getAD delivers its result through showAd, which picks adItem or programsBean, and onClick
 * follows the same preference to build the jump. Call setProgram before showAd so the fallback
 * image can be used.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.invoker.JumpScreenInvoker;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.utils.ToastUtil;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.presenter.ADPresenter;
import com.renrofen.plugin.details.presenter.IAdConstract;

import org.json.JSONException;

public abstract class ADPOSWindowView extends BaseAdView implements IAdConstract.IADConstractView,
        View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "ADPOSWindowView";
    /**
     * Non-null only while the shown image came from an ad; onClick checks it before programsBean.
     */
    private ADItem adItem;
    public DetailAdData.DataBean.ProgramsBean programsBean;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.destroy();
    }

    /**
     * Fallback data for both the image in showAd and the target in onClick.
     */
    public void setProgram(DetailAdData.DataBean.ProgramsBean programsBean) {
        this.programsBean = programsBean;
    }

    public ADPOSWindowView(Context context) {
        this(context, null);
    }

    public ADPOSWindowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADPOSWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own focus and click events, so subclasses need no extra wiring.
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scales to 110% over 300 ms on focus and back to 100% on focus loss.
        if (hasFocus) {
            this.animate().scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(300)
                    .start();
        } else {
            this.animate().scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .start();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The ad's event content wins; otherwise programsBean is used; otherwise a toast
            // reports no link.
            if (adItem != null && !TextUtils.isEmpty(adItem.eventContent)) {
                // Content shorter than 3 characters is treated as no link without parsing, e.g.
                // "{}" has length 2 and goes straight to the toast.
                if (adItem.eventContent.length() < 3) {
                    ToastUtil.showToastText(getContext(), "暂无链接");
                } else {
                    AdEventContent adEventContent = GsonUtil.fromjson(adItem.eventContent, AdEventContent.class);
                    if (adEventContent == null) {
                        ToastUtil.showToastText(getContext(), "暂无链接");
                    } else {
                        JumpScreenInvoker.activityJump(getContext(), adEventContent.actionType, adEventContent
                                        .contentType,
                                adEventContent.contentUUID, adEventContent.actionURI, adEventContent.defaultUUID);
                        // Reports the click only after the jump call returns.
                        upLoadButtonClick(adEventContent);
                    }
                }
            } else if (programsBean != null) {
                JumpScreenInvoker.activityJump(getContext(), programsBean.getL_actionType(), programsBean
                                .getContentType(),
                        programsBean.getContentId(), programsBean.getL_actionUri(), programsBean.getL_focusId());
                upLoadButtonClick(programsBean);
            } else {
                ToastUtil.showToastText(getContext(), "暂无链接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract String getADPOS();

    @Override
    protected void getAD(ADPresenter mADPresenter) {
        // Requests the "desk" ad for this tile's position, with an empty third argument.
        mADPresenter.getAD("desk", getADPOS(), "");
    }

    @Override
    public void showAd(ADItem item) {
        // adItem is assigned only when the new item has an image URL. A null or URL-less item
        // clears any earlier adItem so clicks use programsBean.
        if (item != null && !TextUtils.isEmpty(item.AdUrl)) {
            adItem = item;
            getAdUrl(item.AdUrl);
        } else {
            adItem = null;
            if (programsBean != null) {
                getAdUrl(programsBean.getImg());
            }
        }
    }

    /**
     * Empty by default; subclasses override these hooks to report clicks.
     */
    public void upLoadButtonClick(DetailAdData.DataBean.ProgramsBean programsBean) throws JSONException {

    }

    public void upLoadButtonClick(AdEventContent adEventContent) throws JSONException {

    }

    /**
     * Subclasses load and display the image found at the given URL.
     */
    protected abstract void getAdUrl(String adUrl);
}
