package tv.pelbevex.icntvplayersdk.gif;

/**
 * A GIF pause ad: its image url, size and offset (x, y on a 1920x1080 frame).
 */
public class GifPauseAdInfo {
    private String url;
    private int width;
    private int height;
    private int xOffset;
    private int yOffset;

    public GifPauseAdInfo(String url, int width, int height, int xOffset, int yOffset) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getxOffset() {
        return xOffset;
    }

    public int getyOffset() {
        return yOffset;
    }

    @Override
    public String toString() {
        return "GifPauseAdInfo{" +
                "url='" + url + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", xOffset=" + xOffset +
                ", yOffset=" + yOffset +
                '}';
    }
}
