package tv.pelbevex.icntvplayersdk.been;

/**
 * A float (corner) ad: when it shows (start, duration, interval, in seconds), where (x, y, w, h) and its image.
 */
public class FloatADInfo {
    private String aid;  // 广告活动id
    private String mid;  // 广告物料id
    private String mtid;  // 素材id
    private int start;  // 首次出现, 秒
    private int interval;  // 间隔, 秒
    private int duration;  // 展示时长, 秒
    private int x;
    private int y;
    private int w;
    private int h;
    private String pathurl;  // 图片地址

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMtid() {
        return mtid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getPathurl() {
        return pathurl;
    }

    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }
}
