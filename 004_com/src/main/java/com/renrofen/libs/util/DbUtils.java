/*
 * Looks up saved play history through UserCenter and turns it into an episode index and a resume
 * position for the caller's CallBack. Each getHistory overload parses the returned JSON list and
 * takes its first record. It then matches that record's play id against the episodes of a CMS
 * content, the sub items of a Tencent content, or a single Tencent program. Parse errors, lookup
 * errors and a failed match all end in an execCallBack call with position 0.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;

import java.util.List;

public class DbUtils {

    private static final String TAG = "DbUtils";

    /**
     * Receives the episode index to play and the saved play position, or 0 when no history
     * applies.
     */
    public interface CallBack {
        void callBack(int position, int playPostion);
    }

    /**
     * With index 0 the whole episode list is searched for the recorded play id, so the result may
     * point at another episode. With any other index only that one episode is checked.
     */
    public static void getHistory(final Content content, final int index, final CallBack callBack) {

        UserCenter.getHistoryState("_content_id", content.getContentID(), "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String arg) {
                Log.e(TAG, "getHistoryStatus: " + arg);
                List<UserCenterPageBean.Bean> data;
                try {
                    // A malformed or empty response makes Gson throw or yield null. Either way
                    // data ends up null, which leads to position 0.
                    data = new Gson().fromJson(arg,
                            new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                } catch (Exception e) {
                    data = null;
                }
                // Only the first record is used; an empty list counts as no history.
                UserCenterPageBean.Bean bean = data != null && !data.isEmpty() ? data.get(0) : null;
                if (bean != null && content.getData() != null) {
                    try {
                        // Example: with episodes A, B and C and history on B at 1200, this gives
                        // callBack(1, 1200). With no match it gives callBack(0, 0).
                        if (index == 0) {
                            for (int i = 0; i < content.getData().size(); i++) {
                                SubContent subContent = content.getData().get(i);
                                if (TextUtils.equals(subContent.getContentUUID(), bean.getPlayId())) {
                                    // A non-numeric playPosition throws NumberFormatException
                                    // here. The catch below turns that into position 0 for the
                                    // requested index.
                                    execCallBack(callBack, i, Integer.parseInt(bean.getPlayPosition()));
                                    return;
                                }
                            }
                            execCallBack(callBack, index, 0);
                        } else {
                            // The size check guards get(index). An index beyond the list still
                            // reports that same index, with position 0.
                            if (content.getData().size() > index) {
                                if (TextUtils.equals(content.getData().get(index).getContentUUID(), bean.getPlayId())) {
                                    execCallBack(callBack, index, Integer.parseInt(bean.getPlayPosition()));
                                } else {
                                    execCallBack(callBack, index, 0);
                                }
                            } else {
                                execCallBack(callBack, index, 0);
                            }
                        }
                    } catch (Exception e) {
                        execCallBack(callBack, index, 0);
                    }
                } else {
                    execCallBack(callBack, index, 0);
                }
            }

            @Override
            public void onError() {
                execCallBack(callBack, index, 0);
            }
        });

    }


    /**
     * Same matching as the Content overload, but the lookup is keyed by the series sub id and each
     * TencentSubContent's programId is compared.
     */
    public static void getHistory(final TencentContent content, final int index, final CallBack callBack) {

        UserCenter.getHistoryState("_content_id", content.seriessubId, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String arg) {
                Log.e(TAG, "getHistoryStatus: " + arg);
                List<UserCenterPageBean.Bean> data;
                try {
                    data = new Gson().fromJson(arg,
                            new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                } catch (Exception e) {
                    data = null;
                }
                UserCenterPageBean.Bean bean = data != null && !data.isEmpty() ? data.get(0) : null;
                if (bean != null && content.subData != null) {
                    try {
                        if (index == 0) {
                            for (int i = 0; i < content.subData.size(); i++) {
                                TencentSubContent subContent = content.subData.get(i);
                                if (TextUtils.equals(subContent.programId, bean.getPlayId())) {
                                    execCallBack(callBack, i, Integer.parseInt(bean.getPlayPosition()));
                                    return;
                                }
                            }
                            execCallBack(callBack, index, 0);
                        } else {
                            if (content.subData.size() > index) {
                                if (TextUtils.equals(content.subData.get(index).programId, bean.getPlayId())) {
                                    execCallBack(callBack, index, Integer.parseInt(bean.getPlayPosition()));
                                } else {
                                    execCallBack(callBack, index, 0);
                                }
                            } else {
                                execCallBack(callBack, index, 0);
                            }
                        }
                    } catch (Exception e) {
                        execCallBack(callBack, index, 0);
                    }
                } else {
                    execCallBack(callBack, index, 0);
                }
            }

            @Override
            public void onError() {
                execCallBack(callBack, index, 0);
            }
        });

    }

    /**
     * For a single program the index reported is always 0. A missing program or program id skips
     * the lookup and reports 0, 0.
     */
    public static void getHistory(TencentProgram data, final CallBack callBack){
        if(data != null && data.data != null && !TextUtils.isEmpty(data.data.programId)) {
            UserCenter.getHistoryState("_content_id", data.data.programId, "", new IHisoryStatusCallback() {
                @Override
                public void getHistoryStatus(String arg) {
                    Log.e(TAG, "getHistoryStatus: " + arg);
                    try {
                        // Reads the playPosition field directly. An empty list makes get(0) throw,
                        // which the catch below turns into 0, 0.
                        List<UserCenterPageBean.Bean> datax = GsonUtil.fromjson(arg,
                                new TypeToken<List<UserCenterPageBean.Bean>>() {
                                }.getType());
                        UserCenterPageBean.Bean bean = datax.get(0);
                        if (bean != null) {
                            execCallBack(callBack, 0, Integer.parseInt(bean.playPosition));
                        } else {
                            execCallBack(callBack, 0, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        execCallBack(callBack, 0, 0);
                    }
                }

                @Override
                public void onError() {
                    execCallBack(callBack, 0, 0);
                }
            });
        }else {
            execCallBack(callBack, 0, 0);
        }
    }

    /**
     * Shared exit for every result. It logs the pair and skips the call when callBack is null, so
     * callers may pass null.
     */
    private static void execCallBack(CallBack callBack, int index, int position) {
        Log.e(TAG, "execCallBack: index=" + index + ",position=" + position);
        if (callBack != null) {
            callBack.callBack(index, position);
        }
    }
}
