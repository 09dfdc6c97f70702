/*
 * Describes one ad: its id, position, duration, URL, whether and when it can be closed, its type,
 * an optional view and an untyped extra. Callers chain the Builder setters and then call build(),
 * which copies the builder's values into a new ADModel. The model exposes those values through the
 * IAD getters. After construction only the URL can change, through setADUrl.
 */
package dradelor.sdk.support.player.manager.model;

import android.view.View;

import dradelor.sdk.support.player.manager.ad.ADTypeModel;
import dradelor.sdk.support.player.manager.utils.Preconditions;

/**
 * 广告参数，
 */
public class ADModel implements IAD {

    private final String id;
    private final int position;
    private final int duration;
    /**
     * This is the only non-final field, so setADUrl can replace it after construction; the
     * constructor fixes every other field for good.
     */
    private String url;
    private final boolean canClosed;
    private final int canClosedTime;
    private final ADTypeModel adType;
    private final View adView;
    private final Object extra;

    /**
     * Reads each builder field once, so later builder calls don't change a model that is already
     * built. The adView and extra references are the same objects the builder holds.
     */
    public ADModel(Builder builder) {
        id = builder.id;
        position = builder.position;
        duration = builder.duration;
        url = builder.url;
        canClosed = builder.canClosed;
        canClosedTime = builder.canClosedTime;
        adType = builder.adType;
        adView = builder.adView;
        extra = builder.extra;
    }

    @Override
    public boolean canClosed() {
        return canClosed;
    }

    @Override
    public int canClosedTime() {
        return canClosedTime;
    }

    @Override
    public int getADDuration() {
        return duration;
    }

    @Override
    public String getADId() {
        return id;
    }

    @Override
    public int getADPosition() {
        return position;
    }

    @Override
    public ADTypeModel getADType() {
        return adType;
    }

    @Override
    public String getADUrl() {
        return url;
    }

    @Override
    public View getADView() {
        return adView;
    }

    @Override
    public Object getExtra() {
        return extra;
    }

    /**
     * Replaces the URL given to the builder, and getADUrl and toString report the new value from
     * then on.
     */
    @Override
    public void setADUrl(String adUrl) {
        this.url = adUrl;
    }

    @Override
    public String toString() {
        // adView is not part of this string; every other field is included.
        return "ADModel{" +
                "id='" + id + '\'' +
                ", position=" + position +
                ", duration=" + duration +
                ", url='" + url + '\'' +
                ", adCanClosed=" + canClosed +
                ", canClosedTime=" + canClosedTime +
                ", type=" + adType +
                ", extra=" + extra +
                '}';
    }

    /**
     * Fields that are never set keep the Java defaults: null for the id, URL, type, view and
     * extra, 0 for the ints and false for canClosed. build() can be called more than once, and
     * each call makes a new ADModel from the builder's current values.
     */
    public static class Builder {

        private static final int DEFAULT_COUNT = 0xa;
        private String id;
        private String url;
        private int duration;
        private int position;
        private int canClosedTime;
        private boolean canClosed;
        private ADTypeModel adType;
        private View adView;
        private Object extra;

        public ADModel build() {
            return new ADModel(this);
        }

        public Builder setADCanClose(boolean canClosed) {
            this.canClosed = canClosed;
            return this;
        }

        public Builder setADCanCloseTime(int canClosedTime) {
            this.canClosedTime = canClosedTime;
            return this;
        }

        public Builder setADDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setADId(String adId) {
            // Only the id is routed through Preconditions.checkNotNull; every other setter stores
            // its argument as given.
            this.id = Preconditions.checkNotNull(adId);
            return this;
        }

        public Builder setADPosition(int adPosition) {
            this.position = adPosition;
            return this;
        }

        public Builder setADType(ADTypeModel type) {
            this.adType = type;
            return this;
        }

        public Builder setADUrl(String adUrl) {
            this.url = adUrl;
            return this;
        }

        public Builder setADView(View adView) {
            this.adView = adView;
            return this;
        }

        public Builder setExtra(Object obj) {
            this.extra = obj;
            return this;
        }
    }
}
