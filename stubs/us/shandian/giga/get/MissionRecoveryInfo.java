// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.get;

import com.pridedex.source1.common.model.Stream;

import java.io.Serializable;

/** Which stream a mission fetches (kept as JSON with the mission), to find it again later. */
public class MissionRecoveryInfo implements Serializable {
    public String format;
    public String resolution;
    public long size;
    public boolean isVideo;

    public MissionRecoveryInfo(Stream stream, boolean isVideo) {
        this.format = stream.format;
        this.resolution = stream.resolution;
        this.size = stream.size;
        this.isVideo = isVideo;
    }
}
