/*
 * Exposes two long timestamps and a label as mutable statics shared across the whole process.
 */
package video.cache;

public class CacheStats {

    public static long startTime = 0;
    public static long endTime = 0;
    public static String label = "";

}
