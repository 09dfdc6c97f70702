/* Stand-in for the Tencent Beacon report SDK (relocated copy, not served by any registry): a packed report request (its kind, headers and body bytes). */
package com.tencent.ktsdkbeacon.base.net.call;

import java.util.HashMap;
import java.util.Map;

public class JceRequestEntity {
    private final String type;
    private final Map<String, String> header;
    private final byte[] content;

    public JceRequestEntity(String type, Map<String, String> header, byte[] content) {
        this.type = type;
        this.header = header == null ? new HashMap<String, String>() : header;
        this.content = content;
    }

    /** The kind of request, e.g. an event upload or a strategy query. */
    public String getType() {
        return type;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public byte[] getContent() {
        return content;
    }
}
