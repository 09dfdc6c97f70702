/* Stand-in for the Tencent ThumbPlayer SDK (not served by any registry): plain placeholder with only the members the code uses. */
package com.tencent.thumbplayer.api.exception;

public class TPLoadLibraryException extends Exception {
}
