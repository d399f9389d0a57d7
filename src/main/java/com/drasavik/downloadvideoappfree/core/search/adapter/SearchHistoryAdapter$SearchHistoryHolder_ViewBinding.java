/*
 * Resolves the history keyword TextView by id inside a holder's root view; findRequiredViewAsType
 * throws if the id is missing or the view is not a TextView. The found view stays in a local and
 * is never stored on the target.
 */
package com.drasavik.downloadvideoappfree.core.search.adapter;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.drasavik.downloadvideoappfree.R;

public class SearchHistoryAdapter$SearchHistoryHolder_ViewBinding implements Unbinder {
  public SearchHistoryAdapter$SearchHistoryHolder_ViewBinding(SearchHistoryAdapter$SearchHistoryHolder target,
      View source) {
    TextView keywordView = Utils.findRequiredViewAsType(source, R.id.txt_history_keyword, "field 'txtHistoryKeyword'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
