/*
 * Fetches a URL with Jsoup and a 10-second timeout, either as raw body text of any content type or
 * as a parsed HTML Document; network errors propagate to the caller.
 */
package com.pridedex.source1.common.util;

import org.jsoup.Jsoup;

import org.jsoup.nodes.Document;

public class JsoupExtension {
    private static final int TIMEOUT = 10000;

    public static String getBody(String url) throws Exception {
        return Jsoup.connect(url).timeout(TIMEOUT).ignoreContentType(true).execute().body();
    }

    public static Document getDoc(String url) throws Exception {
        return Jsoup.connect(url).timeout(TIMEOUT).get();
    }
}
