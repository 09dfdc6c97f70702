/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk.client.service.core.model;

public class PageInfo {
    public String getActionName() { return null; }
    public String getPageId() { return null; }
    public int getPageStatus() { return 0; }
    public String getReferrer() { return null; }
}
