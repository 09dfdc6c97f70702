// Stand-in for the MPush client library (com.mpush.api.protocol.MPushProtocol), which no registry serves.
package com.mpush.api.protocol;

public interface MPushProtocol {

    void bindUser(String userId, String tags);

    void unbindUser();
}
