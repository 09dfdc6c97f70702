/* Stand-in for Konka's device data source (konka.MediaDataSource, part of the Konka TV firmware; not
   served by any registry): this machine is no Konka set, so it holds no CNTV licence. */
package konka;

import android.content.Context;

public class MediaDataSource {
    public MediaDataSource(Context context) {
    }

    /** The set's CNTV4 licence; null: none on this device. */
    public String getCntv4License() {
        return null;
    }

    /** The set's CNTV5 (Migu) licence; null: none on this device. */
    public String getCntv5License() {
        return null;
    }

    public void release() {
    }
}
