package utils;

import rx.Observable;

/**
 * The page that replaces one the browser does not support (video and social sites): an empty page,
 * which the history leaves out.
 */
public class RequestBuilder {
    public static final String BLANK_PAGE = "about:blank";

    public Observable<String> build() {
        return new Observable<>(() -> BLANK_PAGE);
    }
}
