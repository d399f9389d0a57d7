/*
 * Dialog that shows the transparent_loader layout on a transparent window, using the
 * TransparentDialog theme.
 */
package ads;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.drasavik.downloadvideoappfree.R;

public class TransparentDialog extends Dialog {
    public TransparentDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.transparent_loader);
        // Clears the window's default background so only the loader layout is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
