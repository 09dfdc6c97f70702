// Stand-in for the MPush client library (com.mpush.api.connection.SessionStorage), which no registry
// serves: where the client keeps its session between starts.
package com.mpush.api.connection;

public interface SessionStorage {

    void saveSession(String sessionContext);

    String getSession();

    void clearSession();
}
