/*
 * Lazily creates one download manager that points the FileDownloader library at the plugin's cache
 * directory. Downloads that give no path of their own are saved there.
 */
package com.renrofen.plugin.publib.ad;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.renrofen.plugin.publib.PublibPlugin;
import com.renrofen.plugin.publib.util.FileUtil;

public class DownloadManager2 {

    private static volatile DownloadManager2 instance;
    private static final String TAG = DownloadManager2.class.getSimpleName();

    public String cacheDirectory;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    private DownloadManager2() {
        // PublibPlugin's context must already be set before the first call to getInstance.
        cacheDirectory = FileUtil.getCacheDirectory(PublibPlugin.getInstance().context.getApplicationContext(), "").getAbsolutePath();

        FileDownloader.setup(PublibPlugin.getInstance().context.getApplicationContext());
        FileDownloadUtils.setDefaultSaveRootPath(cacheDirectory);
    }


}
