package utils;

import org.json.JSONArray;
import org.jsoup.Jsoup;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Online search suggestions for what the user has typed, from the suggest service of the search
 * engine the browser searches with. Runs on the calling (background) thread; null on any failure.
 */
public class SuggestionFetcher {
    public static String URL = "https://suggestqueries.google.com/complete/search?client=firefox&q=";

    /**
     * The service answers ["query", ["suggestion 1", "suggestion 2", ...]].
     */
    public static ArrayList<String> fetch(String query) {
        try {
            String body = Jsoup.connect(URL + URLEncoder.encode(query, "UTF-8"))
                    .ignoreContentType(true).timeout(10000).execute().body();
            JSONArray list = new JSONArray(body).getJSONArray(1);
            ArrayList<String> suggestions = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                suggestions.add(list.getString(i));
            }
            return suggestions;
        } catch (Exception e) {
            return null;
        }
    }
}
