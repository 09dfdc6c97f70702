/*
 * Adapts the WeSmart recommendation SDK to the IDataSearch interface through a lazily created
 * shared instance. Callers init it with a Context, push the current movie's JSON through
 * setDataInfo as a tag string, and read back a hot tag. getVideoType turns such a tag string into
 * a map of query fields. The last map built is kept in a field and replaced on each getVideoType
 * call.
 */
package com.renrofen.plugin.publib.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.IDataSearch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.newtv.wesmart.WeSmart;

@NBSInstrumented
public class DataSearchUtil implements IDataSearch {
    private final String TAG = "DataSearchUtil";
    private Map<String, String> map;
    private static DataSearchUtil mInstance = null;

    public DataSearchUtil() {
    }

    /**
     * Creates the instance on the first call, checking again inside the class lock so that two
     * concurrent first callers build only one.
     */
    public static DataSearchUtil getInstance() {
        if (mInstance == null) {
            synchronized(DataSearchUtil.class) {
                if (mInstance == null) {
                    mInstance = new DataSearchUtil();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void init(Context context) {
        // Passes the SDK the application context, even when the caller hands in an Activity.
        WeSmart.getInstance().init(context.getApplicationContext());
    }

    @Override
    public void setDataInfo(JSONObject object) {
        WeSmart.getInstance().setMovieTag(!(object instanceof JSONObject) ? object.toString()
                : NBSJSONObjectInstrumentation.toString(object));
    }

    @Override
    public String getHotTag() {
        return WeSmart.getInstance() == null ? null : WeSmart.getInstance().getHotTag();
    }

    /**
     * Reads "videoType" as up to two ';'-separated segments. The text before each segment's first
     * '|' goes into videoType, and the text between that '|' and the first ',' (or the end) goes
     * into videoClass, with the two segments joined by '|'. For example, "A|x,R|1;B|y" gives
     * videoType "A|B" and videoClass "x|y". Segments past the second are ignored.
     */
    @Override
    public Map getVideoType(String hot) {
        Log.e(TAG,"getVideoType: hot==="+hot);
        //Type +“|”+ Keyword +","+”RecommendType”+“|”+ RecommType +“|”+ DynamicRecommid
        String typeKeywordType = "";
        String keywordType = "";
        String contentids = "";
        try {
            if (!TextUtils.isEmpty(hot)) {
                JSONObject hotObject = NBSJSONObjectInstrumentation.init(hot);
                String type = hotObject.optString("videoType");
                // This is read before the split, so excludeId keeps the content ids even when a
                // later segment throws during parsing, for instance a segment with no '|'.
                contentids = hotObject.optString("contentIds");
                if (!TextUtils.isEmpty(type)) {
                    String[] arry = type.split(";");
                    if (arry.length > 1) {
                        String category1 = arry[0];
                        String category2 = arry[1];
                        typeKeywordType = category1.substring(0, category1.indexOf("|")) + "|" + category2.substring(0, category2.indexOf("|"));
                        keywordType = category1.substring(category1.indexOf("|") + 1, category1.indexOf(",") > 0 ? category1.indexOf(",") : category1.length()) + "|" + category2.substring(category2.indexOf("|") + 1, category2.indexOf(",") > 0 ? category2.indexOf(",") : category2.length());
                    } else if (arry.length == 1) {
                        typeKeywordType = arry[0].substring(0, arry[0].indexOf("|"));
                        keywordType = arry[0].substring(arry[0].indexOf("|") + 1, arry[0].indexOf(",") > 0 ? arry[0].indexOf(",") : arry[0].length());
                    }
                }
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }

        // All three keys are always present; any field that was not parsed stays an empty string.
        map = new HashMap<>();
        map.put("videoType", typeKeywordType);
        map.put("videoClass", keywordType);
        map.put("excludeId", contentids);
        return map;
    }
}
