/*
 * Plain holder for a subscription message. Its field names match the JSON keys that
 * TvEventSubscriber writes, plus the eventType and subscribeStatus keys read from publisher
 * replies.
 */
package tv.newtv.screening.model;

public class SubscriptionInfo {
    /**
     * identity : subscriber
     * callbackUrl : 10.1.3.163:21420
     * subscribe : true
     * publisherUrl : 10.1.3.104:21430
     * sid : abcdefg1234567
     * notifyType : tvEvent
     * timeOut : 20
     */

    private String identity;
    private String callbackUrl;
    /**
     * TvEventSubscriber sends true until a status-200 reply arrives, then false on each renewal.
     */
    private boolean subscribe;
    private String publisherUrl;
    private String sid;
    private String notifyType;
    /**
     * A dash-separated event string such as "position-1200-3600", whose first token selects the
     * event.
     */
    private String eventType;
    /**
     * TvEventSubscriber sends 30 here and renews every 25 seconds.
     */
    private int timeOut;
    /**
     * A publisher reply carrying 200 marks the subscription acknowledged in TvEventSubscriber.
     */
    private int subscribeStatus;

    public String getIdentity() {
        return identity;
    }

    public String getEventType() {
        return eventType;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getPublisherUrl() {
        return publisherUrl;
    }

    public String getSid() {
        return sid;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
