package tv.newtv.screening.io;

/**
 * File extensions (lower case, without the dot) by which FileUtils.getFileType sorts files sent to
 * the TV into "img", "document", "video" and "music".
 */
public class Constants {

    public static final String[] IMAGE_EXTENSIONS = {
            "jpg", "jpeg", "png", "gif", "bmp", "webp"
    };

    public static final String[] DOCUMENT_EXTENSIONS = {
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx"
    };

    public static final String[] VIDEO_EXTENSIONS = {
            "mp4", "3gp", "mkv", "avi", "mov", "flv", "ts", "m3u8", "rmvb", "wmv"
    };

    public static final String[] MUSIC_EXTENSIONS = {
            "mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "amr"
    };
}
