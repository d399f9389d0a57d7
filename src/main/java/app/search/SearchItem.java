package app.search;

public class SearchItem {
    public final SearchType type;
    public final String query;

    public enum SearchType {
        TYPE_HISTORY, TYPE_SEARCH_ONLINE
    }

    public SearchItem(String query, SearchType type) {
        this.query = query;
        this.type = type;
    }
}
