/*
 * Gives a status code for a live-player config; it is 1 for every config.
 */
package com.renrofen;

public final class StatusCodes {

    public static int codeOf(VideoPlayer.LivePlayerConfig config) {
        return 1;
    }


}
