package storage;

import us.shandian.giga.get.Mission;

/** Posted (sticky) when a download is done; BaseActivity toasts its file name. */
public class StorageEvent {
    public final Mission info;

    public StorageEvent(Mission info) {
        this.info = info;
    }

    public Mission getInfo() {
        return info;
    }
}
