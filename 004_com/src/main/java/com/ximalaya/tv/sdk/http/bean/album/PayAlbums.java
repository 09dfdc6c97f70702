/*
 * Holds the albums decoded from the key values; getValues returns null when it is absent.
 */
package com.ximalaya.tv.sdk.http.bean.album;

import java.util.List;

public class PayAlbums {
    private List<Album> values;

    public List<Album> getValues() {
        return values;
    }

    public void setValues(List<Album> values) {
        this.values = values;
    }
}
