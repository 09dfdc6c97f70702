package tv.newtv.screening;

/**
 * Information carried with a screening event ("eventInfo" in the tvEvent message): error code,
 * play type (0 vod, 1 live), message, uuid of the playing content and its bitrate.
 * EventPublisher writes it as JSON; TvEventSubscriber reads it back from the same keys.
 */
public class EventInfo {
    public int errorCode;
    /**
     * Sent as "playType": 1 for live, 0 for vod.
     */
    public int liveType;
    public String message;
    public String uuid;
    public String bitrate;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getPlayType() {
        return liveType;
    }

    public void setPlayType(int playType) {
        this.liveType = playType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    @Override
    public String toString() {
        return "EventInfo{errorCode=" + errorCode + ", playType=" + liveType + ", message='" + message
                + "', uuid='" + uuid + "', bitrate='" + bitrate + "'}";
    }
}
