/* Stand-in for the Tencent ktsdk AppMediaStoreLayer (not served by any registry): the app device-id layer of Android Q and later, one MediaStore image row in this app's own "<deviceId>+<pt>" pictures folder. */
package com.tencent.ktsdk.common.devid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

class AppMediaStoreLayer implements DevIdLayer<AppDevIdInfo> {
    private static final String TAG = "TvDevIdManager";
    private static final String SELECTION = MediaStore.MediaColumns.DISPLAY_NAME + "=? and "
            + MediaStore.MediaColumns.RELATIVE_PATH + "=?";

    private static String[] selectionArgs() {
        return new String[]{TvDevIdUtils.getImageName(true), TvDevIdUtils.getPicturesRelativePath(true)};
    }

    /** Deletes this layer's rows; a failure (e.g. a row another app owns) is logged. */
    private static void deleteRows() {
        try {
            int count = TvDevIdUtils.getContext().getContentResolver()
                    .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SELECTION, selectionArgs());
            CommonLog.info(TAG, "### delete media store rows: " + count);
        } catch (Exception e) {
            CommonLog.error(TAG, "### delete media store rows ex: " + e.toString());
        }
    }

    @Override
    public void saveToLayer(AppDevIdInfo data) {
        if (data == null || TextUtils.isEmpty(data.appDevId) || TextUtils.isEmpty(data.commDevId)
                || data.equals(getFromLayer())) {
            return;
        }
        CommonLog.info(TAG, "layer: " + getLayerName() + ", saveToLayer: " + data.toString());
        // saveAndroidQFile always inserts, so the old row goes first; reads take the first match.
        deleteRows();
        TvDevIdUtils.saveAndroidQFile(data.encode(), TvDevIdUtils.getImageName(true),
                TvDevIdUtils.getMimeType(), TvDevIdUtils.getPicturesRelativePath(true));
    }

    @Override
    public AppDevIdInfo getFromLayer() {
        if (!TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.PROJECTION, SELECTION, selectionArgs())) {
            return null;
        }
        String result = TvDevIdUtils.readAndroidQFileString(TvDevIdUtils.PROJECTION, SELECTION, selectionArgs());
        CommonLog.info(TAG, "layer: " + getLayerName() + ", getDataFromLayer: " + result);
        return AppDevIdInfo.parse(result);
    }

    @Override
    public String getLayerName() {
        return "AppPrivateMediaStore";
    }
}
