package app.screen;

/**
 * The subtitle display settings ScreenUtils2.createDefaultConfig fills in: sizes and margins in
 * pixels, width and height in percent of the screen.
 */
public class DisplayConfig {
    public int screenSize;
    public int textSize;
    public int minTextSize;
    public int maxTextSize;
    public int lineSpacing;
    public int bottomMargin;
    public int widthPercent;
    public int heightPercent;
    public int maxWidth;
    public int horizontalPadding;
    public int topMargin;
    public int sideMargin;
}
