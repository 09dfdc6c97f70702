/*
 * Hook that receives a DefaultPlayerConfig to fill in its fields.
 */
package com.renrofen.libs.player;

public interface ConfigBuilder {

    void onCreateConfig(DefaultPlayerConfig config);
}
