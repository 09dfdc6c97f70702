/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.trackselection;

/** Holds the selection parameters; the stand-in player has no tracks to select from. */
public class DefaultTrackSelector {
    public static final class Parameters {
        public static final Parameters DEFAULT = new Parameters();

        private Parameters() {
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder();
        }
    }

    public static final class ParametersBuilder {
        public ParametersBuilder() {
        }

        public Parameters build() {
            return Parameters.DEFAULT;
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

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }
}
