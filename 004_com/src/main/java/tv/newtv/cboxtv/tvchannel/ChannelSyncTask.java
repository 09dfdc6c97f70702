package tv.newtv.cboxtv.tvchannel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.tvprovider.media.tv.TvContractCompat;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.LauncherPageTabChannel;
import com.renrofen.cms.bean.PageTabInfo;
import com.renrofen.log.TvLogHelper;
import com.renrofen.utils.JsonUtil;
import com.renrofen.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Background task syncing channels and programs
 * <p>
 * Programs are grouped to channels based on internalProviderId
 * Task will check programs of a channel and do following things
 * 1. If program already exists in local database, and data is different, update
 * 2. If program does not exist in local database, insert
 * 3. For programs do not appear in server list anymore, remove
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ChannelSyncTask extends AsyncTask<Void, Void, Void> implements CmsResultCallback {
    private static final String TAG = ChannelSyncTask.class.getSimpleName();
    private Context context;

    /**
     * Both are overwritten for every row in loadExistingChannels, and syncChannels then sets them
     * to the remaining local channel that matches the playlist being checked.
     */
    private String lastChannelName;
    private long lastChannelId;
    /**
     * Map of all channels in local database
     */
    private final HashMap<Long, ChannelRecord> channelsById = new HashMap<>();
    private final HashMap<Long, String> channelNamesById = new HashMap<>();
    private static final String DEFAULT_CHANNEL_NAME = "Example Channel";

    public ChannelSyncTask(Context context) {
        this.context = context;
    }


    /**
     * Sync channels and programs got from server with local database
     *
     * @param data Channel/Program list from server
     */
    private void syncChannels(List<PageTabInfo> data) {
        // A null data list throws inside buildPlaylists; the exception is caught and logged by
        // onCmsResult.
        List<Playlist> list = buildPlaylists(data);
        /**
         * Load existing channels from local database into channelsById
         */
        loadExistingChannels();

        List<Playlist> publishQueue = new ArrayList<>(list);
        /**
         * A unique list of server channel's Id
         */
        Set<String> serverChannelIds = new LinkedHashSet<>();
        for (Playlist server : list) {
            serverChannelIds.add(server.getId());
        }

        /**
         * A list of channels in local database but not appear in server list
         */
        List<Long> deleteQueue = new ArrayList<>();
        for (Entry<Long, ChannelRecord> entry : channelsById.entrySet()) {
            ChannelRecord local = entry.getValue();
            // Matches on the internal provider id held in name against the server playlist ids.
            if (!serverChannelIds.contains(local.name)) {
                deleteQueue.add(local.id);
            }
        }
        // Removal runs in a separate loop so channelsById is not changed while its entry set is
        // being iterated.
        for (Long channelId : deleteQueue) {
            TvChannelHelper.deleteChannel(context, channelId);
            channelsById.remove(channelId);
        }

        // A live view of channelsById, so the channels deleted above are already absent here.
        Set<Entry<Long, ChannelRecord>> localChannels = channelsById.entrySet();
        for (Entry<Long, ChannelRecord> entry : localChannels) {
            ChannelRecord local = entry.getValue();
            loadPrograms(local);
        }

        //Find all exist channels of server from local
        Set<String> localEntries = new HashSet<>();
        for (Entry<Long, ChannelRecord> entry : localChannels) {
            ChannelRecord local = entry.getValue();
            localEntries.add(local.name);
        }
        // A playlist whose id has no local channel is published. Otherwise the channel row is
        // renamed only when the app label is non-empty and differs from that channel's name.
        for (Playlist server : publishQueue) {
            /**
             * If there are new channels on server list, publish them to TV
             */
            if (!localEntries.contains(server.getId())) {
                TvChannelHelper.publishChannel(context, server);
            } else {
                for (Entry<Long, ChannelRecord> entry : localChannels) {
                    if (TextUtils.equals(entry.getValue().name, server.getId())) {
                        lastChannelId = entry.getKey();
                        lastChannelName = channelNamesById.get(lastChannelId);
                    }
                }
                if (!TextUtils.isEmpty(SystemUtils.getAppLabel())
                        && !SystemUtils.getAppLabel().equals(lastChannelName)) {
                    /**
                     * If channel is not deleted, check channel data for update
                     */
                    TvLogHelper.info(TAG, "go to updatechannel: oldName = " + lastChannelName);
                    // Targets lastChannelId, the remaining local channel looked up by playlist id.
                    TvChannelHelper.updateChannel(context, server, lastChannelId);
                }
            }
        }

        // Programs are reconciled only for channels that existed before this sync; channels
        // published above already got their programs inside publishChannel.
        for (Entry<Long, ChannelRecord> entry : localChannels) {

            ChannelRecord local = entry.getValue();
            Playlist server = findPlaylistById(local.name, list);

            // Map all server programs by their program id
            HashMap<Long, ProgramInfo> mapLocal = new HashMap<>();
            if (server != null) {
                for (ProgramInfo program : server.getList()) {
                    mapLocal.put(program.channelProgramId, program);
                }
            }

            /*
             * Remove exist programs from server map, and collect programs
             * need to be deleted
             */
            HashSet<Long> deleteQueuePrograms = new HashSet<>();
            for (PreviewEntry preview : local.programs) {
                mapLocal.remove(preview.programId);
                deleteQueuePrograms.add(preview.programId);
            }

            /*
             * Remove programs exist in server list, the rest of local programs
             * in deleteQueuePrograms will not have corresponding server programs
             */
            if (server != null) {
                for (ProgramInfo program : server.getList()) {
                    deleteQueuePrograms.remove(program.channelProgramId);
                }
            }

            /*
             * Updating existing programs with foolproof protection
             */
            List<ProgramInfo> updateQueue = new ArrayList<>();
            // Entries still marked for deletion are skipped. Others are matched to a server
            // program by internal id across all playlists, and only a title change queues an
            // update.
            for (PreviewEntry previewEntry : local.programs) {
                if (deleteQueuePrograms.contains(previewEntry.programId)) {
                    // Item needs to be deleted do nothing here
                    continue;
                }

                ProgramInfo program = findProgramByInternalId(previewEntry.internalId, list);
                if (program != null) {
                    if (!TextUtils.equals(previewEntry.title, program.title)) {
                        // Title differs from local entry, need to be updated
                        updateQueue.add(program);
                    }
                }
            }

            // Order is delete, then update, then insert the server programs whose id matched no
            // local entry.
            removePrograms(deleteQueuePrograms);
            updatePrograms(updateQueue);
            // New programs get weights above the current local program count.
            insertPrograms(mapLocal, local.id, local.programs.size());
        }
    }

    private Playlist findPlaylistById(String id, List<Playlist> playlists) {
        for (Playlist playlist : playlists) {
            if (TextUtils.equals(playlist.getId(), id)) {
                return playlist;
            }
        }
        return null;
    }

    @WorkerThread
    private ProgramInfo findProgramByInternalId(String internalId, List<Playlist> channelList) {
        for (Playlist playlist : channelList) {
            for (ProgramInfo program : playlist.getList()) {
                if (TextUtils.equals(program.programId, internalId)) {
                    return program;
                }
            }
        }
        return null;
    }

    /**
     * Load all channels from the TV provider
     */
    private void loadExistingChannels() {
        try {
            Cursor cursor = context.getContentResolver()
                    .query(TvContractCompat.Channels.CONTENT_URI, TvChannelHelper.CHANNEL_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Indexes follow CHANNEL_PROJECTION: 0 is _ID, 1 is the internal provider
                        // id, 3 is the display name.
                        String internalId = cursor.getString(1);
                        long id = cursor.getLong(0);
                        lastChannelId = id;
                        lastChannelName = cursor.getString(3);
                        channelNamesById.put(id, lastChannelName);
                        channelsById.put(id, new ChannelRecord(internalId, id));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // A failure is logged and leaves channelsById with the rows read before it.
            TvLogHelper.error(TAG, e.toString());
        }
    }

    /**
     * Load all programs under channel ChannelRecord channel.id
     */
    private void loadPrograms(ChannelRecord channel) {
        Uri channelProgramUri = TvContractCompat.buildPreviewProgramsUriForChannel(channel.id);
        Cursor cursor = context.getContentResolver().query(
                channelProgramUri,
                TvChannelHelper.PROGRAM_PROJECTION,
                null,
                null,
                null
        );

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Rows without an internal provider id are not recorded, so this sync never
                    // updates or deletes them. Indexes follow PROGRAM_PROJECTION: 0 is _ID, 1 is
                    // the internal id, 2 is the title.
                    if (!cursor.isNull(1)) {
                        channel.addProgram(cursor.getString(1), cursor.getLong(0),
                                cursor.getString(2));
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Every server item goes into a single playlist with id "1". Item j gets internal id j+1 as a
     * string and channelProgramId counting from 1; three items give "1","2","3" and 1,2,3. An
     * empty list still yields one playlist, with no programs.
     */
    private static List<Playlist> buildPlaylists(
            List<PageTabInfo> data) {
        List<Playlist> channels = new ArrayList<>();
        List<ProgramInfo> programs = new ArrayList<>();
        long i = 1;
        for (int j = 0; j < data.size(); j++) {
            PageTabInfo program = data.get(j);
            programs.add(new ProgramInfo(
                    program.getTitle(),
                    program.getSubTitle(),
                    program.getImg(),
                    program.getApkParam(),
                    Integer.toString(j+1),
                    i++,
                    program.getAspectRatio()));
        }
        channels.add(new Playlist(DEFAULT_CHANNEL_NAME, programs, Integer.toString(1)));
        return channels;
    }

    /**
     * Insert programs into channelId
     * with descending weights
     */
    private void insertPrograms(HashMap<Long, ProgramInfo> programs,
                                long channelId, int channelPrograms) {
        // Weights count down from the existing count plus the new count; 5 existing and 3 new give
        // 8, 7, 6. HashMap iteration order decides which new program gets the highest weight.
        int weight = channelPrograms + programs.size();
        for (ProgramInfo program : programs.values()) {
            TvChannelHelper.insertProgram(context, program, channelId, weight--);
        }
    }

    /**
     * Delete all programIds
     */
    private void removePrograms(HashSet<Long> programIds) {
        for (Long programId : programIds) {
            TvChannelHelper.deleteProgram(context, programId);
        }
    }

    /**
     * Update all programs on programs List
     */
    private void updatePrograms(List<ProgramInfo> programs) {
        for (ProgramInfo program : programs) {
            TvChannelHelper.updateProgram(context, program);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        TvLogHelper.info(TAG, "doInBackground");
        // The sync runs from the onCmsResult callback, not from this method's return.
        CmsRequests.getLauncherPageTab(this);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        TvLogHelper.info(TAG, "onPostExecute");
    }

    @Override
    public void onCmsError(long seq, @Nullable String code,
                           @Nullable String desc) {
        TvLogHelper.info(TAG, "onError" + code + ":s1=" + desc);
    }

    @Override
    public void onCmsResult(@Nullable String result, long seq) {
        TvLogHelper.info(TAG, result);
        try {
            // Only error code "0" starts a sync. Any exception from parsing or syncing is caught
            // below and only logged.
            LauncherPageTabChannel page = JsonUtil.fromJson(result,
                    LauncherPageTabChannel.class);
            if ("0".equals(page.getErrorCode())) {
                syncChannels(page.getData());
            } else {
                TvLogHelper.error(TAG, page.getErrorMessage());
            }
        } catch (Exception e) {
            TvLogHelper.error(TAG, e.toString());
        }
    }
}
