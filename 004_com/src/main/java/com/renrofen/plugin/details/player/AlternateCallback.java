/*
 * Reports playback index changes and alternate outcomes, whose remark may be null.
 */
package com.renrofen.plugin.details.player;

import org.jetbrains.annotations.Nullable;

public interface AlternateCallback {

    void onPlayIndexChange(int index);

    void onAlternateResult(String exceptionReason, @Nullable String exceptionRemark);
}
