/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the rich media info passed to the app with player info 82. */
package com.tencent.ktsdk.main.sdkinterface.player;

public class KttvRichMediaInfo {
    public String torsaRelFlag;
}
