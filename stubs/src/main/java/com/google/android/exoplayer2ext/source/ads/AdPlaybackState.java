/* Stand-in for the renamed ExoPlayer 2.9/2.10 fork (com.google.android.exoplayer2ext, not served by any registry). */
package com.google.android.exoplayer2ext.source.ads;

import android.net.Uri;

import com.google.android.exoplayer2ext.C;

import java.util.Arrays;

/** Immutable ad schedule: groups of ads at content positions, each ad with a URI and a state. */
public final class AdPlaybackState {
    public static final int AD_STATE_UNAVAILABLE = 0;
    public static final int AD_STATE_AVAILABLE = 1;
    public static final int AD_STATE_SKIPPED = 2;
    public static final int AD_STATE_PLAYED = 3;
    public static final int AD_STATE_ERROR = 4;

    public static final AdPlaybackState NONE = new AdPlaybackState();

    public static final class AdGroup {
        public final int count;
        public final Uri[] uris;
        public final int[] states;

        public AdGroup() {
            this(C.LENGTH_UNSET, new int[0], new Uri[0]);
        }

        private AdGroup(int count, int[] states, Uri[] uris) {
            this.count = count;
            this.states = states;
            this.uris = uris;
        }

        /** The first ad that is neither played, skipped nor failed; count when there is none. */
        public int getFirstAdIndexToPlay() {
            int index = 0;
            while (index < states.length && states[index] != AD_STATE_UNAVAILABLE && states[index] != AD_STATE_AVAILABLE) {
                index++;
            }
            return index;
        }

        AdGroup withAdCount(int count) {
            return new AdGroup(count, Arrays.copyOf(states, count), Arrays.copyOf(uris, count));
        }

        AdGroup withAdUri(Uri uri, int index) {
            int[] newStates = states.length > index ? states.clone() : Arrays.copyOf(states, index + 1);
            Uri[] newUris = uris.length > index ? uris.clone() : Arrays.copyOf(uris, newStates.length);
            newUris[index] = uri;
            newStates[index] = AD_STATE_AVAILABLE;
            return new AdGroup(count, newStates, newUris);
        }

        AdGroup withAdState(int state, int index) {
            int[] newStates = states.length > index ? states.clone() : Arrays.copyOf(states, index + 1);
            Uri[] newUris = uris.length > index ? uris : Arrays.copyOf(uris, newStates.length);
            newStates[index] = state;
            return new AdGroup(count, newStates, newUris);
        }

        AdGroup withSkippedAdsAvailable() {
            int[] newStates = states.clone();
            for (int i = 0; i < newStates.length; i++) {
                if (newStates[i] == AD_STATE_SKIPPED) {
                    newStates[i] = uris[i] == null ? AD_STATE_UNAVAILABLE : AD_STATE_AVAILABLE;
                }
            }
            return new AdGroup(count, newStates, uris);
        }

        AdGroup withAllAdsSkipped() {
            if (count == C.LENGTH_UNSET) {
                return new AdGroup(0, new int[0], new Uri[0]);
            }
            int[] newStates = Arrays.copyOf(states, count);
            for (int i = 0; i < count; i++) {
                if (newStates[i] == AD_STATE_AVAILABLE || newStates[i] == AD_STATE_UNAVAILABLE) {
                    newStates[i] = AD_STATE_SKIPPED;
                }
            }
            return new AdGroup(count, newStates, Arrays.copyOf(uris, count));
        }
    }

    public final int adGroupCount;
    public final long[] adGroupTimesUs;
    public final AdGroup[] adGroups;
    public final long adResumePositionUs;
    public final long contentDurationUs;

    public AdPlaybackState(long... adGroupTimesUs) {
        this.adGroupTimesUs = adGroupTimesUs.clone();
        this.adGroupCount = adGroupTimesUs.length;
        this.adGroups = new AdGroup[adGroupCount];
        for (int i = 0; i < adGroupCount; i++) {
            adGroups[i] = new AdGroup();
        }
        this.adResumePositionUs = 0;
        this.contentDurationUs = C.TIME_UNSET;
    }

    private AdPlaybackState(long[] adGroupTimesUs, AdGroup[] adGroups, long adResumePositionUs, long contentDurationUs) {
        this.adGroupTimesUs = adGroupTimesUs;
        this.adGroupCount = adGroups.length;
        this.adGroups = adGroups;
        this.adResumePositionUs = adResumePositionUs;
        this.contentDurationUs = contentDurationUs;
    }

    private AdPlaybackState withGroup(int adGroupIndex, AdGroup group) {
        AdGroup[] groups = adGroups.clone();
        groups[adGroupIndex] = group;
        return new AdPlaybackState(adGroupTimesUs, groups, adResumePositionUs, contentDurationUs);
    }

    public AdPlaybackState withAdCount(int adGroupIndex, int adCount) {
        if (adCount <= 0) {
            throw new IllegalArgumentException("adCount " + adCount);
        }
        if (adGroups[adGroupIndex].count == adCount) {
            return this;
        }
        return withGroup(adGroupIndex, adGroups[adGroupIndex].withAdCount(adCount));
    }

    public AdPlaybackState withAdUri(int adGroupIndex, int adIndexInAdGroup, Uri uri) {
        return withGroup(adGroupIndex, adGroups[adGroupIndex].withAdUri(uri, adIndexInAdGroup));
    }

    public AdPlaybackState withPlayedAd(int adGroupIndex, int adIndexInAdGroup) {
        return withGroup(adGroupIndex, adGroups[adGroupIndex].withAdState(AD_STATE_PLAYED, adIndexInAdGroup));
    }

    public AdPlaybackState withAdLoadError(int adGroupIndex, int adIndexInAdGroup) {
        return withGroup(adGroupIndex, adGroups[adGroupIndex].withAdState(AD_STATE_ERROR, adIndexInAdGroup));
    }

    public AdPlaybackState withSkippedAdGroup(int adGroupIndex) {
        return withGroup(adGroupIndex, adGroups[adGroupIndex].withAllAdsSkipped());
    }

    /** Fork addition: makes the skipped ads of one group available again (used when seeking back before it). */
    public AdPlaybackState withAllAdsSkippedToAvailable(int adGroupIndex) {
        return withGroup(adGroupIndex, adGroups[adGroupIndex].withSkippedAdsAvailable());
    }

    /** Fork addition: moves the groups to new content positions. */
    public AdPlaybackState withAdGroupTimes(long[] adGroupTimesUs) {
        if (adGroupTimesUs.length != adGroupCount) {
            throw new IllegalArgumentException("group count changed");
        }
        return new AdPlaybackState(adGroupTimesUs.clone(), adGroups, adResumePositionUs, contentDurationUs);
    }

    public AdPlaybackState withAdResumePositionUs(long adResumePositionUs) {
        if (this.adResumePositionUs == adResumePositionUs) {
            return this;
        }
        return new AdPlaybackState(adGroupTimesUs, adGroups, adResumePositionUs, contentDurationUs);
    }

    public AdPlaybackState withContentDurationUs(long contentDurationUs) {
        if (this.contentDurationUs == contentDurationUs) {
            return this;
        }
        return new AdPlaybackState(adGroupTimesUs, adGroups, adResumePositionUs, contentDurationUs);
    }
}
