/* Stand-in for the MStar tvos ROM exception com.tvos.common.exception.TvCommonException (not served
 * by any registry). */
package com.tvos.common.exception;

public class TvCommonException extends Exception {
    public TvCommonException(String message) {
        super(message);
    }
}
