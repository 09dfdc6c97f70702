/*
 * Static helpers for local files: classify a file name by its extension, copy a file, a directory
 * tree or an asset, and load a play list from a JSON file. Each copy streams through a fixed
 * buffer and closes its streams in nested finally blocks. Errors are printed and swallowed, so
 * callers get no sign of failure. loadPlayListNames reads its file through readFile, which strips
 * tabs and line breaks before the JSON is parsed.
 */
package tv.newtv.screening.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Various operations for files
 *
 */
public class FileUtils {

    /**
     * Lower-cases the text after the last dot and checks the image, document, video and music
     * extension lists in that order, so an extension found in two lists gets the first match. A
     * name with no dot is compared whole, so "README" becomes "readme". Null returns a message
     * string instead of a type.
     */
    public static String getFileType(String fileName){
        if(fileName == null){
            return "文件名为空！";
        }
        fileName = fileName.substring(fileName.lastIndexOf(".")+1,fileName.length()).toLowerCase();
        for(int i=0; i<Constants.IMAGE_EXTENSIONS.length; i++){
            if(Constants.IMAGE_EXTENSIONS[i].equals(fileName)){
                return "img";
            }
        }
        for(int i=0; i<Constants.DOCUMENT_EXTENSIONS.length; i++){
            if(Constants.DOCUMENT_EXTENSIONS[i].equals(fileName)){
                return "document";
            }
        }
        for(int i=0; i<Constants.VIDEO_EXTENSIONS.length; i++){
            if(Constants.VIDEO_EXTENSIONS[i].equals(fileName)){
                return "video";
            }
        }
        for(int i=0; i<Constants.MUSIC_EXTENSIONS.length; i++){
            if(Constants.MUSIC_EXTENSIONS[i].equals(fileName)){
                return "music";
            }
        }
        return "unknown";
    }

    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/example.txt
     * @param newPath String 复制后路径 如：f:/example.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        // A missing source does nothing; otherwise the target is created or overwritten. Data
        // moves in 1444-byte chunks, and the running total is printed after each chunk.
        try {
            int bytesum = 0; // 已读取的总字节数
            int byteread = 0; // 读取的字节数
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                try {
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        while ( (byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread; //字节数 文件大小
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
        }
        catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }
    /**
     * Creates the target directories, then copies each plain file and recurses into each
     * subdirectory. list() returns null when oldPath is not a readable directory, and the
     * exception that follows is caught and printed. Any failure skips the remaining entries at
     * that level.
     */
    public static void copyDirectory(String oldPath,String newPath){
        try {
            (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
            String[] file=(new File(oldPath)).list();
            File temp=null;
            for (int i = 0; i < file.length; i++) {
                // Avoids a doubled separator when oldPath already ends with one.
                if(oldPath.endsWith(File.separator)){
                    temp=new File(oldPath+file[i]);
                }
                else{
                    temp=new File(oldPath+File.separator+file[i]);
                }

                if(temp.isFile()){
                    FileInputStream input = new FileInputStream(temp);
                    try {
                        FileOutputStream output = new FileOutputStream(newPath + "/" +
                                (temp.getName()).toString());
                        try {
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ( (len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if(temp.isDirectory()){//如果是子文件夹
                    // Each recursive call has its own try, so a failure inside a subdirectory
                    // stops only that subtree.
                    copyDirectory(oldPath+"/"+file[i],newPath+"/"+file[i]);
                }
            }
        }
        catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();

        }

    }

    /**
     * 复制asset中的单个文件到SD卡中
     *
     * @param ASSETNAME 原文件名 如：example.txt
     * @param savePath  要保存的地址SD卡目录 如：/mnt/sdcard/new
     * @param saveName  保存文件的名字 如：example.txt
     * @param context   上下文对象,如：PlayerMainActivity
     */
    public static void copyAsset(String ASSETNAME, String savePath, String saveName, Context context) {
        // Creates only the last directory level, since it uses mkdir and not mkdirs. The copy is
        // skipped when the target file already exists, so an existing file is never overwritten.
        String filename = savePath + "/" + saveName;
        File dir = new File(savePath);
        if (!dir.exists()) {    // 如果文件夹不存在，创建它
            dir.mkdir();
        }
        if (!(new File(filename)).exists()) {
            try {
                InputStream is = context.getResources().getAssets().open(ASSETNAME);
                try {
                    FileOutputStream fos = new FileOutputStream(filename);
                    try {
                        byte[] buffer = new byte[1024];
                        int count = 0;     //循环标志位

                        //循环从输入流读取 buffer字节
                        while ((count = is.read(buffer)) > 0) {
                            //将读取的输入流写入到输出流
                            fos.write(buffer, 0, count);
                        }
                    } finally {
                        //关闭输入输出流
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the file content with tabs and line breaks removed. A missing, unreadable or empty
     * file gives an empty string, because a null result is turned into "".
     */
    private static String readFile(String dirPath, String fileName) {
        String path = dirPath + File.separator + fileName;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //创建一个ByteArrayOutputStream用于缓存字节数据
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte[] buffer = new byte[2048];
        String json = null;
        try {
            if (fis != null) {
                while ((ch = fis.read(buffer)) != -1) {
                    bytestream.write(buffer, 0, ch);
                }
                // Bytes are decoded with the platform default charset.
                json = bytestream.toString();
                bytestream.close();
                fis.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return removeWhitespace(json);
    }

    /**
     * Expects an object whose "data" field holds a JSON array; its string form is parsed again.
     * Each element yields a map with the single key "url", whose value is name, "&&", url, so
     * {name:A, url:u} gives "A&&u". Any JSON error is printed and the items built so far are
     * returned, so an empty or missing file yields an empty list.
     */
    public static List<HashMap<String, Object>> loadPlayListNames(String dirPath) {
        List<HashMap<String, Object>> itemList = new ArrayList<>();
        String playListJson = readFile(dirPath, "playListAddName.json");
        String playListString;
        try {
            JSONObject mainObject = new JSONObject(playListJson);
            playListString = mainObject.getString("data");
            JSONArray playListArray = new JSONArray(playListString);
            playListArray.length();
            for(int i = 0; i < playListArray.length(); i++) {
                JSONObject object = playListArray.getJSONObject(i);
                HashMap<String, Object> item = new HashMap<>();
                item.put("url", object.get("name") + "&&" + object.getString("url"));
                itemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * get rid of blank chars
     *
     * @param str raw json file string
     * @return json file string without \t, \r, \n
     */
    private static String removeWhitespace(String str) {
        if (str == null || str.equals(""))
            return "";
        // Removes tabs and line breaks only, so spaces inside JSON string values such as "a b" are
        // kept.
        String regex = "\t|\r|\n";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
}
