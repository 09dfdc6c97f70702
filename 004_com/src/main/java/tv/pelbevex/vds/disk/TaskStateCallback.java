package tv.pelbevex.vds.disk;

/**
 * The task-state callback DiskCache hands to the native VDS disk cache at init; the Java side
 * calls none of its members.
 */
public interface TaskStateCallback {
}
