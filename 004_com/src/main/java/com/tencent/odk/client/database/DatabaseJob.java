package com.tencent.odk.client.database;

/**
 * One piece of work on the event store's database, run in order on the store's own thread.
 */
abstract class DatabaseJob implements Runnable {
    final String name;

    DatabaseJob(EventStore store, String name) {
        this.name = name;
    }
}
