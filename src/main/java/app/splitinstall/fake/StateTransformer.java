/*
 * Declares one method that maps a split-install session state to a replacement state.
 */
package app.splitinstall.fake;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;

public interface StateTransformer {
  SplitInstallSessionState transform(SplitInstallSessionState originalState);
}
