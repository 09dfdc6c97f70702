/* Stand-in for androidx.tvprovider (refused by the registries): small working builders that turn channel/preview-program fields into ContentValues for android.media.tv.TvContract. */
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelLogoUtils {
    private static final String TAG = "ChannelLogoUtils";

    private ChannelLogoUtils() {
    }

    /** Writes the bitmap as PNG to the channel's logo URI; false when it can not be stored. */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        if (logo == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId));
            if (out == null) {
                return false;
            }
            boolean ok = logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return ok;
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            Log.i(TAG, "Failed to store the logo of channel " + channelId, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
