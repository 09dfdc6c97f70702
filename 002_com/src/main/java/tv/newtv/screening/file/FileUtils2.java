/*
 * Two static file helpers. copyFile streams one file to another path in 1444-byte chunks.
 * getFileCategory maps a path's extension to a category string using the FILE_CATEGORY type lists.
 * HttpFileServer copies uploads with the first helper and, when its hook is set, classifies them
 * with the second.
 */
package tv.newtv.screening.file;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

@NBSInstrumented
public final class FileUtils2 {


    //拷贝单个文件
    public static void copyFile(String srcFile,String newFile){
        // Nothing is copied if the source is missing. Every exception, such as a missing target
        // directory, is caught and printed, so callers receive no failure signal.
        try {
            int bytesum = 0;
            int byteread = 0;
            File srcFileHandler = new File(srcFile);
            if (srcFileHandler.exists()) {
                InputStream inStream = new FileInputStream(srcFile);
                // The nested finally blocks close the output before the input, and they still
                // close the input when opening the output fails.
                try {
                    FileOutputStream fs = new FileOutputStream(newFile);
                    try {
                        byte[] buffer = new byte[1444];
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread;
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            com.google.a.a.a.a.a.a.a(e);
        }
    }

    //获取文件类别
    public static String getFileCategory(String path){
        if(path!=null){
            // lastIndexOf returns -1 when there is no dot, so startIndex becomes 0 and the whole
            // path is taken as the type. For "a/B.JPG" the type is "jpg".
            int startIndex = path.lastIndexOf(".")+1;
            int endIndex = path.length();
            String fileType = path.substring(startIndex, endIndex).toLowerCase();
            // Lists are checked in the order image, document, video, music, and the first match
            // wins, so a type listed twice gets the earlier category.
            for(int i =0;i<FILE_CATEGORY.IMAGE_TYPES.length;i++){
                if(FILE_CATEGORY.IMAGE_TYPES[i].equals(fileType)){
                    return "img";
                };
            }
            for(int i =0;i<FILE_CATEGORY.DOCUMENT_TYPES.length;i++){
                if(FILE_CATEGORY.DOCUMENT_TYPES[i].equals(fileType)){
                    return "document";
                };
            }
            for(int i =0;i<FILE_CATEGORY.VIDEO_TYPES.length;i++){
                if(FILE_CATEGORY.VIDEO_TYPES[i].equals(fileType)){
                    return "video";
                };
            }

            for(int i =0;i<FILE_CATEGORY.MUSIC_TYPES.length;i++){
                if(FILE_CATEGORY.MUSIC_TYPES[i].equals(fileType)){
                    return "music";
                };
            }
            return "unknown";
        }else {
            // A null path yields a fixed message string rather than a category; the switch in
            // HttpFileServer handles that string in its default case.
            return "文件名为空！";
        }
    }

}
