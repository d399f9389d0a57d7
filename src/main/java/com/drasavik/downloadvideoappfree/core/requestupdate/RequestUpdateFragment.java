/*
 * Shows an update prompt whose icon, title, body text and button label all come from a remote
 * configuration. setupViews loads the config, fills the views, then wires the button, so viewModel
 * is set before any click can read it. A click opens the configured install link in whatever app
 * handles it and then asks the hosting SearchResultActivity to hide this fragment.
 */
package com.drasavik.downloadvideoappfree.core.requestupdate;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.core.search.SearchResultActivity;

import app.core.BaseFragment;

import ads.RemoteConfig;
import ads.RemoteConfigLoader;

public class RequestUpdateFragment extends BaseFragment {
  /**
   * Null until setupViews loads it; bindData and the click handler both read it.
   */
  public RemoteConfig viewModel;
  @BindView(R.id.img_app_icon)
  ImageView imgAppIcon;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.tv_content)
  TextView tvContent;
  @BindView(R.id.cv_install)
  CardView cvInstall;
  @BindView(R.id.tv_install)
  TextView tvInstall;

  public RequestUpdateFragment() {
    // Required empty public constructor
  }

  public static RequestUpdateFragment newInstance() {
    RequestUpdateFragment fragment = new RequestUpdateFragment();
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_request_update;
  }


  @Override
  public void setupViews() {
    viewModel = RemoteConfigLoader.loadConfig(context);
    bindData();
    setupInstallClick();
  }

  public final void setupInstallClick() {
    cvInstall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Skips the click if the fragment is no longer attached, since the package manager lookup
        // and the activity cast both need these.
        if (getContext() != null && getActivity() != null) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(viewModel.getInstallLink()));
          // Starts the activity only when some app can handle the link, which avoids
          // ActivityNotFoundException; the fragment is hidden whether or not a handler was found.
          if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(intent);
          }
          ((SearchResultActivity) getActivity()).hideRequestUpdateFragment();
        }
      }
    });
  }

  public final void bindData() {
    Glide.with(this).load(viewModel.getAppIconUrl()).into(imgAppIcon);
    tvTitle.setText(viewModel.getTitle());
    tvContent.setText(viewModel.getContent());
    tvInstall.setText(viewModel.getInstallText());
  }
}
