/*
 * Decides whether a pushed message may be shown as a pop-up and reports the outcome to a
 * MessageEvent. processMsg stores the message and listener, then checks them against state held in
 * HandleBean: app key, expiry, page scene, resource type, push switch and operator resource ids.
 * Only when every check passes does popUp run; otherwise, or on an exception inside the checks,
 * onFilter is called. The window callbacks use the stored listener, so processMsg has to run
 * before the window can show, open or cancel.
 */
package com.renrofen.msg.dispatcher;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.renrofen.base.model.HandleBean;
import com.renrofen.msg.model.MsgBean;
import com.renrofen.msg.window.PopMSGWindow;
import com.renrofen.base.log.Log;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class PopMessage extends PopMSGWindow implements ProcessMSG {

    private static final String TAG = PopMessage.class.getSimpleName();
    /**
     * Returned by msgType(). It is a non-final static, so assigning it changes the type of every
     * instance.
     */
    public static int msgType = 1;
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    MessageEvent event;
    MsgBean msgBean;
    PopMSGWindow popMSGWindow;
    Context context;

    public PopMessage(Context context, Resources resources) {
        super(context, resources);
        this.context = context;
    }

    /**
     * A missing or empty end time means the message never expires. Only the end time decides the
     * result; the start is parsed and logged but not compared. If the end cannot be parsed, end
     * stays 0 and the message counts as expired.
     */
    private boolean inShowTime(String startTime, String endTime) {
        if (endTime == null || endTime.isEmpty()) {
            return true;
        }

        Long start = 0L;
        Long end = 0L;
        long now = HandleBean.currentTimeMillis();
        try {
            start = df.parse(startTime).getTime();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        try {
            end = df.parse(endTime).getTime();
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        Log.d(TAG, "--now ==" + now + "-start--" + start + "=end==" + end);
        return now < end;
    }

    /**
     * Treats message_resourceID as a comma-separated allow list, and an empty list allows
     * everything. Entries must equal start_resourceID exactly with no trimming: "a,b" matches "b"
     * but "a, b" does not. A null start_resourceID never matches a non-empty list.
     */
    private boolean isMatching(String message_resourceID, String start_resourceID) {
        if (TextUtils.isEmpty(message_resourceID)) {
            return true;
        } else {
            String[] strings = message_resourceID.split(",");
            for (String str : strings) {
                if (str.equals(start_resourceID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a non-empty list this is the inverse of isMatching, a deny list: "a,b" with "b" gives
     * false, with "c" gives true. An empty list still gives true.
     */
    private boolean isMatching2(String message_resourceID, String start_resourceID) {
        if (TextUtils.isEmpty(message_resourceID)) {
            return true;
        } else {
            String[] strings = message_resourceID.split(",");
            for (String str : strings) {
                if (str.equals(start_resourceID)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public int msgType() {
        return msgType;
    }

    /**
     * Each callback lets the window do its own handling first, then reports to the listener with
     * the message stored by processMsg.
     */
    @Override
    public void onCancel(String value) {
        super.onCancel(value);
        event.onCancel(msgBean, value);
    }

    @Override
    public void onOpen(String value) {
        Log.d(TAG, "this.msgBean.contentBean.linkUrl=====" + msgBean.body.linkUrl);
        super.onOpen(value);
        event.onOpen(msgBean, value);
    }

    @Override
    public void onShow() {
        super.onShow();
        event.onShow(msgBean);
    }

    @Override
    public void processMsg(Context context, MsgBean msgBean, MessageEvent event) {
        Log.d(TAG, "processMsg===" + msgBean.body.msgId);
        this.event = event;
        this.msgBean = msgBean;
        Log.d(TAG, "--processMsg---1=pageScene=" + HandleBean.pageScene);
        try {
            boolean filterApp = isMatching(msgBean.body.appId, HandleBean.endAppKey);
            Log.d(TAG, msgBean.body.appId + "---" + HandleBean.endAppKey + "--filterApp---==" + filterApp);
            boolean filterTime = inShowTime(msgBean.header.createTime, msgBean.header.expireTime);
            Log.d(TAG, "--inShowTime---==" + filterTime);
            boolean filterPageScene = isMatching(String.valueOf(msgBean.body.bizType), HandleBean.pageScene);
            Log.d(TAG, "--pageScene---==" + filterPageScene);
            boolean filterResourceType = isMatching(String.valueOf(msgBean.body.resourceTypeName), HandleBean.resourceType);
            Log.d(TAG, "--resourceType---==" + filterResourceType);
            // The push switch must equal 1, or the message is filtered whatever the other checks
            // say.
            boolean filterScreenStatus = HandleBean.IF_PUSH == 1;
            Log.d(TAG, "--screenStatus---==" + filterScreenStatus);
            // Stays true when the message has no resource list. A list that is present but empty
            // leaves both flags false and so filters the message.
            boolean filterOperatorResourceId = true;
            List<MsgBean.ResourceInfoDTO> resourceInfoDTOs = msgBean.body.resourceInfoDTOs;
            if (resourceInfoDTOs != null) {
                resourceInfoDTOs.size();
                boolean mOperatorResourceId = false;
                boolean mOperatorSubResourceId = false;
                MsgBean.ResourceInfoDTO mResourceInfoDTO;
                Iterator<MsgBean.ResourceInfoDTO> mIterator = msgBean.body.resourceInfoDTOs.iterator();
                while (mIterator.hasNext()) {
                    mResourceInfoDTO = mIterator.next();
                    Log.d(TAG, "--processMsg---1=operatorResourceId=" + HandleBean.operatorResourceId + "==resourceId=" + mResourceInfoDTO.resourceId);
                    if (!mOperatorResourceId) {
                        // A resourceType other than 1 switches to exclusion, where the entry
                        // passes when the operator id is not in its list. Type 1 or null uses
                        // inclusion, where either the operator id or the operator sub id may
                        // match.
                        if (msgBean.body.resourceType != null && msgBean.body.resourceType != 1) {
                            Log.d(TAG, "反选 resourceInfoDTO.resourceId=" + mResourceInfoDTO.resourceId + "HandleBean.operatorResourceId=" + HandleBean.operatorResourceId);
                            mOperatorResourceId = isMatching2(mResourceInfoDTO.resourceId, HandleBean.operatorResourceId);
                            Log.d(TAG, "反选 isMatching2(resourceInfoDTO.resourceId, HandleBean.operatorResourceId)=" + mOperatorResourceId);
                        } else {
                            mOperatorResourceId = isMatching(mResourceInfoDTO.resourceId, HandleBean.operatorResourceId) || isMatching(mResourceInfoDTO.resourceId, HandleBean.operatorSubResourceId);
                        }
                    }

                    // Entries without sub-resource info are skipped, as is all further sub
                    // checking once a sub id has passed.
                    if (mResourceInfoDTO.subResouceInfoDTO == null || mOperatorSubResourceId) {
                        continue;
                    } else {
                        if (msgBean.body.resourceType != null && msgBean.body.resourceType != 1) {
                            mOperatorSubResourceId = isMatching2(mResourceInfoDTO.subResouceInfoDTO.subResourceId, HandleBean.operatorSubResourceId);
                            Log.d(TAG, "--processMsg---4=filterSubResourceId=" + HandleBean.operatorSubResourceId + "==subResourceId=" + mResourceInfoDTO.subResouceInfoDTO.subResourceId);
                        } else {
                            mOperatorSubResourceId = isMatching(mResourceInfoDTO.subResouceInfoDTO.subResourceId, HandleBean.operatorSubResourceId);
                            Log.d(TAG, "--processMsg---3=filterSubResourceId=" + HandleBean.operatorSubResourceId + "==subResourceId=" + mResourceInfoDTO.subResouceInfoDTO.subResourceId);
                        }
                    }
                }
                // Passing either the main or the sub check on any entry is enough. With
                // resourceType 1, an entry listing "r1,r2" and an operatorResourceId of "r2" set
                // the main flag, so this check passes.
                filterOperatorResourceId = mOperatorResourceId || mOperatorSubResourceId;
            }
            Log.d(TAG, "--IF_PUSH---==" + filterScreenStatus);
            Log.d(TAG, "--operatorResourceId---==" + filterOperatorResourceId);
            Log.d(TAG, "--operatorSubResourceId---==" + true);
            boolean filter = filterApp && filterTime && filterPageScene && filterOperatorResourceId && filterResourceType && filterScreenStatus;
            if (filter) {
                popUp(msgBean);
            } else {
                event.onFilter(msgBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            event.onFilter(msgBean);
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

}
