/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player;

/** One ijk option: type 0 carries a long value, type 1 a string value. */
public class IjkMediaOption {
    private final int type;
    private final int category;
    private final String name;
    private final long longValue;
    private final String stringValue;

    public IjkMediaOption(int category, String name, long value) {
        this.type = 0;
        this.category = category;
        this.name = name;
        this.longValue = value;
        this.stringValue = null;
    }

    public IjkMediaOption(int category, String name, String value) {
        this.type = 1;
        this.category = category;
        this.name = name;
        this.longValue = 0;
        this.stringValue = value;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public long getLongValue() {
        return longValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
