package mission;

import us.shandian.giga.get.FinishedMission;

/** What the downloads list asks of its screen when a mission is tapped. */
public interface MissionActionListener {
    void onPlayRequested(String path);

    void onDownloadCompleted(FinishedMission mission);
}
