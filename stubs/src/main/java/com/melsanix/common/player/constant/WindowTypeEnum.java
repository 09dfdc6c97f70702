/* Stand-in for the missing part of the melsanix player SDK (not served by any registry): the window sizes MelsaNixView.setWindowSize tells apart. */
package com.melsanix.common.player.constant;

public enum WindowTypeEnum {
    FULL, FLOAT, SMALL
}
