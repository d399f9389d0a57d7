/*
 * Visitor that adds every element of what zzm.zza returns, given the helper, the visited set, the
 * split info and the zip file, to the files set supplied at construction, so repeated visits
 * accumulate there.
 */
package app.split;

import com.google.android.play.core.splitcompat.zzm;

import java.io.IOException;
import java.util.Set;
import java.util.zip.ZipFile;

public final class ZipSplitLoader implements ZipFileVisitor {
    public final zzm splitHelper;
    public final Set files;
    public final SplitInfo splitInfo;

    public ZipSplitLoader(zzm helper, Set set, SplitInfo splitInfo) {
        this.splitHelper = helper;
        this.files = set;
        this.splitInfo = splitInfo;
    }

    @Override
    public final void visit(ZipFile zipFile, Set set) throws IOException {
        this.files.addAll(zzm.zza(this.splitHelper, set, this.splitInfo, zipFile));
    }
}
