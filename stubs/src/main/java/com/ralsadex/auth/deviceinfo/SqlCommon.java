/* Stand-in for the TCL device-info reader (com.ralsadex.auth.deviceinfo.SqlCommon, TCL firmware; not
   served by any registry): this machine is no TCL set, so there is no device number to read. */
package com.ralsadex.auth.deviceinfo;

import android.content.ContentResolver;

public class SqlCommon {
    /** The set's device number (dnum); null: none on this device. */
    public String getDum(ContentResolver resolver) {
        return null;
    }
}
