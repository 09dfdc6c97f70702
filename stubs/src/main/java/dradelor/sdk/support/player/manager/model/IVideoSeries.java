/* Stand-in for the missing part of the dradelor player manager SDK (not served by any registry): a video series, with the member VideoTypeUtils reads. */
package dradelor.sdk.support.player.manager.model;

public interface IVideoSeries {
    VideoTypeModel getVideoType();
}
