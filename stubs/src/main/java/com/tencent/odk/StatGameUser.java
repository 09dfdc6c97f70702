/* Stand-in for the Tencent ODK stats SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.odk;

public class StatGameUser {
    public String getAccount() { return null; }
    public String getLevel() { return null; }
    public String getWorldName() { return null; }
}
