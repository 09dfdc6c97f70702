/*
 * Reads the video bitrates that the current stream offers from a DefaultTrackSelector, then pins
 * one of them or releases the pin. updateBandWidth walks every renderer the player reports as
 * video, appends each track's Format.bitrate to the list that getBandWidths returns, and records
 * the video renderer index that clearOverrideBandWidth later needs. setBandWidth is the single
 * entry point for changing quality: zero restores automatic selection, and any other value must
 * equal a listed bitrate exactly. Every track-selector call is wrapped so that exceptions are only
 * logged.
 */
package tv.pelbevex.icntvplayersdk;

import android.util.Pair;

import com.google.android.exoplayer2ext.C;
import com.google.android.exoplayer2ext.Format;
import com.google.android.exoplayer2ext.Player;
import com.google.android.exoplayer2ext.source.TrackGroup;
import com.google.android.exoplayer2ext.source.TrackGroupArray;
import com.google.android.exoplayer2ext.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2ext.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2ext.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TrackSelectorHelper {
    private static final String TAG = TrackSelectorHelper.class.getSimpleName();
    private DefaultTrackSelector trackSelector;
    private Player player;
    /**
     * Index of the last renderer that updateBandWidth found to be video; it stays -1 until then,
     * which makes clearOverrideBandWidth do nothing.
     */
    private int mVideoRenderIndex = -1;
    /**
     * Bitrates in renderer, group and track order; updateBandWidth only appends to this list and
     * never clears it.
     */
    private List<Integer> mBandWidths;


    void updateBandWidth() {
        Log.i(TAG, "updateBandWidth");
        try {
            // This is null before the selector has mapped any tracks, in which case nothing is
            // collected and the renderer index stays unchanged.
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (player.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                        mVideoRenderIndex = rendererIndex;
                        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
                        for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                            TrackGroup group = trackGroupArray.get(groupIndex);
                            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                                Format format = group.getFormat(trackIndex);
                                Log.i(TAG, "getformat " + format);
                                mBandWidths.add(format.bitrate);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "getSharpness  e=" + e);
        }
    }

    List<Integer> getBandWidths() {
        return mBandWidths;
    }

    private void clearOverrideBandWidth() {
        try {
            Log.i(TAG, "clearOverrideBandWidth, restore to Auto");
            if (trackSelector != null && mVideoRenderIndex != -1) {
                DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
                // Only the video renderer's overrides are removed; other renderers' overrides and
                // all other parameters are kept, because the builder starts from the current
                // parameters.
                builder.clearSelectionOverrides(mVideoRenderIndex);
                trackSelector.setParameters(builder);
            }
        } catch (Exception e) {
            Log.w(TAG, "clearOverrideBandWidth e=" + e);
        }
    }


    void setBandWidth(int bandwidth) {
        Log.i(TAG, "setBandWidth :" + bandwidth);
        // Example: setBandWidth(0) returns to adaptive selection, while setBandWidth(2500000) pins
        // the track whose bitrate is exactly 2500000.
        if (bandwidth == 0) {
            clearOverrideBandWidth();
        } else {
            selectVideoTrack(bandwidth);
        }
    }

    private void selectVideoTrack(int bandWidth) {
        try {
            DefaultTrackSelector.SelectionOverride override = null;
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            // group index and track index of the matching video track
            Pair<Integer, Integer> selectedTrack = null;
            int currentTrackRendIndex = -1;
            TrackGroupArray currentTrackGroupArray = null;
            if (mappedTrackInfo != null) {
                for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                    if (player.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO) {
                        currentTrackRendIndex = rendererIndex;

                        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex);
                        currentTrackGroupArray = trackGroupArray;
                        for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                            TrackGroup group = trackGroupArray.get(groupIndex);
                            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                                Format format = group.getFormat(trackIndex);
                                // A match needs exact bitrate equality and a track that the
                                // renderer reports as FORMAT_HANDLED, so a listed bitrate whose
                                // track is unsupported ends as an unknown bandwidth.
                                if (format.bitrate == bandWidth
                                        && mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == C.FORMAT_HANDLED) {
                                    Log.i(TAG, "update bandWidth to [" + bandWidth + "]");
                                    selectedTrack = Pair.create(groupIndex, trackIndex);
                                    // The break leaves only the track loop, so a matching track in
                                    // a later group replaces this choice.
                                    break;
                                }
                            }
                        }
                    }
                }

                if (selectedTrack != null) {
                    override = new DefaultTrackSelector.SelectionOverride(selectedTrack.first, selectedTrack.second);
                    // The builder starts from the current parameters, so only the override for
                    // this video renderer and TrackGroupArray changes, and setParameters applies
                    // it to the selector.
                    DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
                    if (override != null) {
                        builder.setSelectionOverride(currentTrackRendIndex, currentTrackGroupArray, override);
                    }
                    trackSelector.setParameters(builder);
                } else {
                    Log.e(TAG, "unknown bandwidth :" + bandWidth);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "selectVideoTrack  e=" + e);
        }

    }


    /**
     * Nothing is read here; the bitrate list stays empty until updateBandWidth runs after the
     * tracks are known.
     */
    public TrackSelectorHelper(DefaultTrackSelector trackSelector, Player player) {
        this.trackSelector = trackSelector;
        this.player = player;
        mBandWidths = new ArrayList<>();
    }
}
