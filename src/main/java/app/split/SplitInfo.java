/*
 * Abstract view of a split: its file and its id, both declared non-null.
 */
package app.split;

import androidx.annotation.NonNull;

import java.io.File;

public abstract class SplitInfo {
    @NonNull
    public abstract File getSplitFile();

    @NonNull
    public abstract String getSplitId();
}
