/*
 * Plain holder for one history row (id, url, title and time string) plus a hidden flag that starts
 * false and is not stored by HistoryDatabase. The three-argument constructor leaves time null.
 */
package app.history;

public class HistoryEntry {

    public String id;
    public String time;
    public String title;
    public String url;
    public boolean hidden = false;

    public HistoryEntry() {
    }

    public String getId()
    {
        return id;
    }

    public String getTime()
    {
        return time;
    }

    public String getTitle()
    {
        return title;
    }

    public String getUrl()
    {
        return url;
    }

    public boolean getHidden() {return hidden;}

    public void setHidden(boolean hidden) {this.hidden = hidden;}

    public void setId(String id)
    {
        this.id = id;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public HistoryEntry(String id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }
}
