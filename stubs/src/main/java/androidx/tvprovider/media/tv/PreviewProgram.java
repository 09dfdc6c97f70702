/* Stand-in for androidx.tvprovider (refused by the registries): small working builders that turn channel/preview-program fields into ContentValues for android.media.tv.TvContract. */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public final class PreviewProgram {
    private final ContentValues mValues;

    private PreviewProgram(ContentValues values) {
        mValues = values;
    }

    /** Values for inserting/updating this program (the row id and the system-only browsable flag are left out). */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues(mValues);
        values.remove(TvContractCompat.PreviewPrograms._ID);
        values.remove(TvContractCompat.PreviewPrograms.COLUMN_BROWSABLE);
        return values;
    }

    /** Copies every column of the cursor's current row. */
    public static PreviewProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(column);
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, cursor.getBlob(i));
                    break;
                default:
                    values.put(column, cursor.getString(i));
                    break;
            }
        }
        return new PreviewProgram(values);
    }

    public static final class Builder {
        private final ContentValues mValues;

        public Builder() {
            mValues = new ContentValues();
        }

        public Builder(PreviewProgram other) {
            mValues = new ContentValues(other.mValues);
        }

        public Builder setChannelId(long channelId) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setTitle(String title) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri posterArtUri) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_URI, posterArtUri == null ? null : posterArtUri.toString());
            return this;
        }

        public Builder setPosterArtAspectRatio(int ratio) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        /** A null intent leaves the intent column unset. */
        public Builder setIntent(Intent intent) {
            if (intent != null) {
                mValues.put(TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
            }
            return this;
        }

        public Builder setWeight(int weight) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_WEIGHT, weight);
            return this;
        }

        public Builder setType(int type) {
            mValues.put(TvContractCompat.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(mValues));
        }
    }
}
