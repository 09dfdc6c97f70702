/*
 * Static entry points that take a race listener with a Tencent content result; one variant also
 * takes the group the result belongs to.
 */
package com.renrofen.plugin.details.match;

import com.renrofen.cms.bean.Group;
import com.renrofen.cms.bean.TencentContent;

public final class RaceListenerUtil {

    public static void notifyRaceFinished(final TencentRaceLoader.RaceListener holder, final TencentContent result) {
    }

    public static void notifyRaceGroup(final TencentRaceLoader.RaceListener holder, final TencentContent result, final Group group) {
    }
}
