/* Stand-in for a missing part of the Tencent TVK player SDK's logo code (not served by any registry): the dynamic logo renderer of the first version, which LogoManager picks when dynamic_logo_v2 is off; the renderer of the second version, MelsaVex, does its work. */
package melsavex;

import android.content.Context;
import android.view.ViewGroup;

public class LegacyMelsaVex extends MelsaVex {
    public LegacyMelsaVex(Context context, ViewGroup container, int layoutMode) {
        super(context, container, layoutMode);
    }
}
