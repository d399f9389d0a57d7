/*
 * Immutable SplitInfo value holding a split's file and id, each rejected with NullPointerException
 * when null. equals accepts any SplitInfo with equal file and id, not only this class, and
 * hashCode mixes the same two fields so equal values hash alike.
 */
package app.split;

import androidx.annotation.NonNull;

import java.io.File;

public final class SplitFileInfo extends SplitInfo {
    public final File splitFile;
    public final String splitId;

    public SplitFileInfo(File file, String str) {
        if (file == null) {
            throw new NullPointerException("Null splitFile");
        }
        this.splitFile = file;
        if (str == null) {
            throw new NullPointerException("Null splitId");
        }
        this.splitId = str;
    }

    @Override
    @NonNull
    public final File getSplitFile() {
        return this.splitFile;
    }

    @Override
    @NonNull
    public final String getSplitId() {
        return this.splitId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SplitInfo) {
            SplitInfo splitInfo = (SplitInfo) obj;
            if (this.splitFile.equals(splitInfo.getSplitFile()) && this.splitId.equals(splitInfo.getSplitId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // With file hash f and id hash s the result is (1000003 * (f ^ 1000003)) ^ s, and the int
        // product wraps on overflow.
        return (1000003 * (this.splitFile.hashCode() ^ 1000003)) ^ this.splitId.hashCode();
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.splitFile);
        String str = this.splitId;
        // 35 is the fixed text: "SplitFileInfo{splitFile=" (24) + ", splitId=" (10) + "}" (1), so
        // the builder is sized exactly.
        StringBuilder sb = new StringBuilder(valueOf.length() + 35 + str.length());
        sb.append("SplitFileInfo{splitFile=");
        sb.append(valueOf);
        sb.append(", splitId=");
        sb.append(str);
        sb.append("}");
        return sb.toString();
    }
}
