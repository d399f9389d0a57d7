/*
 * Base for fragments that inflate a layout by id, bind its views with ButterKnife and then hand
 * control to the subclass's setupViews. onCreate takes the host activity as context and builds an
 * AppPreferences over it, so both fields are ready before any view setup runs.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

public abstract class BaseFragment extends Fragment {
    public Context context;
    public AppPreferences prefs;
    public View rootView;

    public BaseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.context = getActivity();
        // The cast requires the fragment to be attached to a FragmentActivity by onCreate.
        this.prefs = new AppPreferences((FragmentActivity) this.context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier creation may still sit in its old parent, so it is detached
        // before a new one replaces it.
        if (this.rootView != null && this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }

        inflateLayout(inflater, container);

        return this.rootView;
    }

    public final void inflateLayout(LayoutInflater inflater, ViewGroup container) {
        try {
            this.rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, this.rootView);

            setupViews();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public void scanMediaFile(File audiofile) {
        try {
            // Sends the scan request twice, once for the file as given and once for its absolute
            // path.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audiofile)));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audiofile.getAbsoluteFile())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void setupViews();
    public abstract int getLayoutId();
}
