package appcommon;

/**
 * EventBus message about the browser's downloads: a type (2 the list changed, 5 a download ended)
 * and the file it concerns, if any.
 */
public class BusEvent {
    public final String path;
    public final int type;

    public BusEvent(int type) {
        this(null, type);
    }

    public BusEvent(String path, int type) {
        this.path = path;
        this.type = type;
    }
}
