/* Stand-in for the Huan ijk player wrapper SDK (dradelor.sdk.support.player.ijk, missing from the repo, not served): thin layer over the ijkplayer stand-in. */
package dradelor.sdk.support.player.ijk.player.huan.depend.standard;

import java.io.IOException;

public interface IHuanMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
