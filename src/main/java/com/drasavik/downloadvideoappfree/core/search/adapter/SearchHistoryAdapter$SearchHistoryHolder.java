/*
 * A view holder with no fields or methods of its own; its sole constructor passes a null item view
 * to RecyclerView.ViewHolder.
 */
package com.drasavik.downloadvideoappfree.core.search.adapter;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

@SuppressLint("NonConstantResourceId")
class SearchHistoryAdapter$SearchHistoryHolder extends RecyclerView.ViewHolder {
  protected SearchHistoryAdapter$SearchHistoryHolder() {
    super(null);
  }
}
