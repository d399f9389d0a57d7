/*
 * Holds an optional default split-install error code and a per-module error code map, returned by
 * zza and zzb. Equality, hashing and the text form are based on these two values.
 */
package app.splitinstall.fake;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.testing.zzb;
import com.google.android.play.core.splitinstall.testing.zzt;

import java.util.Map;

public final class LocalTestingConfig extends zzt {
  public final Integer defaultErrorCode;
  public final Map errorCodesByModule;

  public LocalTestingConfig(Integer defaultErrorCode, Map errorCodesByModule, zzb builder) {
    this.defaultErrorCode = defaultErrorCode;
    this.errorCodesByModule = errorCodesByModule;
  }

  @Override
  @Nullable
  @SplitInstallErrorCode
  public final Integer zza() {
    return defaultErrorCode;
  }

  @Override
  public final Map zzb() {
    return errorCodesByModule;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any zzt through its accessors, so another zzt implementation holding equal
    // values counts as equal; a null default code matches only a null.
    if (o instanceof zzt) {
      zzt that = (zzt) o;
      return (defaultErrorCode == null ? that.zza() == null : defaultErrorCode.equals(that.zza()))
          && errorCodesByModule.equals(that.zzb());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The default code's hash (0 when null) and the map's hash are mixed with the multiplier
    // 1000003, using int arithmetic that wraps on overflow.
    int h = 1000003;
    h ^= (defaultErrorCode == null) ? 0 : defaultErrorCode.hashCode();
    h *= 1000003;
    h ^= errorCodesByModule.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "LocalTestingConfig{"
        + "defaultSplitInstallErrorCode=" + defaultErrorCode + ", "
        + "splitInstallErrorCodeByModule=" + errorCodesByModule
        + "}";
  }

}
