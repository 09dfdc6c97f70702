/*
 * Static wrappers around the Android TV provider that publish a preview channel together with its
 * programs, rename a channel to the app label, delete channels and programs, and insert or retitle
 * single preview programs. Channel sync reads rows through the two projections by column position
 * and then calls these methods. Program inserts write the new row id back into
 * ProgramInfo.channelProgramId, which updateProgram later uses to find the row. Provider failures
 * are logged, not thrown, and publishChannel returns 0 when the channel insert gives no URI.
 */
package tv.newtv.cboxtv.tvchannel;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.WorkerThread;
import androidx.tvprovider.media.tv.Channel;
import androidx.tvprovider.media.tv.ChannelLogoUtils;
import androidx.tvprovider.media.tv.PreviewProgram;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.SystemUtils;

import java.net.URISyntaxException;
import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
class TvChannelHelper {
    /**
     * Private so the class is used only through its static methods.
     */
    private TvChannelHelper() {
    }

    /**
     * Poster aspect ratio codes from the TV provider contract; ProgramInfo.aspectRatio is passed
     * to setPosterArtAspectRatio as one of these.
     */
    static final int ASPECT_RATIO_16_9 = TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9;
    static final int ASPECT_RATIO_3_2 = TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_3_2;
    static final int ASPECT_RATIO_4_3 = TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_4_3;

    /**
     * Preview program type codes from the contract; both insert paths in this class set
     * TYPE_MOVIE.
     */
    static final int TYPE_MOVIE = TvContractCompat.PreviewPrograms.TYPE_MOVIE;
    static final int TYPE_TV_SERIES = TvContractCompat.PreviewPrograms.TYPE_TV_SERIES;
    static final int TYPE_TV_SEASON = TvContractCompat.PreviewPrograms.TYPE_TV_SEASON;
    static final int TYPE_TV_EPISODE = TvContractCompat.PreviewPrograms.TYPE_TV_EPISODE;
    static final int TYPE_CLIP = TvContractCompat.PreviewPrograms.TYPE_CLIP;

    private static final String LOG_TAG = "SampleTvProvider";

    private static final String SCHEME = "example";
    private static final String HOST = "app.example";
    private static final String PATH = "jump";
    /**
     * Column order is relied on by position: index 0 is the row id, 1 the internal provider id and
     * 3 the display name when channel rows are read back.
     */
    static final String[] CHANNEL_PROJECTION = {
            TvContractCompat.Channels._ID,
            TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID,
            TvContractCompat.Channels.COLUMN_BROWSABLE,
            TvContractCompat.Channels.COLUMN_DISPLAY_NAME
    };

    /**
     * Read by position as 0 row id, 1 internal provider id and 2 title; rows with a null internal
     * provider id are skipped when programs are loaded.
     */
    static final String[] PROGRAM_PROJECTION = {
            TvContractCompat.PreviewPrograms._ID,
            TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContractCompat.PreviewPrograms.COLUMN_TITLE,
            TvContractCompat.PreviewPrograms.COLUMN_INTERACTION_TYPE,
            TvContractCompat.PreviewPrograms.COLUMN_INTERACTION_COUNT
    };

    /**
     * Target of both program insert paths; the returned row URI ends in the new program's id.
     */
    private static final Uri PREVIEW_PROGRAMS_URI =
            Uri.parse("content://android.media.tv/preview_program");

    /**
     * Requests a channel to appear as a preview program channel.
     *
     * @param context The application's context.
     * @param channel The channel which will be published as a preview program channel.
     * @return The ID of the newly added channel, or 0 if the insert failed.
     */
    @WorkerThread
    static long publishChannel(Context context, Playlist channel) {

        // Input id built from MainActivity's component, tying the channel to this app's input.
        String inputId = getInputId(context);
        Channel newChannel = new Channel.Builder()
                .setDisplayName(channel.getName())
                .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setInputId(inputId)
                .setAppLinkIntentUri(Uri.parse(SCHEME + "://" + HOST + "/" + PATH))
                .setInternalProviderId(channel.getId())
                .build();

        Uri channelUri = context.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI,
                newChannel.toContentValues());

        // A null or empty URI means the provider rejected the row; no programs are inserted and 0
        // is returned as the failure value.
        if (channelUri == null || channelUri.equals(Uri.EMPTY)) {
            TvLogHelper.error(LOG_TAG, "Insert channel failed");
            return 0;
        }
        // Row id parsed from the last path segment of the returned URI, e.g. .../channel/42 gives
        // 42.
        long channelId = ContentUris.parseId(channelUri);
        // Asks the system to make the new channel browsable, then attaches the app channel icon as
        // its logo.
        TvContractCompat.requestChannelBrowsable(context, channelId);
        setChannelLogo(context, channelId, R.drawable.app_channel_icon);
        List<ProgramInfo> programs = channel.getList();
        // Weights count down from the list size, so with three programs the first gets 3 and the
        // last 1, keeping server order as descending weight.
        int weight = programs.size();
        ProgramInfo program;
        for (int i = 0; i < programs.size(); i++) {
            program = programs.get(i);
            String internalId = program.programId;
            Intent intent = null;
            try {
                // A malformed intent URI is printed and leaves intent null, and the program is
                // still inserted with that null intent.
                intent = Intent.parseUri(program.intentUri,0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            PreviewProgram newProgram =
                    new PreviewProgram.Builder()
                            .setChannelId(channelId)
                            .setTitle(program.title)
                            .setDescription(program.description)
                            .setPosterArtUri(Uri.parse(program.posterArtUri))
                            .setInternalProviderId(internalId)
                            .setIntent(intent)
                            .setWeight(weight).setPosterArtAspectRatio(program.aspectRatio)
                            .setType(TYPE_MOVIE)
                            .build();
            Uri programUri = context.getContentResolver().insert(PREVIEW_PROGRAMS_URI,
                    newProgram.toContentValues());
            // A failed insert is only logged; the loop goes on and the weight still drops by one.
            if (programUri == null || programUri.equals(Uri.EMPTY)) {
                TvLogHelper.error(LOG_TAG, "Insert program failed");
            } else {
                // The provider row id replaces the sync counter in channelProgramId, so later
                // updateProgram calls address this row.
                program.channelProgramId = ContentUris.parseId(programUri);
            }
            weight--;
        }
        return channelId;
    }

    private static String getInputId(Context context) {
        return TvContractCompat.buildInputId(new ComponentName(context, MainActivity.class.getName()));
    }

    /**
     * Deletes a channel specified by {@code channelUri}.
     *
     * @param context    The application's context.
     * @param channelUri The ID of the channel.
     */
    @WorkerThread
    static void deleteChannel(Context context, long channelUri) {
        // Deletes by the channel row URI built from the id; a count below one means no row matched
        // and is only logged.
        int result = context.getContentResolver().delete(TvContractCompat.buildChannelUri(channelUri), null, null);
        if (result < 1) {
            TvLogHelper.error(LOG_TAG, "Delete channel failed");
        }
    }

    /**
     * Deletes a program specified by {@code programId}.
     *
     * @param context   The application's context.
     * @param programId The ID of the program.
     */
    @WorkerThread
    static void deleteProgram(Context context, long programId) {
        // Same pattern as deleteChannel, applied to the preview program row; nothing is thrown
        // when the row is gone.
        int result = context.getContentResolver().delete(TvContractCompat.buildPreviewProgramUri(programId), null, null);
        if (result < 1) {
            TvLogHelper.error(LOG_TAG, "Delete program failed");
        }
    }

    /**
     * Inserts a program to a channel.
     *
     * @param context   The application's context.
     * @param program   The program to be inserted.
     * @param channelId The ID of the channel which the preview program will be added into.
     */
    static void insertProgram(Context context, ProgramInfo program, long channelId, int weight) {

        // Builds the program the way publishChannel does, except that the weight comes from the
        // caller, which counts it down across inserts.
        String internalId = program.programId;
        Intent intent = null;
        try {
            intent = Intent.parseUri(program.intentUri,0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        PreviewProgram newProgram =
                new PreviewProgram.Builder()
                        .setChannelId(channelId)
                        .setTitle(program.title)
                        .setDescription(program.description)
                        .setPosterArtUri(Uri.parse(program.posterArtUri))
                        .setInternalProviderId(internalId)
                        .setWeight(weight)
                        .setIntent(intent)
                        .setPosterArtAspectRatio(program.aspectRatio)
                        .setType(TYPE_MOVIE)
                        .build();

        Uri programUri = context.getContentResolver().insert(PREVIEW_PROGRAMS_URI,
                newProgram.toContentValues());
        // On success the row id is written back into program.channelProgramId; on failure the old
        // value stays.
        if (programUri == null || programUri.equals(Uri.EMPTY)) {
            TvLogHelper.error(LOG_TAG, "Insert program failed");
        } else {
            program.channelProgramId = ContentUris.parseId(programUri);
        }
    }

    @WorkerThread
    static long updateChannel(Context context, Playlist channel, long channelId) {
        TvLogHelper.info(LOG_TAG, "updateChannel: " + SystemUtils.getAppLabel());
        ContentValues contentValues = new ContentValues();
        // Only the display name column is set, to the app label, so the channel's other columns
        // keep their values.
        contentValues.put(TvContractCompat.Channels.COLUMN_DISPLAY_NAME, SystemUtils.getAppLabel());

        String update_url = "content://android.media.tv/channel/" + channelId;

        context.getContentResolver().update(Uri.parse(update_url), contentValues, null, null);

        // Like publishChannel, requests browsability again and rewrites the logo after the rename.
        TvContractCompat.requestChannelBrowsable(context, channelId);
        setChannelLogo(context, channelId, R.drawable.app_channel_icon);

        return channelId;
    }


    /**
     * Updates a program.
     *
     * @param context The application's context.
     * @param program The program to be updated.
     */
    @WorkerThread
    static void updateProgram(Context context, ProgramInfo program) {
        // Addresses the row through channelProgramId, which must already hold the provider row id
        // for the update to find it.
        Uri programUri = TvContractCompat.buildPreviewProgramUri(program.channelProgramId);
        Cursor cursor = context.getContentResolver().query(programUri, null, null, null, null);
        try {
            // An empty cursor means no such row; the update is skipped after logging.
            if (!cursor.moveToFirst()) {
                TvLogHelper.error(LOG_TAG, "Update program failed");
                return;
            }
            PreviewProgram oldProgram = PreviewProgram.fromCursor(cursor);
            // Starts from the stored program so every column except the title keeps its current
            // value.
            PreviewProgram.Builder builder = new PreviewProgram.Builder(oldProgram)
                    .setTitle(program.title);

            int result = context.getContentResolver().update(programUri,
                    builder.build().toContentValues(), null, null);

            if (result < 1) {
                TvLogHelper.error(LOG_TAG, "Update program failed");
            }
        } finally {
            // The cursor is closed on every exit, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @WorkerThread
    private static void setChannelLogo(Context context, long channelId, @DrawableRes int resId) {

        // Decodes the drawable resource into a bitmap and stores it as the logo of the given
        // channel.
        ChannelLogoUtils.storeChannelLogo(context, channelId,
                NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), resId));
    }
}
