/*
 * Visitor whose visit passes the stored helper, split info and visited set to zzm.zzd along with
 * an ExtractedFileCollector wrapping this object. The collector writes through this object's
 * shared extractedFiles set and allFilesExist flag, so those two objects carry the outcome.
 */
package app.split;

import com.google.android.play.core.splitcompat.zzm;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

public final class ZipFileProcessor implements ZipFileVisitor {
    public final zzm splitHelper;
    public final Set extractedFiles;
    public final AtomicBoolean allFilesExist;
    public final SplitInfo splitInfo;

    public ZipFileProcessor(zzm helper, SplitInfo splitInfo, Set set, AtomicBoolean atomicBoolean) {
        this.splitHelper = helper;
        this.splitInfo = splitInfo;
        this.extractedFiles = set;
        this.allFilesExist = atomicBoolean;
    }

    @Override
    public final void visit(ZipFile zipFile, Set set) throws IOException {
        zzm.zzd(this.splitHelper, this.splitInfo, set, new ExtractedFileCollector(this));
    }
}
