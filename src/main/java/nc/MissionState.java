package nc;

/** Whether a download target already belongs to a mission, and in which state. */
public enum MissionState {
    None, Pending, PendingRunning, Finished
}
