package tv.pelbevex.icntvplayersdk.been;

import java.util.List;

/**
 * A clock (flip) ad: its place (x, y, w, h, axis), timing (before, duration, interval, in seconds) and images.
 */
public class FlipADInfo {
    private String aid;  // 广告活动id
    private String mid;  // 广告物料id
    private String mtid;  // 素材id
    private int x;
    private int y;
    private int w;
    private int h;
    private int duration;
    private int before;  // 整点前, 秒
    private int interval;
    private String axis;
    private List<String> mPicUrl;  // 图片地址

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBefore() {
        return before;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getAxis() {
        return axis;
    }

    public void setAxis(String axis) {
        this.axis = axis;
    }

    public List<String> getmPicUrl() {
        return mPicUrl;
    }

    public void setmPicUrl(List<String> mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    @Override
    public String toString() {
        return "FlipADInfo{" +
                "aid=" + aid +
                ", mid=" + mid +
                ", mtid=" + mtid +
                ", x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", duration=" + duration +
                ", before=" + before +
                ", interval=" + interval +
                ", axis=" + axis +
                ", mPicUrl=" + mPicUrl +
                '}';
    }
}
