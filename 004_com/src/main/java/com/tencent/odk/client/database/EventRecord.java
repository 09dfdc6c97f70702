package com.tencent.odk.client.database;

/** One stored event: its row id (-1 when it has none, then found by key), content and time. */
class EventRecord {
    private final long eventId;
    private final String key;
    private String content;
    private final long timestamp;

    EventRecord(long eventId, String key, String content, long timestamp) {
        this.eventId = eventId;
        this.key = key;
        this.content = content;
        this.timestamp = timestamp;
    }

    long getEventId() {
        return eventId;
    }

    String getKey() {
        return key;
    }

    String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    long getTimestamp() {
        return timestamp;
    }
}
