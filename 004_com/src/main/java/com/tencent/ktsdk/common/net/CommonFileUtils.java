/*
 * Stores and loads a single string in a file under an OS-level file lock, so that separate
 * processes do not read a half-written value. The writer takes an exclusive lock on an append-mode
 * stream and empties the file only once the lock is held. The reader takes a shared lock and
 * returns the first line. Both lock through a retry helper and close their streams before
 * releasing the lock. Failures are logged and swallowed, so callers see nothing on a failed write
 * and an empty string on a failed read.
 */
package com.tencent.ktsdk.common.net;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class CommonFileUtils {

    /**
     * Closing the channel already invalidates its lock, and both callers close first, so the
     * isValid check makes this a no-op instead of a call on a closed channel.
     */
    private static void releaseFileLock(FileLock fileLock) {
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                CommonLog.error("CommonFileUtils", "### releaseFileLock lock.release ex:" + e.toString());
            }
        }
    }

    /**
     * Makes up to three non-blocking attempts and sleeps 100 ms after each miss, including the
     * last one, so a contended lock costs about 300 ms before null comes back. tryLock returns
     * null when another program holds the region; an overlapping lock inside this JVM throws
     * instead, and that reaches the caller's catch.
     */
    private static FileLock tryLockWithRetry(FileChannel fileChannel, boolean isShared) throws Exception {
        FileLock fileLock = null;
        for (int i = 0; i < 3; i++) {
            if (isShared) {
                // A shared lock is requested here because the reader's channel is read-only, and
                // an exclusive lock on such a channel is refused.
                fileLock = fileChannel.tryLock(0, Long.MAX_VALUE, true);
            } else {
                fileLock = fileChannel.tryLock();
            }
            if (null != fileLock) {
                break;
            }
            Thread.sleep(100);
        }
        return fileLock;
    }

    public static void writeLineStringToFileWithProcessLock(File file, String s) {
        BufferedWriter writer = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    throw new IOException("File '" + file + "' exists but is a directory");
                }
                if (!file.canWrite()) {
                    throw new IOException("File '" + file + "' cannot be written to");
                }
            } else {
                File parent = file.getParentFile();
                if (parent != null) {
                    // mkdirs returns false when the directory already exists, so the isDirectory
                    // test keeps that case from counting as a failure.
                    if (!parent.mkdirs() && !parent.isDirectory()) {
                        throw new IOException("Directory '" + parent + "' could not be created");
                    }
                }
            }
            // append=true keeps the content intact until the lock is held; it is truncated after.
            FileOutputStream fos = new FileOutputStream(file, true);
            fileChannel = fos.getChannel();
            try {
                fileLock = tryLockWithRetry(fileChannel, false);
                if (null == fileLock) {
                    throw new IOException("File '" + file + "' cannot get lock.");
                }
                // The file is cleared only now that no other locking process can be reading it;
                // the append stream then writes from offset 0.
                fileChannel.truncate(0);
                // Uses the platform default charset, the same as the reader.
                writer = new BufferedWriter(new OutputStreamWriter(fos));

                // No line break is added; the whole string is written, while the reader returns
                // only the text up to the first line break.
                writer.write(s);
            } catch (Exception e) {
                CommonLog.error("CommonFileUtils", "### writeLineStringToFileWithProcessLock ex:" + e.toString());
            } finally {
                // Closing the writer flushes the buffered text to the file before the lock is
                // given up.
                ShellUtils.closeCloseable(writer);
                ShellUtils.closeCloseable(fileChannel);
                releaseFileLock(fileLock);
            }
        } catch (Exception e) {
            CommonLog.error("CommonFileUtils", "### writeLineStringToFileWithProcessLock ex:" + e.toString());
        }
    }

    public static String readLineStringFromFileWithProcessLock(File file) {
        String result = "";
        BufferedReader reader = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;
        try {
            if (!file.exists()) {
                throw new FileNotFoundException("File '" + file + "' does not exist");
            }
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (!file.canRead()) {
                throw new IOException("File '" + file + "' cannot be read");
            }

            FileInputStream fis = new FileInputStream(file);
            fileChannel = fis.getChannel();
            try {
                fileLock = tryLockWithRetry(fileChannel, true);
                if (null == fileLock) {
                    throw new IOException("File '" + file + "' cannot get lock.");
                }
                // Default charset, matching the writer.
                reader = new BufferedReader(new InputStreamReader(fis));
                // Only the first line is read; an empty file yields null, which the return turns
                // into an empty string.
                result = reader.readLine();
            } catch (Exception e) {
                CommonLog.error("CommonFileUtils", "### readLineStringFromFileWithProcessLock ex:" + e.toString());
            } finally {
                ShellUtils.closeCloseable(reader);
                ShellUtils.closeCloseable(fileChannel);
                releaseFileLock(fileLock);
            }
        } catch (Exception e) {
            CommonLog.error("CommonFileUtils", "### readLineStringFromFileWithProcessLock ex:" + e.toString());
        }

        // Every failure path leaves result as the empty string, so callers cannot tell an empty
        // file from an error.
        return result != null ? result : "";
    }
}
