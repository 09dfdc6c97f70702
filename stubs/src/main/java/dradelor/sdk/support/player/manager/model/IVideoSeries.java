/* Stand-in for the missing part of the dradelor player manager SDK (not served by any registry): a video series, with the member VideoTypeUtils reads. */
package dradelor.sdk.support.player.manager.model;

import dradelor.sdk.support.player.manager.auth.IAuth;
import dradelor.sdk.support.player.manager.interceptor.Interceptor;

public interface IVideoSeries {
    VideoTypeModel getVideoType();

    IAuth getAuth();

    Object getExtra();

    Interceptor getIntercepted();

    IPlayUrl getPlayUrl();

    String getSeriesName();

    IPosition getStartPosition();

    IPosition getStopPosition();

    boolean isEnabled();
}
