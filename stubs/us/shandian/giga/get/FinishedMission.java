// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.get;

/** A mission whose file is complete. */
public class FinishedMission extends Mission {

    public FinishedMission(DownloadMission mission) {
        storage = mission.storage;
        timestamp = mission.timestamp;
        kind = mission.kind;
        source = mission.source;
        length = mission.storage.length();
    }
}
