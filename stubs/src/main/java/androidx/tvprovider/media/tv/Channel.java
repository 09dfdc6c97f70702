/* Stand-in for androidx.tvprovider (refused by the registries): small working builders that turn channel/preview-program fields into ContentValues for android.media.tv.TvContract. */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.net.Uri;

public final class Channel {
    private final ContentValues mValues;

    private Channel(ContentValues values) {
        mValues = values;
    }

    /** Values for inserting/updating this channel (the row id and the system-only browsable flag are left out). */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(TvContractCompat.Channels._ID);
        values.remove(TvContractCompat.Channels.COLUMN_BROWSABLE);
        return values;
    }

    public static final class Builder {
        private final ContentValues mValues = new ContentValues();

        public Builder setDisplayName(String displayName) {
            mValues.put(TvContractCompat.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setType(String type) {
            mValues.put(TvContractCompat.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setInputId(String inputId) {
            mValues.put(TvContractCompat.Channels.COLUMN_INPUT_ID, inputId);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            mValues.put(TvContractCompat.Channels.COLUMN_APP_LINK_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            mValues.put(TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(mValues));
        }
    }
}
