package app.splitinstall.fake;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * An action that may fail with an I/O or XML parsing error.
 */
public interface XmlAction {
    /**
     * Both checked exceptions are declared so a lambda body may throw them.
     */
    void perform() throws IOException, XmlPullParserException;
}
