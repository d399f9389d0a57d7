/*
 * Wires SearchResultActivity to its layout: ten view fields are looked up by id, and four image
 * buttons get click listeners that all forward to the activity's clickSearchResult with the
 * clicked view. Each listener view is also kept in a field so unbind can detach its listener after
 * nulling the activity's fields. The clear-search button is both a field and a click target; the
 * back, settings and search buttons are click targets only.
 */
package com.drasavik.downloadvideoappfree.core.search;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;
import com.drasavik.downloadvideoappfree.service.player.VideoPlayerNoTop;

public class SearchResultActivity_ViewBinding implements Unbinder {
  public SearchResultActivity target;

  /**
   * The four views below keep references to the clicked buttons only so unbind can remove their
   * listeners.
   */
  public View imgClearSearchView;

  public View firstClickView;

  public View secondClickView;

  public View thirdClickView;

  public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
    this.target = target;

    View view;
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    // One lookup serves both the field and the listener; castView then checks that the found view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.img_clear_search, "field 'imgClearSearch' and method 'clickSearchResult'");
    target.imgClearSearch = Utils.castView(view, R.id.img_clear_search, "field 'imgClearSearch'", ImageView.class);
    imgClearSearchView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches
    // clickSearchResult once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSearchResult(clickedView);
      }
    });
    target.tvResultFound = Utils.findRequiredViewAsType(source, R.id.tv_result_found, "field 'tvResultFound'", TextView.class);
    target.rcSuggestion = Utils.findRequiredViewAsType(source, R.id.rc_suggestion, "field 'rcSuggestion'", RecyclerView.class);
    target.cvSuggestion = Utils.findRequiredViewAsType(source, R.id.cv_suggestion, "field 'cvSuggestion'", CardView.class);
    target.vpNoTop = Utils.findRequiredViewAsType(source, R.id.vp_no_top, "field 'vpNoTop'", VideoPlayerNoTop.class);
    target.rcAllSearch = Utils.findRequiredViewAsType(source, R.id.rc_all_search, "field 'rcAllSearch'", RecyclerView.class);
    target.prAllSearch = Utils.findRequiredViewAsType(source, R.id.pr_all_search, "field 'prAllSearch'", ProgressBar.class);
    target.prLoadMore = Utils.findRequiredViewAsType(source, R.id.pr_load_more, "field 'prLoadMore'", ProgressBar.class);
    target.fragmentRequestUpdate = Utils.findRequiredViewAsType(source, R.id.fragment_request_update, "field 'fragmentRequestUpdate'", FragmentContainerView.class);
    // Only a listener is attached here; the activity keeps no field for this button.
    view = Utils.findRequiredView(source, R.id.img_back_search_result, "method 'clickSearchResult'");
    firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSearchResult(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_search_result, "method 'clickSearchResult'");
    secondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSearchResult(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search_search_result, "method 'clickSearchResult'");
    thirdClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSearchResult(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SearchResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSearch = null;
    target.imgClearSearch = null;
    target.tvResultFound = null;
    target.rcSuggestion = null;
    target.cvSuggestion = null;
    target.vpNoTop = null;
    target.rcAllSearch = null;
    target.prAllSearch = null;
    target.prLoadMore = null;
    target.fragmentRequestUpdate = null;

    // Removing each listener drops the anonymous class that still holds the activity, so the views
    // cannot keep it reachable; this relies on the constructor having set all four fields.
    imgClearSearchView.setOnClickListener(null);
    imgClearSearchView = null;
    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
    thirdClickView.setOnClickListener(null);
    thirdClickView = null;
  }
}
