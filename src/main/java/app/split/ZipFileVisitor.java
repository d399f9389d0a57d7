/*
 * Callback given an open ZipFile and a set; it may throw IOException.
 */
package app.split;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

public interface ZipFileVisitor {
    void visit(ZipFile zipFile, Set set) throws IOException;
}
