/* Stand-in for the Tencent Beacon report SDK (relocated copy) (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.ktsdkbeacon.base.net.call;

public class JceRequestEntity {
    public String getContent() { return null; }
    public java.util.Map<String,String> getHeader() { return null; }
    public String getType() { return null; }
}
