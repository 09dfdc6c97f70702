/* Stand-in for a missing part of the Tencent TVK player SDK's logo code (not served by any registry): one static logo laid out in its container, its size, its margins from the top-right corner and its alpha. */
package logo.scene;

public class LogoLayout {
    public LogoItem item;
    public float width;
    public float height;
    public float rightMargin;
    public float topMargin;
    public int alpha = 100;
}
