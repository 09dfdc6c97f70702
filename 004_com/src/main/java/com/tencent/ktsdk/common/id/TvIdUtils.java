/*
 * Persists an identifier string at a content URI and reads it back. Saving first embeds the id in
 * the Exif Make tag of a private copy of a bundled JPEG and streams that image to the URI; if that
 * fails it writes the id as plain text. Reading checks the same two places in the same order, Exif
 * first, then the first text line. Both public entry points are synchronized on the class, so a
 * save and a read through them never interleave. The static iconCleaned flag is the only state
 * shared across calls.
 */
package com.tencent.ktsdk.common.id;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class TvIdUtils {
    /**
     * Set by the first getTvIdIconFile call in this process, so the cached icon is deleted at most
     * once per process; it is reached only from the synchronized saveIdInfo path.
     */
    private static boolean iconCleaned = false;

    /**
     * An empty or null Exif result falls back to the first text line, so a URI written by either
     * save path can be read back. The result can still be empty or null, since getAttribute and
     * readLine return null when nothing is found.
     */
    public static synchronized String readIdInfo(ContentResolver resolver, Uri uri) {
        String idInfo = readIdFromExif(resolver, uri);
        if (TextUtils.isEmpty(idInfo)) {
            idInfo = readIdFromFile(resolver, uri);
        }
        return idInfo;
    }

    /**
     * Opens the URI read-only and parses Exif from its file descriptor; null arguments or any
     * exception give "", and an image without a Make tag gives null.
     */
    private static String readIdFromExif(ContentResolver resolver, Uri uri) {
        String idInfo = "";
        if (resolver == null || uri == null) {
            return idInfo;
        }
        AssetFileDescriptor afd = null;
        try {
            afd = resolver.openAssetFileDescriptor(uri, "r");
            if (afd != null) {
                ExifInterface exif = new ExifInterface(afd.getFileDescriptor());
                idInfo = exif.getAttribute(ExifInterface.TAG_MAKE);
            }
            CommonLog.info("TvIdUtils","### getIdInfoFromImageFileExtraInfo: " + idInfo);
        } catch (Exception e) {
            CommonLog.error("TvIdUtils","### getIdInfoFromImageExtraInfo ex: " + e.toString());
            // Forces an empty result so readIdInfo takes the text fallback.
            idInfo = "";
        } finally {
            try {
                if (afd != null) {
                    afd.close();
                }
            } catch (Exception e) {
                CommonLog.error("TvIdUtils","### getIdInfoFromImageExtraInfo ex: " + e.toString());
            }
        }
        return idInfo;
    }

    /**
     * Reads only the first line, matching writeIdToFile, which writes the id with no line break;
     * null arguments or an exception give "", an empty stream gives null.
     */
    private static String readIdFromFile(ContentResolver resolver, Uri uri) {
        String idInfo = "";
        if (resolver == null || uri == null) {
            return idInfo;
        }
        AssetFileDescriptor afd = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            afd = resolver.openAssetFileDescriptor(uri, "r");
            if (afd != null) {
                inputStream = afd.createInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                idInfo = bufferedReader.readLine();
            }
            CommonLog.info("TvIdUtils","### getIdInfoFromImageFileContent: " + idInfo);
        } catch (Exception e) {
            CommonLog.error("TvIdUtils","### getIdInfoFromImageFileContent ex: " + e.toString());
            idInfo = "";
        } finally {
            // The reader wraps inputStream, and all three resources are released here whether
            // reading succeeded or not.
            ShellUtils.closeCloseable(inputStream);
            ShellUtils.closeCloseable(bufferedReader);
            ShellUtils.closeCloseable(afd);
        }
        return idInfo;
    }

    /**
     * The text write runs only when the Exif write returns false, and readIdInfo checks the two
     * places in the same order. Returns false when both fail, including for an empty infoId, which
     * both writers reject.
     */
    public static synchronized boolean saveIdInfo(ContentResolver resolver, Uri uri, @NonNull String infoId) {
        boolean success = writeIdToExif(resolver, uri, infoId);
        if (!success) {
            success = writeIdToFile(resolver, uri, infoId);
        }
        return success;
    }

    /**
     * Uses checkSelfPermission from API 23 and checkPermission with this process's pid and uid
     * below it; a null context counts as not granted.
     */
    public static boolean hasStoragePermission() {
        Context context = UniSDKShell.getContext();
        // This is true only when READ_EXTERNAL_STORAGE is granted.
        if (context != null && (Build.VERSION.SDK_INT >= 23
                ? context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                : context.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()))
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        CommonLog.info("TvIdUtils","### not READ_EXTERNAL_STORAGE permission");
        return false;
    }

    // The cached icon file is deleted once per process so it gets recreated from the asset.
    private static File getTvIdIconFile() {
        // Fixed path under the app's private files dir. A null context throws here, which
        // writeIdToExif's catch turns into false.
        String filePath = UniSDKShell.getContext().getFilesDir().getAbsolutePath() + "/tvid_pic/tvid_video_icon.jpg";
        File iconFile = new File(filePath);
        if (!iconCleaned) {
            if (iconFile.exists()) {
                iconFile.delete();
            }
            iconCleaned = true;
        }
        return iconFile;
    }

    // Stores the id in the Exif "Make" tag of a copy of the bundled icon, then writes that image to the uri.
    private static boolean writeIdToExif(ContentResolver resolver, Uri uri, @NonNull String infoId) {
        // An empty id is rejected, so the Make tag is never set to an empty string.
        if (resolver == null || uri == null || TextUtils.isEmpty(infoId)) {
            return false;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        OutputStream os = null;
        FileInputStream fis = null;
        try {
            File tmp = getTvIdIconFile();
            // The asset is copied only when the file is missing: after the once-per-process
            // deletion the first save rebuilds it, and later saves reuse the same copy, whose Make
            // tag is simply overwritten.
            if (!tmp.exists()) {
                File parent = tmp.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                tmp.createNewFile();
                is = UniSDKShell.getContext().getAssets().open("tvid_video_icon.jpg");
                fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            }

            // Edits the private copy rather than the URI; the edited bytes are then copied to the
            // URI in 1024-byte chunks.
            ExifInterface exif = new ExifInterface(tmp.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_MAKE, infoId);
            exif.saveAttributes();

            CommonLog.info("TvIdUtils","### saveIdInfoToImageFileExtraInfo saveAttributes");

            fis = new FileInputStream(tmp);
            // Any exception from here on, including a null stream from the resolver, is caught
            // below and becomes false, so saveIdInfo tries the text path.
            os = resolver.openOutputStream(uri);
            byte[] buffer2 = new byte[1024];
            int len2;
            while ((len2 = fis.read(buffer2)) != -1) {
                os.write(buffer2, 0, len2);
            }
            os.flush();
            CommonLog.info("TvIdUtils","### saveIdInfoToImageFileExtraInfo success");
            return true;
        } catch (Exception e) {
            CommonLog.error("TvIdUtils","### saveIdInfoToImageFileExtraInfo ex:" + e.toString());
            e.printStackTrace();
            return false;
        } finally {
            ShellUtils.closeCloseable(os);
            ShellUtils.closeCloseable(fis);
            ShellUtils.closeCloseable(fos);
            ShellUtils.closeCloseable(is);
        }
    }

    /**
     * Writes the id as text in the platform default charset with no trailing newline, which
     * readIdFromFile reads back as its first line. Returns true only after flush succeeds; every
     * logged failure ends at the final return false.
     */
    private static boolean writeIdToFile(ContentResolver resolver, Uri uri, @NonNull String infoId) {
        if (resolver == null || uri == null || TextUtils.isEmpty(infoId)) {
            return false;
        }
        OutputStream os = null;
        BufferedWriter bw = null;
        try {
            os = resolver.openOutputStream(uri);
            bw = new BufferedWriter(new OutputStreamWriter(os));
            bw.write(infoId);
            bw.flush();
            CommonLog.info("TvIdUtils","### saveIdInfoToImageFileContent success");
            return true;
        } catch (Exception e) {
            CommonLog.error("TvIdUtils","### saveIdInfoToImageFileContent ex:" + e.toString());
        } finally {
            // Each close has its own try, so an exception closing os does not skip closing bw.
            try {
                if (os != null) {
                    os.close();
                }

            } catch (Exception e) {
                CommonLog.error("TvIdUtils","### saveIdInfoToImageFileContent ex:" + e.toString());
            }

            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
                CommonLog.error("TvIdUtils","### saveIdInfoToImageFileContent ex:" + e.toString());
            }
        }
        return false;
    }
}
