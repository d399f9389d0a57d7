/*
 * Wires a suggestion row's views into its holder: the constructor looks up each view by id inside
 * the row's root view and assigns it to the matching holder field, and unbind later nulls those
 * fields again. Unbind works once only, because it also drops the held target.
 */
package com.drasavik.downloadvideoappfree.core.search.suggestion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drasavik.downloadvideoappfree.R;

public class SuggesionAdapter$SuggestionViewHolder_ViewBinding implements Unbinder {
  public SuggesionAdapter.SuggestionViewHolder target;

  public SuggesionAdapter$SuggestionViewHolder_ViewBinding(SuggesionAdapter.SuggestionViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.suggestionIcon = Utils.findRequiredViewAsType(source, R.id.suggestionIcon, "field 'suggestionIcon'", ImageView.class);
    target.imgSuggestion = Utils.findRequiredViewAsType(source, R.id.imgSuggestion, "field 'imgSuggestion'", ImageView.class);
    target.llSuggestionOnline = Utils.findRequiredViewAsType(source, R.id.ll_suggestion_online, "field 'llSuggestionOnline'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SuggesionAdapter.SuggestionViewHolder target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.suggestionIcon = null;
    target.imgSuggestion = null;
    target.llSuggestionOnline = null;
  }
}
