/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.trackselection;

import android.util.SparseArray;

import com.google.android.exoplayer2ext.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

/** Holds the selection parameters; the stand-in player has no tracks to select from. */
public class DefaultTrackSelector extends MappingTrackSelector {
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks.clone();
        }
    }

    public static final class Parameters {
        public static final Parameters DEFAULT = new Parameters(new SparseArray<Map<TrackGroupArray, SelectionOverride>>());

        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        private Parameters(SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides) {
            this.selectionOverrides = selectionOverrides;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        public ParametersBuilder() {
            this(Parameters.DEFAULT);
        }

        private ParametersBuilder(Parameters initialValues) {
            selectionOverrides = new SparseArray<>();
            for (int i = 0; i < initialValues.selectionOverrides.size(); i++) {
                selectionOverrides.put(initialValues.selectionOverrides.keyAt(i),
                        new HashMap<>(initialValues.selectionOverrides.valueAt(i)));
            }
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            selectionOverrides.remove(rendererIndex);
            return this;
        }

        public Parameters build() {
            return new Parameters(selectionOverrides);
        }
    }

    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        if (parameters != null) {
            this.parameters = parameters;
        }
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
        setParameters(parametersBuilder.build());
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
