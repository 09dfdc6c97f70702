/* Stand-in for a missing part of the Tencent TVK player SDK (not served by any registry): the file helpers of the logo download and the module updater (prepare, clear, delete, move, find, md5, unzip). */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /** Makes the file's folder and the file itself; false when the file cannot be had. */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Deletes what the folder holds, keeping the folder. */
    public static void clearDirectory(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteRecursively(file);
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            clearDirectory(file);
        }
        file.delete();
    }

    /** Moves the files of from whose names end in suffix into to; false when one cannot be moved. */
    public static boolean moveFilesWithSuffix(File from, File to, String suffix) {
        File[] files = from != null ? from.listFiles() : null;
        if (files == null) {
            return false;
        }
        boolean moved = true;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                File target = new File(to, file.getName());
                target.delete();
                moved &= file.renameTo(target);
            }
        }
        return moved;
    }

    /** The path of the library file libFileName in a folder named abi under dir; null when there is none. */
    public static String findLibraryPath(String libFileName, String abi, File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                String found = findLibraryPath(libFileName, abi, file);
                if (found != null) {
                    return found;
                }
            } else if (file.getName().equals(libFileName) && abi.equals(dir.getName())) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public static String getFileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Unpacks the zip file into the folder. */
    public static void unzip(String zipPath, String dir) throws IOException {
        File root = new File(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    throw new IOException("zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
