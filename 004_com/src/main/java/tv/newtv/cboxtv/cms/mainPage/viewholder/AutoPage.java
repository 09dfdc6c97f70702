/*
 * Loads recommendation content for a page. build takes the first program's data URL, adds query
 * parameters for block type "8", and sends it through a presenter that is created once and then
 * reused. onResult parses the JSON by block type and AI flag, converts each entry to a Program,
 * stores the list on the constructor's page and hands that page to the Callback. build must run
 * before any result can arrive, and errors are ignored.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.AutoSuggest;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.Row;
import com.renrofen.cms.bean.SensorAutoData;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.XBaseActivity;
import com.renrofen.sensor.SensorUtilsKt;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.StringHelper;
import com.renrofen.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局推荐/猜你喜欢模块加载需要包含引用关系的页面
 */
class AutoPage implements DefaultConstract.View {
    private static final String TAG = "AutoPage";
    /**
     * Page given at construction. Every translate method writes into this page and returns it, so
     * results land here rather than on the page passed to build.
     */
    private Page mPage;
    private Context mContext;
    private Callback mCallback;
    /**
     * Created on the first build that has programs, then reused for later requests.
     */
    private DefaultConstract.Presenter mPresenter;

    public AutoPage(Page page, Context context, Callback callback){
        mPage = page;
        mContext = context;
        mCallback = callback;
    }

    /**
     * Maps each row of a type "6" response to a Program. With no rows, the page keeps its existing
     * programs and is still returned, so the callback fires anyway.
     */
    private Page translateAutoBlockToPage(AutoBlock autoBlock){
        List<Row> rows = null;
        rows = autoBlock.getRows();
        if(rows != null){
            List<Program> programs = new ArrayList<>();
            for(Row row : rows){
                programs.add(row.toProgram());
            }
            mPage.setPrograms(programs);
        }

        return mPage;
    }

    /**
     * Same conversion, for non-AI type "8" responses.
     */
    private Page translateAutoSuggestToPage(AutoSuggest autoSuggest){
        List<AutoSuggest.DataBean> dataBeans = autoSuggest.getData();
        if(dataBeans != null){
            List<Program> programs = new ArrayList<>();
            for(AutoSuggest.DataBean dataBean : dataBeans){
                programs.add(dataBean.toProgram());
            }
            mPage.setPrograms(programs);
        }

        return mPage;
    }

    private Page translateSensorAutoDataToPage(SensorAutoData autoData) {
        List<SensorAutoData.DataBean> dataBeans = autoData.getData();
        if (dataBeans != null) {
            List<Program> programs = new ArrayList<>();
            for (SensorAutoData.DataBean dataBean : dataBeans){
                programs.add(dataBean.toProgram());
            }
            mPage.setPrograms(programs);
        }
        return mPage;
    }

    /**
     * Only block type "8" gets extra parameters. They are appended with "&", so the incoming URL
     * must already carry a query string. AI pages add version, uuid and channelCode; other pages
     * add appKey and channelCode. Example: a non-AI "…/list?id=5" becomes
     * "…/list?id=5&appKey=K&channelCode=C".
     */
    private String translateDataUrl(Page page, String mDataUrl, boolean isAI) {
        String dataUrl;
        if ("8".equals(page.getBlockType())) {
            StringBuilder url = new StringBuilder(mDataUrl);
            if (isAI) {
                url.append("&version=").append(VersionUtils.getVersion(mContext));
                // A missing UUID is sent as an empty value rather than omitted.
                url.append("&uuid=").append(StorageManager.getConfig().getString(Constant.UUID_KEY, ""));
                url.append("&channelCode=").append(Libs.get().getChannelId());
            } else {
                url.append("&appKey=").append(Libs.get().getAppKey());
                url.append("&channelCode=").append(Libs.get().getChannelId());
            }

            dataUrl = url.toString();
        } else {
            dataUrl = mDataUrl;
        }
        return dataUrl;
    }

    public void build(Page page, int position) {
        TvLogHelper.debug(TAG, "page: = " + page.toString());
        List<Program> programs = page.getPrograms();
        // Nothing is requested for a page without programs, and only the first program's data URL
        // is used.
        if (programs != null && programs.size() != 0) {
            String dataUrl;
            if (TextUtils.equals("1", page.isAI())) {
                dataUrl = translateDataUrl(page, programs.get(0).getDataUrl(), true);
                // Record the sensor scene for the current page
                if (mContext instanceof XBaseActivity) {
                    XBaseActivity xBaseActivity = (XBaseActivity) mContext;
                    String sensorPageName = xBaseActivity.getCurrentPage();
                    SensorUtilsKt.recordSceneType(mContext, sensorPageName, page, TAG);
                }

                TvLogHelper.debug(TAG, "build: " + StringHelper.parseQueryParams(dataUrl).toString());
            } else {
                dataUrl = translateDataUrl(page, programs.get(0).getDataUrl(), false);
            }

            if (mPresenter == null) {
                mPresenter = new DefaultConstract.DefaultPresenter(this);
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("url", dataUrl);
            // The url entry is also the request target; index is always "0".
            hashMap.put("index", Integer.toString(0));
            mPresenter.request(hashMap.get("url"), hashMap);
        }
    }

    @Override
    public void onResult(@NonNull String result, @Nullable HashMap<?,?> params) {
        Page resultPage = null;
        // The parser is chosen from mPage, not from the page given to build. Type "6" uses
        // AutoBlock; type "8" uses SensorAutoData when isAI is "1" and AutoSuggest otherwise. Any
        // other type leaves resultPage null, so no callback is made.
        if(("6".equals(mPage.getBlockType()))) {
            AutoBlock autoBlock = JsonUtil.fromJson(result,AutoBlock.class);
            resultPage = translateAutoBlockToPage(autoBlock);
        } else if (("8".equals(mPage.getBlockType()))) {
            if (TextUtils.equals(mPage.isAI(), "1")) {
                SensorAutoData autoData = JsonUtil.fromJson(result, SensorAutoData.class);
                resultPage = translateSensorAutoDataToPage(autoData);
            } else {
                AutoSuggest autoSuggest = JsonUtil.fromJson(result, AutoSuggest.class);
                resultPage = translateAutoSuggestToPage(autoSuggest);
            }
        }

        if(resultPage != null){
            mCallback.dataReady(resultPage);
        }
    }

    @Override
    public void onError(String code, String message) {

    }

    /**
     * Receives the constructor's page once a result has been translated into it.
     */
    interface Callback {
        void dataReady(Page page);
    }
}
