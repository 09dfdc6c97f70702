/*
 * Holds one subscriber's callback address and its expiry in epoch seconds.
 */
package tv.newtv.screening.model;

public final class Subscriber {

    public int port;
    public String ip;
    public long expireTime;
}
