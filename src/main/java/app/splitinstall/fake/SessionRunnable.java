/*
 * Captures a fake manager, module lists, a session id and a deferred flag at construction, and
 * passes them to static FakeSplitInstallManager methods when its three callbacks fire.
 */
package app.splitinstall.fake;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;
import com.google.android.play.core.splitinstall.zzf;

import java.util.List;

/**
 * Callback that delegates its work to static methods of {@link
 * com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager}.
 */
public final class SessionRunnable implements zzf {
  public final FakeSplitInstallManager manager;
  public final List installedModules;
  public final List requestedModules;
  public final long sessionId;
  /**
   * When true, zzc does nothing; otherwise zzc forwards the pending, installed and requested
   * modules with the session id and a true flag to zzd.
   */
  public final boolean deferred;
  public final List pendingModules;

  public SessionRunnable(
      FakeSplitInstallManager manager,
      List installedModules,
      List requestedModules,
      long sessionId,
      boolean deferred,
      List pendingModules) {
    this.manager = manager;
    this.installedModules = installedModules;
    this.requestedModules = requestedModules;
    this.sessionId = sessionId;
    this.deferred = deferred;
    this.pendingModules = pendingModules;
  }

  @Override
  public final void zza() {
    FakeSplitInstallManager.zze(manager, installedModules, requestedModules, sessionId);
  }

  @Override
  public final void zzc() {
    if (!deferred) {
      FakeSplitInstallManager.zzd(
          manager, pendingModules, installedModules, requestedModules, sessionId, true);
    }
  }

  @Override
  public final void zzb(int errorCode) {
    // Passes the given error code to zzj together with the FAILED session status; the captured
    // lists and id are not passed.
    FakeSplitInstallManager.zzj(manager, SplitInstallSessionStatus.FAILED, errorCode);
  }
}
