/*
 * Tracks pending stream-switch requests of four kinds (normal, definition, audio track, subtitle)
 * and decides which request wins when several overlap. Every request becomes a TaskRecord in one
 * shared tasks array, keyed by an id from a static counter. A per-type TaskModel chosen from
 * models decides whether a new request merges into an existing one or is added. It also moves
 * records through NEW, SWITCHING and FINISHED as the caller reports video-info and player-switch
 * outcomes by id. A record with a newer same-type sibling is marked FINISHED and reported
 * NOT_LATEST. Finishing the newest record removes every record of its type.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;
import android.util.SparseArray;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Records of all types live in the one tasks array, so every model filters by TaskRecord.type when
 * it searches, clears or compares. The models map only selects which rules apply. The synchronized
 * modelXxx entry points take this object's lock before calling a model, so model code reached
 * through them runs under that lock.
 */
class SwitchTaskManager implements PlayerListener, PlayerCallback2 {


    /**
     * These values are both the keys of models and the values stored in TaskRecord.type. The
     * modelXxx methods and clearModels look up models.get(type), so a type passed in must be one
     * of these four.
     */
    public static final int TASK_TYPE_NORMAL = 0;
    public static final int TASK_TYPE_AUDIO_TRACK = 1;
    public static final int TASK_TYPE_SUBTITLE_TRACK = 2;
    public static final int TASK_TYPE_DEFINITION = 3;

    /**
     * Lifecycle of a record: addTask creates it as NEW (subtitle records start as SWITCHING), the
     * newest one becomes SWITCHING after a video-info success, and it becomes FINISHED when
     * completed or superseded. FINISHED records stay in tasks until their type is cleared or
     * recycle runs.
     */
    public static final int TASK_STATE_NEW = 1;
    public static final int TASK_STATE_SWITCHING = 2;
    public static final int TASK_STATE_FINISHED = 3;

    /**
     * Values for TaskResult.status. DUPLICATED comes only from addTask, when the request merged
     * into an existing record. NOT_EXIST means the id was not found in tasks. NOT_LATEST means a
     * same-type record has a later startTime. ACCEPTED covers new tasks as well as completed
     * reports.
     */
    public static final int TASK_STATUS_ACCEPTED = 0;
    public static final int TASK_STATUS_DUPLICATED = 1;
    public static final int TASK_STATUS_NOT_EXIST = 2;
    public static final int TASK_STATUS_NOT_LATEST = 3;

    /**
     * Static, so ids are unique across all manager instances and never reused after removal.
     * incrementAndGet hands out 10001 first. The counter is an int, so the (int) casts used for
     * SparseArray keys lose nothing for ids it issued.
     */
    private static AtomicInteger taskIdCounter = new AtomicInteger(10000);

    /**
     * Keyed by (int) taskId. SparseArray keeps keys in ascending order and ids only grow, so index
     * order is creation order: valueAt(0) is the oldest record still stored.
     */
    private SparseArray<TaskRecord> tasks;
    /**
     * One TaskModel per task type. The models keep no data of their own and read and write tasks
     * through the outer instance.
     */
    private SparseArray<TaskModel> models;

    /**
     * Static, so a tag set through logContext on any instance is used by every instance's log
     * lines.
     */
    private static String logTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Fills models with exactly the four type keys that the modelXxx methods look up. tasks starts
     * with capacity 5 and grows as needed.
     */
    SwitchTaskManager() {
        models = new SparseArray<TaskModel>();
        models.put(TASK_TYPE_NORMAL, new NormalModel());
        models.put(TASK_TYPE_DEFINITION, new DefinitionModel());
        models.put(TASK_TYPE_AUDIO_TRACK, new AudioTrackModel());
        models.put(TASK_TYPE_SUBTITLE_TRACK, new SubtitleModel());

        tasks = new SparseArray<TaskRecord>(5);
    }

    /**
     * Forwards to the model for the given type under the manager lock. For a video-info success,
     * the model promotes the newest record to SWITCHING and marks an older one FINISHED. For the
     * subtitle type, the stored record is returned unchanged.
     */
    synchronized TaskResult modelVideoInfoSuccess(int type, long taskId) {
        TaskModel model = models.get(type);
        return model.videoInfoSuccess(taskId);
    }

    /**
     * Replaces the shared static tag with one built from the given context. Later log lines from
     * every instance use the new tag.
     */
    @Override
    public void logContext(LogContext logCtx) {
        logTag = LogContext.buildTag(logCtx);
    }

    /**
     * Removes records of each of the four types in turn. Every record is created by a model with
     * one of these types, so tasks ends up empty. The models hold no state, so nothing else needs
     * resetting.
     */
    @Override
    public void recycle() {
        removeTasksOfType(TASK_TYPE_NORMAL);
        removeTasksOfType(TASK_TYPE_AUDIO_TRACK);
        removeTasksOfType(TASK_TYPE_SUBTITLE_TRACK);
        removeTasksOfType(TASK_TYPE_DEFINITION);
        Logger2.info(logTag, "wrapper models recycle : wrapper switch model recycled");
    }

    /**
     * Forwards to the type's model under the manager lock. For the three non-subtitle types, a
     * failure on the newest record finishes it and removes all records of that type. A failure on
     * an older record only marks that record FINISHED.
     */
    synchronized TaskResult modelVideoInfoFailed(int type, long taskId) {
        TaskModel model = models.get(type);
        return model.videoInfoFailed(taskId);
    }

    /**
     * Entry point for a new request. The result carries either a fresh id with ACCEPTED or an
     * existing record's id with DUPLICATED. Later reports for this request must use the returned
     * id, because a duplicate does not create the id the caller might expect.
     */
    synchronized TaskResult modelAddTask(int type, PlaybackContext.StreamInfo playinfo) {
        TaskModel model = models.get(type);
        return model.addTask(playinfo);
    }

    /**
     * Forwards a successful player switch to the type's model under the manager lock. If the
     * record is the newest of its type, it is finished and its whole type is cleared.
     */
    synchronized TaskResult modelPlayerSwitchSuccess(int type, long taskId) {
        TaskModel model = models.get(type);
        return model.playerSwitchSuccess(taskId);
    }

    /**
     * Forwards a failed player switch under the manager lock. The newest record is finished and
     * its type cleared. An older record gets NOT_LATEST, with -1 as the id in the result.
     */
    synchronized TaskResult modelPlayerSwitchFailed(int type, long taskId) {
        TaskModel model = models.get(type);
        return model.playerSwitchFailed(taskId);
    }

    /**
     * Removes and returns the record with the lowest key, which is the oldest stored id of any
     * type and any state. Returns null when tasks is empty. Unlike the model results, this result
     * sets type, and info is the stored object itself rather than a copy.
     */
    synchronized TaskResult pollTask() {
        TaskRecord task = null;
        if (tasks.size() > 0) {
            task = tasks.valueAt(0);
            tasks.removeAt(0);
        } else {
            return null;
        }
        TaskResult result = new TaskResult();
        result.type = task.type;
        result.taskId = task.taskId;
        result.status = TASK_STATUS_ACCEPTED;
        result.info = task.info;
        return result;
    }

    /**
     * Not synchronized itself. The lookup in fetchTaskInfo takes the manager lock.
     */
    TaskResult queryTaskInfo(long taskId) {
        return fetchTaskInfo(taskId);
    }

    /**
     * Scans in ascending key order and returns the first record of the type that the model
     * accepts, which is the oldest matching record. For example, if ids 10001 and 10003 both
     * match, 10001 is returned even when 10003 started later. That is why callers test the
     * returned record for latest-ness. The method takes no lock of its own and runs under the lock
     * of the modelAddTask call that reaches it.
     */
    private TaskRecord findMatchingTask(int type, PlaybackContext.StreamInfo info) {
        for (int i = 0; i < tasks.size(); i++) {
            TaskRecord task = tasks.valueAt(i);
            if (task.type == type) {
                TaskModel model = models.get(type);
                if (model.isMatch(task, info)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * An unknown id yields NOT_EXIST with type and id both -1 and info null. A found record of any
     * type or state yields ACCEPTED, with the stored info object rather than a copy.
     */
    private synchronized TaskResult fetchTaskInfo(long taskId) {
        TaskRecord task = tasks.get((int) taskId);
        TaskResult result;
        if (task != null) {
            result = new TaskResult();
            result.type = task.type;
            result.taskId = task.taskId;
            result.status = TASK_STATUS_ACCEPTED;
            result.info = task.info;
        } else {
            result = new TaskResult();
            result.type = -1;
            result.taskId = -1;
            result.status = TASK_STATUS_NOT_EXIST;
            result.info = null;
        }
        return result;
    }

    /**
     * Calls clear on the model of each listed type, which removes all stored records of that type.
     * With no arguments, nothing happens. Each type must be one of the four TASK_TYPE constants,
     * since models holds only those keys.
     */
    synchronized void clearModels(int... types) {
        for (int type : types) {
            models.get(type).clear();
        }
    }

    /**
     * Collects the matching keys first and removes them afterwards. Removing during the index loop
     * would change what size() and valueAt(i) return partway through the scan. Records of other
     * types keep their keys and order.
     */
    private synchronized void removeTasksOfType(int type) {
        int value;
        List<Integer> keys = new ArrayList<Integer>();
        for (int i = 0; i < tasks.size(); i++) {
            value = tasks.valueAt(i).type;
            if (value == type) {
                keys.add(tasks.keyAt(i));
            }
        }
        for (int key : keys) {
            tasks.remove(key);
        }
    }

    // A task is the latest when no other task of the same type was started after it.
    private boolean isLatestTask(TaskRecord task) {
        // The comparison uses startTime, not id, and addTask refreshes startTime when it merges a
        // duplicate. Example: A (id 10001, started at 100) and B (id 10002, started at 200) are
        // stored, and a matching request for A arrives at 300, so A.startTime becomes 300. A is
        // now latest and B is not. Because the test is a strict less-than, two records with the
        // same millisecond both count as latest.
        boolean isLatest = true;
        for (int i = 0; i < tasks.size(); i++) {
            if (task != tasks.valueAt(i) && task.type == tasks.valueAt(i).type && task.startTime < tasks.valueAt(i).startTime) {
                isLatest = false;
                break;
            }
        }
        return isLatest;
    }

    /**
     * Same latest rule as isLatestTask, plus a required state. A record in any other state returns
     * false before the scan. addTask uses this to merge only into the newest record of its type
     * while it is in the given state.
     */
    private boolean isLatestOfType(TaskRecord task, int state) {
        if (task.state != state) {
            return false;
        }
        boolean isLatest = true;
        for (int i = 0; i < tasks.size(); i++) {
            if (task != tasks.valueAt(i) && task.type == tasks.valueAt(i).type && task.startTime < tasks.valueAt(i).startTime) {
                isLatest = false;
                break;
            }
        }
        return isLatest;
    }

    /**
     * Converts the long id to the int key used in tasks. Returns null when the id was never issued
     * or its record has already been removed by a clear or by pollTask.
     */
    private TaskRecord getTask(long taskId) {
        return tasks.get((int) taskId);
    }

    /**
     * Operations on one task type, in the order a request uses them: addTask once, then one
     * video-info outcome, then one player-switch outcome, each reported by the id that addTask
     * returned. clear drops every record of the type. isMatch decides, during addTask, whether a
     * stored record describes the same request.
     */
    private interface TaskModel {
        TaskResult addTask(PlaybackContext.StreamInfo streamInfo);

        TaskResult videoInfoSuccess(long TaskId);

        TaskResult videoInfoFailed(long TaskId);

        TaskResult playerSwitchSuccess(long TaskId);

        TaskResult playerSwitchFailed(long TaskId);

        void clear();

        boolean isMatch(TaskRecord task, PlaybackContext.StreamInfo streamInfo);
    }

    /**
     * startTime holds System.currentTimeMillis() from creation or from the last merged duplicate,
     * and only the latest checks read it. info holds the copy made when the record was created.
     * type is one of the TASK_TYPE constants.
     */
    private static class TaskRecord {
        int type;
        int state;
        long taskId;
        PlaybackContext.StreamInfo info;
        long startTime;
    }

    /**
     * Returned to the caller by every operation. The model methods never set type, so it stays at
     * the int default 0 there; only pollTask and fetchTaskInfo fill it in. When status is
     * NOT_EXIST, taskId is -1 and info is null.
     */
    static class TaskResult {
        int type;
        int status;
        long taskId;
        PlaybackContext.StreamInfo info;
    }

    /**
     * Rules for normal switches: a request merges only into the newest record of its type, and
     * only while that record is NEW or SWITCHING. Otherwise a new NEW record is added and becomes
     * the newest.
     */
    private class NormalModel implements TaskModel {

        @Override
        public synchronized TaskResult addTask(PlaybackContext.StreamInfo streamInfo) {
            TaskRecord task;
            TaskResult result;
            // findMatchingTask returns the oldest record that isMatch accepts, so the checks below
            // must confirm it is also the newest of the type before merging into it.
            if ((task = findMatchingTask(TASK_TYPE_NORMAL, streamInfo)) != null) {
                // The matched record is the newest and is already SWITCHING. The request is
                // reported as DUPLICATED with that record's id, and no record is added.
                if (isLatestOfType(task, TASK_STATE_SWITCHING)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_DUPLICATED;
                    // Refreshing startTime keeps this record ahead of any same-type record for
                    // later latest checks.
                    task.startTime = System.currentTimeMillis();

                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task state : switching & latest task");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task action : don't add new");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else if (isLatestOfType(task, TASK_STATE_NEW)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_DUPLICATED;
                    task.startTime = System.currentTimeMillis();

                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task state : video info");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task action : don't add new");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    // Reached when the match is NEW or SWITCHING but has a newer same-type
                    // sibling, or when it is FINISHED. Each of these cases only picks a log
                    // message. All of them then fall through to adding a new record below.
                    if (task.state == TASK_STATE_NEW) {
                        Logger2.debug(logTag, "switch definition model : **************************************");
                        Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task state : video info & not latest one");
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task action : add new one");
                    } else if (task.state == TASK_STATE_SWITCHING) {
                        Logger2.debug(logTag, "switch definition model : **************************************");
                        Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task state : player switching & not latest one");
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                        Logger2.debug(logTag, "switch definition model : " + "duplicate task action : add new one");
                    } else {
                        Logger2.info(logTag, "switch definition model : **************************************");
                        Logger2.info(logTag, "switch definition model : " + "add new task , no duplicate task");
                    }
                    // The new record gets a higher id and the current time, so every existing
                    // NORMAL record now fails the latest check. Their later reports come back as
                    // NOT_LATEST.
                    task = new TaskRecord();
                    task.type = TASK_TYPE_NORMAL;
                    task.taskId = taskIdCounter.incrementAndGet();
                    task.state = TASK_STATE_NEW;
                    // The record keeps the object returned by copy() rather than the caller's
                    // streamInfo. The ACCEPTED result hands out that same stored object.
                    task.info = streamInfo.copy();
                    task.startTime = System.currentTimeMillis();

                    // The highest id so far, so pollTask reaches this record last among those
                    // currently stored.
                    tasks.put((int) task.taskId, task);
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_ACCEPTED;
                    Logger2.info(logTag, "switch definition model : " + "new task def : " + task.info.getDefinition());
                    Logger2.info(logTag, "switch definition model : " + "new task id : " + task.taskId);
                    Logger2.info(logTag, "switch definition model : **************************************");
                }
            } else {
                Logger2.info(logTag, "switch definition model : **************************************");
                Logger2.info(logTag, "switch definition model : " + "add new task , no duplicate task");
                task = new TaskRecord();
                task.type = TASK_TYPE_NORMAL;
                task.taskId = taskIdCounter.incrementAndGet();
                task.state = TASK_STATE_NEW;
                task.info = streamInfo.copy();
                task.startTime = System.currentTimeMillis();

                tasks.put((int) task.taskId, task);
                result = new TaskResult();
                result.taskId = task.taskId;
                result.info = task.info;
                result.status = TASK_STATUS_ACCEPTED;
                Logger2.info(logTag, "switch definition model : " + "new task def : " + task.info.getDefinition());
                Logger2.info(logTag, "switch definition model : " + "new task id : " + task.taskId);
                Logger2.info(logTag, "switch definition model : **************************************");
            }
            return result;
        }

        @Override
        public synchronized TaskResult videoInfoSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : video info success : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : video info success : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                // A superseded record is only marked FINISHED. It stays stored, so
                // findMatchingTask can still find it, but addTask will not merge into it.
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : video info success : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : video info success : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : video info success : task not latest");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_ACCEPTED;
                    // Once SWITCHING, a repeat request for the same stream merges into this
                    // record, as long as no newer NORMAL record exists.
                    task.state = TASK_STATE_SWITCHING;
                    Logger2.info(logTag, "switch definition model : **************************************");
                    Logger2.info(logTag, "switch definition model : video info success : task id :" + task.taskId);
                    Logger2.info(logTag, "switch definition model : video info success : task def :" + task.info.getDefinition());
                    Logger2.info(logTag, "switch definition model : video info success : mark to switching");
                    Logger2.info(logTag, "switch definition model : **************************************");
                }
            }
            return result;
        }

        @Override
        public synchronized TaskResult videoInfoFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.info = null;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : video info failed : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : video info failed : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : video info failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : video info failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : video info failed : task not latest");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    // The result takes a copy of the info, so it does not share the stored
                    // record's object after clear() below removes the record.
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : video info failed : task id :" + task.taskId);
                    Logger2.debug(logTag, "switch definition model : video info failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : video info failed : task complete");
                    Logger2.debug(logTag, "switch definition model : video info failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    // Removes all NORMAL records, including older FINISHED ones. After this, any
                    // report for their ids returns NOT_EXIST.
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized TaskResult playerSwitchSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : player switch success : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : player switch success : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : player switch success : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : player switch success : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : player switch success : task not latest");
                    Logger2.debug(logTag, "switch definition model : ***************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.info(logTag, "switch definition model : **************************************");
                    Logger2.info(logTag, "switch definition model : player switch success : task id :" + taskId);
                    Logger2.info(logTag, "switch definition model : player switch success : task def :" + task.info.getDefinition());
                    Logger2.info(logTag, "switch definition model : player switch success : task is latest");
                    Logger2.info(logTag, "switch definition model : player switch success : task complete");
                    Logger2.info(logTag, "switch definition model : player switch success : task complete , clear tasks");
                    Logger2.info(logTag, "switch definition model : ***************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized TaskResult playerSwitchFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : player switch failed : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : player switch failed : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = -1;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : player switch failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : player switch failed : task not latest");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : player switch failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : player switch failed : task is latest");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task complete");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized void clear() {
            SwitchTaskManager.this.removeTasksOfType(TASK_TYPE_NORMAL);
        }

        @Override
        public boolean isMatch(TaskRecord task, PlaybackContext.StreamInfo streamInfo) {
            boolean isMatch = true;
            isMatch = isMatch && task.type == TASK_TYPE_NORMAL;
            isMatch = isMatch && task.info.getDefinition().equals(streamInfo.getDefinition());
            isMatch = isMatch && task.info.getFormat() == streamInfo.getFormat();
            isMatch = isMatch && task.info.getPlayMode() == streamInfo.getPlayMode();
            isMatch = isMatch && task.info.getStreamType() == streamInfo.getStreamType();
            isMatch = isMatch && task.info.getEncodeType() == streamInfo.getEncodeType();
            isMatch = isMatch && task.info.getDrmType() == streamInfo.getDrmType();
            return isMatch;
        }
    }

    /**
     * Rules for definition switches. A match that is already SWITCHING absorbs the request whether
     * or not it is the newest. A NEW match absorbs it only when it is the newest. The reporting
     * methods behave like those of NormalModel.
     */
    private class DefinitionModel implements TaskModel {

        @Override
        public synchronized TaskResult addTask(PlaybackContext.StreamInfo streamInfo) {
            TaskRecord task;
            TaskResult result;
            // Matching uses the same property checks as the normal model, restricted to DEFINITION
            // records. The oldest stored match is the one examined.
            if ((task = findMatchingTask(TASK_TYPE_DEFINITION, streamInfo)) != null) {
                // Unlike the normal model, no latest check is made here: any SWITCHING match
                // absorbs the request. Its startTime refresh can make it the newest again, ahead
                // of later DEFINITION records.
                if (task.state == TASK_STATE_SWITCHING) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_DUPLICATED;
                    task.startTime = System.currentTimeMillis();

                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task state : switching");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task action : don't add new");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else if (isLatestOfType(task, TASK_STATE_NEW)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_DUPLICATED;
                    task.startTime = System.currentTimeMillis();

                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task state : video info");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task action : don't add new");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : " + "add new task , duplicate task ");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task def : " + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task state : video info");
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch definition model : " + "duplicate task action : add new one");
                    task = new TaskRecord();
                    task.type = TASK_TYPE_DEFINITION;
                    task.taskId = taskIdCounter.incrementAndGet();
                    task.state = TASK_STATE_NEW;
                    task.info = streamInfo.copy();
                    task.startTime = System.currentTimeMillis();

                    tasks.put((int) task.taskId, task);
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_ACCEPTED;
                    Logger2.info(logTag, "switch definition model : " + "new task def : " + task.info.getDefinition());
                    Logger2.info(logTag, "switch definition model : " + "new task id : " + task.taskId);
                    Logger2.info(logTag, "switch definition model : **************************************");
                }
            } else {
                // No DEFINITION record matches. A NEW record is created, with the id and time
                // rules used in the merge fall-through above.
                Logger2.info(logTag, "switch definition model : **************************************");
                Logger2.info(logTag, "switch definition model : " + "add new task , no duplicate task");
                task = new TaskRecord();
                task.type = TASK_TYPE_DEFINITION;
                task.taskId = taskIdCounter.incrementAndGet();
                task.state = TASK_STATE_NEW;
                task.info = streamInfo.copy();
                task.startTime = System.currentTimeMillis();

                tasks.put((int) task.taskId, task);
                result = new TaskResult();
                result.taskId = task.taskId;
                result.info = task.info;
                result.status = TASK_STATUS_ACCEPTED;
                Logger2.info(logTag, "switch definition model : " + "new task def : " + task.info.getDefinition());
                Logger2.info(logTag, "switch definition model : " + "new task id : " + task.taskId);
                Logger2.info(logTag, "switch definition model : **************************************");
            }
            return result;
        }

        @Override
        public synchronized TaskResult videoInfoSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : video info success : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : video info success : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : video info success : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : video info success : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : video info success : task not latest");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_SWITCHING;
                    Logger2.info(logTag, "switch definition model : **************************************");
                    Logger2.info(logTag, "switch definition model : video info success : task id :" + task.taskId);
                    Logger2.info(logTag, "switch definition model : video info success : task def :" + task.info.getDefinition());
                    Logger2.info(logTag, "switch definition model : video info success : mark to switching");
                    Logger2.info(logTag, "switch definition model : **************************************");
                }
            }
            return result;
        }

        @Override
        public synchronized TaskResult videoInfoFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.info = null;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : video info failed : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : video info failed : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : video info failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : video info failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : video info failed : task not latest");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : video info failed : task id :" + task.taskId);
                    Logger2.debug(logTag, "switch definition model : video info failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : video info failed : task complete");
                    Logger2.debug(logTag, "switch definition model : video info failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized TaskResult playerSwitchSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : player switch success : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : player switch success : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : player switch success : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : player switch success : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : player switch success : task not latest");
                    Logger2.debug(logTag, "switch definition model : ***************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.info(logTag, "switch definition model : **************************************");
                    Logger2.info(logTag, "switch definition model : player switch success : task id :" + taskId);
                    Logger2.info(logTag, "switch definition model : player switch success : task def :" + task.info.getDefinition());
                    Logger2.info(logTag, "switch definition model : player switch success : task is latest");
                    Logger2.info(logTag, "switch definition model : player switch success : task complete");
                    Logger2.info(logTag, "switch definition model : player switch success : task complete , clear tasks");
                    Logger2.info(logTag, "switch definition model : ***************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized TaskResult playerSwitchFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch definition model : **************************************");
                Logger2.debug(logTag, "switch definition model : player switch failed : task id :" + taskId);
                Logger2.debug(logTag, "switch definition model : player switch failed : task not exist");
                Logger2.debug(logTag, "switch definition model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = -1;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : player switch failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : player switch failed : task not latest");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch definition model : player switch failed : task def :" + task.info.getDefinition());
                    Logger2.debug(logTag, "switch definition model : player switch failed : task is latest");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task complete");
                    Logger2.debug(logTag, "switch definition model : player switch failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch definition model : **************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized void clear() {
            SwitchTaskManager.this.removeTasksOfType(TASK_TYPE_DEFINITION);
        }

        @Override
        public boolean isMatch(TaskRecord task, PlaybackContext.StreamInfo streamInfo) {
            boolean isMatch = true;
            isMatch = isMatch && task.type == TASK_TYPE_DEFINITION;
            isMatch = isMatch && task.info.getDefinition().equals(streamInfo.getDefinition());
            isMatch = isMatch && task.info.getFormat() == streamInfo.getFormat();
            isMatch = isMatch && task.info.getPlayMode() == streamInfo.getPlayMode();
            isMatch = isMatch && task.info.getStreamType() == streamInfo.getStreamType();
            isMatch = isMatch && task.info.getEncodeType() == streamInfo.getEncodeType();
            isMatch = isMatch && task.info.getDrmType() == streamInfo.getDrmType();
            return isMatch;
        }
    }

    /**
     * Rules for audio-track switches. They follow DefinitionModel, but requests are matched by
     * audio track name alone. The methods are not synchronized on the model; when reached through
     * the modelXxx methods, they run under the manager lock.
     */
    private class AudioTrackModel implements TaskModel {

        @Override
        public TaskResult addTask(PlaybackContext.StreamInfo streamInfo) {
            TaskRecord task;
            TaskResult result;
            // The oldest AUDIO_TRACK record with the same track name is examined. Other stream
            // properties play no part in audio matching.
            if ((task = findMatchingTask(TASK_TYPE_AUDIO_TRACK, streamInfo)) != null) {
                // As in the definition model, a SWITCHING match absorbs the request even when a
                // newer audio record exists, and its startTime refresh makes it the newest.
                if (task.state == TASK_STATE_SWITCHING) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_DUPLICATED;
                    task.startTime = System.currentTimeMillis();
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : add new task , duplicate task ");
                    Logger2.debug(logTag, "switch audio track model : duplicate task track name : " + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : duplicate task state : switching");
                    Logger2.debug(logTag, "switch audio track model : duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch audio track model : duplicate task action : don't add new");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                } else if (isLatestOfType(task, TASK_STATE_NEW)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_DUPLICATED;
                    task.startTime = System.currentTimeMillis();
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : add new task , duplicate task ");
                    Logger2.debug(logTag, "switch audio track model : duplicate task track name : " + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : duplicate task state : video info");
                    Logger2.debug(logTag, "switch audio track model : duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch audio track model : duplicate task action : don't add new");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                } else {
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : add new task , duplicate task ");
                    Logger2.debug(logTag, "switch audio track model : duplicate task track name : " + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : duplicate task state : video info");
                    Logger2.debug(logTag, "switch audio track model : duplicate task id : " + task.taskId);
                    Logger2.debug(logTag, "switch audio track model : duplicate task action : add new one");
                    task = new TaskRecord();
                    task.type = TASK_TYPE_AUDIO_TRACK;
                    task.taskId = taskIdCounter.incrementAndGet();
                    task.state = TASK_STATE_NEW;
                    task.info = streamInfo.copy();
                    task.startTime = System.currentTimeMillis();

                    tasks.put((int) task.taskId, task);
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_ACCEPTED;
                    Logger2.info(logTag, "switch audio track model : new task track name : " + task.info.getAudioTrackName());
                    Logger2.info(logTag, "switch audio track model : new task id : " + task.taskId);
                    Logger2.info(logTag, "switch audio track model : *************************************");
                }
            } else {
                // No audio record has this track name, so a new NEW record is always added.
                Logger2.info(logTag, "switch audio track model : *************************************");
                Logger2.info(logTag, "switch audio track model : add new task , no duplicate task");
                task = new TaskRecord();
                task.type = TASK_TYPE_AUDIO_TRACK;
                task.taskId = taskIdCounter.incrementAndGet();
                task.state = TASK_STATE_NEW;
                task.info = streamInfo.copy();
                task.startTime = System.currentTimeMillis();

                tasks.put((int) task.taskId, task);
                result = new TaskResult();
                result.taskId = task.taskId;
                result.info = task.info;
                result.status = TASK_STATUS_ACCEPTED;
                Logger2.info(logTag, "switch audio track model : new task track name : " + task.info.getAudioTrackName());
                Logger2.info(logTag, "switch audio track model : new task id : " + task.taskId);
                Logger2.info(logTag, "switch audio track model : *************************************");
            }
            return result;
        }

        @Override
        public TaskResult videoInfoSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch audio track model : **************************************");
                Logger2.debug(logTag, "switch audio track model : video info success : task id :" + taskId);
                Logger2.debug(logTag, "switch audio track model : video info success : task not exist");
                Logger2.debug(logTag, "switch audio track model : **************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : video info success : task id :" + taskId);
                    Logger2.debug(logTag, "switch audio track model : video info success : task track name :" + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : video info success : task not latest");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_SWITCHING;
                    Logger2.info(logTag, "switch audio track model : *************************************");
                    Logger2.info(logTag, "switch audio track model : video info success : task id :" + task.taskId);
                    Logger2.info(logTag, "switch audio track model : video info success : task track name :" + task.info.getAudioTrackName());
                    Logger2.info(logTag, "switch audio track model : video info success : mark to switching");
                    Logger2.info(logTag, "switch audio track model : *************************************");
                }
            }
            return result;
        }

        @Override
        public TaskResult videoInfoFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch audio track model : *************************************");
                Logger2.debug(logTag, "switch audio track model : video info failed : task id :" + taskId);
                Logger2.debug(logTag, "switch audio track model : video info failed : task not exist");
                Logger2.debug(logTag, "switch audio track model : *************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : video info failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch audio track model : video info failed : task track name :" + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : video info failed : task not latest");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : video info failed : task id :" + task.taskId);
                    Logger2.debug(logTag, "switch audio track model : video info failed : task track name :" + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : video info failed : task complete");
                    Logger2.debug(logTag, "switch audio track model : video info failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public TaskResult playerSwitchSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch audio track model : **************************************");
                Logger2.debug(logTag, "switch audio track model : player switch success : task id :" + taskId);
                Logger2.debug(logTag, "switch audio track model : player switch success : task not exist");
                Logger2.debug(logTag, "switch audio track model : *************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : player switch success : task id :" + taskId);
                    Logger2.debug(logTag, "switch audio track model : player switch success : task track name :" + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : player switch success : task not latest");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.info(logTag, "switch audio track model : *************************************");
                    Logger2.info(logTag, "switch audio track model : player switch success : task id :" + taskId);
                    Logger2.info(logTag, "switch audio track model : player switch success : task track name :" + task.info.getAudioTrackName());
                    Logger2.info(logTag, "switch audio track model : player switch success : task is latest");
                    Logger2.info(logTag, "switch audio track model : player switch success : task complete");
                    Logger2.info(logTag, "switch audio track model : player switch success : task complete , clear tasks");
                    Logger2.info(logTag, "switch audio track model : *************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public TaskResult playerSwitchFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch audio track model : *************************************");
                Logger2.debug(logTag, "switch audio track model : player switch failed : task id :" + taskId);
                Logger2.debug(logTag, "switch audio track model : player switch failed : task not exist");
                Logger2.debug(logTag, "switch audio track model : *************************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = -1;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task track name :" + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task not latest");
                    Logger2.debug(logTag, "switch audio track model : **************************************");
                } else {
                    result = new TaskResult();
                    result.taskId = taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task track name :" + task.info.getAudioTrackName());
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task is latest");
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task complete");
                    Logger2.debug(logTag, "switch audio track model : player switch failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch audio track model : *************************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public synchronized void clear() {
            SwitchTaskManager.this.removeTasksOfType(TASK_TYPE_AUDIO_TRACK);
        }

        @Override
        public synchronized boolean isMatch(TaskRecord task, PlaybackContext.StreamInfo streamInfo) {
            boolean isMatch = true;
            isMatch = isMatch && ((task.info.getAudioTrackName() == null && streamInfo.getAudioTrackName() == null) || (task.info.getAudioTrackName() != null && task.info.getAudioTrackName().equals(streamInfo.getAudioTrackName())));
            isMatch = isMatch && task.type == TASK_TYPE_AUDIO_TRACK;
            return isMatch;
        }
    }

    /**
     * Subtitle switches skip the video-info step, and a matching name merges into the existing
     * task unless that task is already FINISHED.
     */
    private class SubtitleModel implements TaskModel {

        @Override
        public TaskResult addTask(PlaybackContext.StreamInfo streamInfo) {
            TaskRecord task;
            TaskResult result;
            // A stored subtitle task with a matching name is reused whatever its age. A FINISHED
            // task that has not been removed yet is not reused, and a new task is added instead.
            if ((task = findMatchingTask(TASK_TYPE_SUBTITLE_TRACK, streamInfo)) != null && task.state != TASK_STATE_FINISHED) {
                result = new TaskResult();
                result.taskId = task.taskId;
                result.info = task.info;
                result.status = TASK_STATUS_DUPLICATED;
                // The refresh makes the reused record the newest subtitle record, so its later
                // player-switch report passes the latest check.
                task.startTime = System.currentTimeMillis();
                Logger2.debug(logTag, "switch subtitle track model : **************************************************************");
                Logger2.debug(logTag, "switch subtitle track model : " + "add new task , duplicate task ");
                Logger2.debug(logTag, "switch subtitle track model : " + "duplicate task subtitle name : " + task.info.getSubtitleName());
                Logger2.debug(logTag, "switch subtitle track model : " + "duplicate task id : " + task.taskId);
                Logger2.debug(logTag, "switch subtitle track model : " + "duplicate task action : don't add new");
                Logger2.debug(logTag, "switch subtitle track model : **************************************************************");
            } else {
                task = new TaskRecord();
                task.type = TASK_TYPE_SUBTITLE_TRACK;
                task.taskId = taskIdCounter.incrementAndGet();
                // Created directly in SWITCHING, so the video-info reports never need to move it
                // forward.
                task.state = TASK_STATE_SWITCHING;
                task.info = streamInfo.copy();
                task.startTime = System.currentTimeMillis();

                // Stored like every other type. Its higher id and start time supersede any older
                // subtitle record that has not finished.
                tasks.put((int) task.taskId, task);
                result = new TaskResult();
                result.taskId = task.taskId;
                result.info = task.info;
                result.status = TASK_STATUS_ACCEPTED;
                Logger2.info(logTag, "switch subtitle track model : **********************************");
                Logger2.info(logTag, "switch subtitle track model : " + "add new task , no duplicate task");
                Logger2.info(logTag, "switch subtitle track model : " + "new task track name : " + task.info.getSubtitleName());
                Logger2.info(logTag, "switch subtitle track model : " + "new task id : " + task.taskId);
                Logger2.info(logTag, "switch subtitle track model : **********************************");
            }
            return result;
        }

        @Override
        public TaskResult videoInfoSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            result = new TaskResult();
            result.taskId = task.taskId;
            result.info = task.info;
            result.status = TASK_STATUS_ACCEPTED;
            return result;
        }

        @Override
        public TaskResult videoInfoFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            result = new TaskResult();
            result.taskId = task.taskId;
            result.info = task.info;
            result.status = TASK_STATUS_ACCEPTED;
            return result;
        }

        @Override
        public TaskResult playerSwitchSuccess(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch subtitle track model : **********************************");
                Logger2.debug(logTag, "switch subtitle track model : player switch success : task id :" + taskId);
                Logger2.debug(logTag, "switch subtitle track model : player switch success : task not exist");
                Logger2.debug(logTag, "switch subtitle track model : **********************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch subtitle track model : **********************************");
                    Logger2.debug(logTag, "switch subtitle track model : player switch success : task id :" + taskId);
                    Logger2.debug(logTag, "switch subtitle track model : player switch success : task subtitle name :" + task.info.getSubtitleName());
                    Logger2.debug(logTag, "switch subtitle track model : player switch success : task not latest");
                    Logger2.debug(logTag, "switch subtitle track model : **********************************");
                } else {
                    result = new TaskResult();
                    result.taskId = task.taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.info(logTag, "switch subtitle track model : **********************************");
                    Logger2.info(logTag, "switch subtitle track model : player switch success : task id :" + taskId);
                    Logger2.info(logTag, "switch subtitle track model : player switch success : task subtitle name :" + task.info.getSubtitleName());
                    Logger2.info(logTag, "switch subtitle track model : player switch success : task is latest");
                    Logger2.info(logTag, "switch subtitle track model : player switch success : task complete");
                    Logger2.info(logTag, "switch subtitle track model : player switch success : task complete , clear tasks");
                    Logger2.info(logTag, "switch subtitle track model : **********************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public TaskResult playerSwitchFailed(long taskId) {
            TaskRecord task;
            TaskResult result;
            task = getTask(taskId);
            if (task == null) {
                result = new TaskResult();
                result.taskId = -1;
                result.status = TASK_STATUS_NOT_EXIST;
                Logger2.debug(logTag, "switch subtitle track model : **********************************");
                Logger2.debug(logTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                Logger2.debug(logTag, "switch subtitle track model : player switch failed : task not exist");
                Logger2.debug(logTag, "switch subtitle track model : **********************************");
            } else {
                if (!isLatestTask(task)) {
                    result = new TaskResult();
                    result.taskId = -1;
                    result.info = task.info;
                    result.status = TASK_STATUS_NOT_LATEST;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch subtitle track model : **********************************");
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task subtitle name :" + task.info.getSubtitleName());
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task not latest");
                    Logger2.debug(logTag, "switch subtitle track model : **********************************");
                } else {
                    result = new TaskResult();
                    result.taskId = taskId;
                    result.info = task.info.copy();
                    result.status = TASK_STATUS_ACCEPTED;
                    task.state = TASK_STATE_FINISHED;
                    Logger2.debug(logTag, "switch subtitle track model : **********************************");
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task id :" + taskId);
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task subtitle name :" + task.info.getSubtitleName());
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task is latest");
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task complete");
                    Logger2.debug(logTag, "switch subtitle track model : player switch failed : task complete , clear tasks");
                    Logger2.debug(logTag, "switch subtitle track model : **********************************");
                    clear();
                }
            }
            return result;
        }

        @Override
        public void clear() {
            SwitchTaskManager.this.removeTasksOfType(TASK_TYPE_SUBTITLE_TRACK);
        }

        @Override
        public boolean isMatch(TaskRecord task, PlaybackContext.StreamInfo streamInfo) {
            boolean isMatch = true;
            isMatch = isMatch && (TextUtils.isEmpty(task.info.getSubtitleName()) && TextUtils.isEmpty(streamInfo.getSubtitleName()) || (!TextUtils.isEmpty(task.info.getSubtitleName()) && task.info.getSubtitleName().equals(streamInfo.getSubtitleName())));
            return isMatch;
        }
    }


}
