package tv.newtv.wesmart;

/**
 * The hot tag that WeSmart's native side fills in (its field "tag"); null while it sets none.
 */
public class HotTagHolder {
    private String tag;

    public String getTag() {
        return tag;
    }
}
