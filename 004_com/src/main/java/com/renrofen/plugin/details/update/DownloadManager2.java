package com.renrofen.plugin.details.update;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.log.TvLogHelper;

/**
 * Downloads the update apk with the system DownloadManager and reports its progress. The download
 * id is stored under the key DownloadReceiver reads ("updata_key"), and the new version name under
 * NewVersion/newVersion, so the receiver can install the file and report the upgrade once the
 * system says the download is complete.
 */
public class DownloadManager2 {

    private static final String TAG = "DownloadManager2";
    private static final String UPDATA_KEY = "updata_key";
    private static final long POLL_INTERVAL = 500;

    private final Context context;
    private final String url;
    private final String fileName;
    private final String dirName;
    private final String versionName;
    private final AppUpdateDialog.CloseListener closeListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long downloadId = -1;

    private DownloadManager2(DownloadBuilder builder) {
        context = builder.context;
        url = builder.url;
        fileName = builder.fileName;
        dirName = builder.dirName;
        versionName = builder.versionName;
        closeListener = builder.closeListener;
    }

    /**
     * Starts the download and polls it every 500 ms on the main thread, passing the bytes and the
     * percent to listener until it completes. A failed download (or no DownloadManager) calls the
     * close listener.
     */
    public void start(final DownloadProgressListener listener) {
        final DownloadManager manager = context == null ? null
                : (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || url == null) {
            TvLogHelper.error(TAG, "start: no DownloadManager or url");
            close();
            return;
        }
        context.getSharedPreferences("NewVersion", Context.MODE_PRIVATE).edit()
                .putString("newVersion", versionName == null ? "" : versionName).apply();
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalFilesDir(context.getApplicationContext(), dirName, fileName);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            downloadId = manager.enqueue(request);
        } catch (Exception e) {
            TvLogHelper.error(TAG, "start: " + e.getMessage());
            close();
            return;
        }
        SPrefUtils.setValue(UPDATA_KEY, downloadId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (poll(manager, listener)) {
                    handler.postDelayed(this, POLL_INTERVAL);
                }
            }
        });
    }

    /** One progress poll; true while the download is still going. */
    private boolean poll(DownloadManager manager, DownloadProgressListener listener) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = manager.query(query);
            if (cursor == null || !cursor.moveToFirst()) {
                close();
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            long current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            if (status == DownloadManager.STATUS_FAILED) {
                close();
                return false;
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                if (listener != null) listener.onProgress(total, total, 100f);
                return false;
            }
            if (listener != null && total > 0) {
                listener.onProgress(current, total, current * 100f / total);
            }
            return true;
        } catch (Exception e) {
            TvLogHelper.error(TAG, "poll: " + e.getMessage());
            close();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void close() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public static class DownloadBuilder {
        private Context context;
        private String url;
        private String fileName;
        private String dirName;
        private String versionName;
        private AppUpdateDialog.CloseListener closeListener;

        public DownloadBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadBuilder setCloseListener(AppUpdateDialog.CloseListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public DownloadBuilder setDirName(String dirName) {
            this.dirName = dirName;
            return this;
        }

        public DownloadBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public DownloadBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public DownloadManager2 build() {
            return new DownloadManager2(this);
        }
    }
}
