/* Stand-in for the MStar tvos ROM class com.tvos.common.TvManager (not served by any registry): the SPI
 * flash is not available on this device, so every read fails with TvCommonException. */
package com.tvos.common;

import com.tvos.common.exception.TvCommonException;

public class TvManager {
    public static short[] readFromSpiFlashByBank(int bank, int size) throws TvCommonException {
        throw new TvCommonException("SPI flash not available");
    }
}
