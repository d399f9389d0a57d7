// Replacement for the download manager package us.shandian.giga (get/, io/, service/), outside code that no
// registry serves, written from the app's callers.
package us.shandian.giga.get;

import java.io.Serializable;

import us.shandian.giga.io.StoredFileHelper;

/** What running and finished missions share: the target file, its kind and its page. */
public abstract class Mission implements Serializable {
    public StoredFileHelper storage;
    /** Set once the mission is deleted, so that a pending undo leaves it alone. */
    public boolean deleted;
    public long timestamp;
    /** 'a' audio, 'v' video. */
    public char kind;
    /** The page the streams came from. */
    public String source;
    public long length;
}
