package app.splitinstall.fake;

import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;
import com.google.android.play.core.splitinstall.testing.zzt;

import java.util.Collections;
import java.util.Map;

/**
 * Builder of a {@link zzt}.
 *
 * <p>Holds a default error code and module-specific error codes set with {@link
 * #setErrorCodesByModule(Map)}.
 */
public abstract class ConfigBuilder {
    public abstract ConfigBuilder setDefaultErrorCode(@SplitInstallErrorCode int errorCode);

    public abstract ConfigBuilder setErrorCodesByModule(Map errorCodesByModule);

    public abstract Map getErrorCodesByModule();

    public abstract zzt createConfig();

    /**
     * Builds the config, wrapping the module-specific error codes in an unmodifiable map.
     */
    public final zzt build() {
        // getErrorCodesByModule must not return null, since unmodifiableMap rejects it. The
        // wrapper is a view, so later changes to the underlying map still show through.
        setErrorCodesByModule(Collections.unmodifiableMap(getErrorCodesByModule()));
        // Must run after the wrap so the config receives the read-only map.
        return createConfig();
    }
}
