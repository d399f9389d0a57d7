/*
 * Holds one block of meta information for a stream: a title, a DescriptionImpl content and two
 * lists, one of URLs and one of URL texts. It is built either all at once through the full
 * constructor or step by step through the no-arg constructor, the setters and the add methods.
 */
package com.pridedex.source1.lib.model.stream.g4;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MetaInfoImpl {
    private String title = "";
    private List<URL> urls = new ArrayList<>();
    private List<String> urlTexts = new ArrayList<>();
    private DescriptionImpl content;

    public MetaInfoImpl() {

    }

    /**
     * The lists are stored by reference; if null is passed for either, a later addUrl or
     * addUrlText call on that list throws NullPointerException.
     */
    public MetaInfoImpl(String title, DescriptionImpl content, List<URL> urls, List<String> urlTexts) {
        this.title = title;
        this.content = content;
        this.urls = urls;
        this.urlTexts = urlTexts;
    }

    public void addUrl(URL url) {
        urls.add(url);
    }

    public void addUrlText(String urlText) {
        urlTexts.add(urlText);
    }

    public DescriptionImpl getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUrlTexts() {
        return urlTexts;
    }

    public List<URL> getUrls() {
        return urls;
    }

    public void setContent(DescriptionImpl content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlTexts(List<String> urlTexts) {
        this.urlTexts = urlTexts;
    }

    public void setUrls(List<URL> urls) {
        this.urls = urls;
    }
}
