/*
 * Shows search suggestions in a RecyclerView, one row per SearchItem, and hands row actions back
 * to a SuggestionListener. The adapter owns the item list, the current keyword and the listener,
 * and each holder reads all three from the enclosing adapter when it is bound. Setting a new
 * keyword rebinds every row. Binding bolds and colours the first case-insensitive match of that
 * keyword in the row's query.
 */
package com.drasavik.downloadvideoappfree.core.search.suggestion.adapter;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drasavik.downloadvideoappfree.R;

import java.util.List;
import java.util.Locale;

import app.search.SearchItem;

@SuppressLint("NonConstantResourceId")
public class SuggesionAdapter extends RecyclerView.Adapter<SuggesionAdapter.SuggestionViewHolder> {
  /**
   * May be null, which getItemCount treats as an empty list; it is read again on every bind, so
   * changes to it show up at the next rebind.
   */
  public final List<SearchItem> suggestions;
  public String searchKeyword = "";
  public final SuggestionListener listener;

  public SuggesionAdapter(List<SearchItem> suggestions, SuggestionListener suggestionListener) {
    this.suggestions = suggestions;
    this.listener = suggestionListener;
  }

  @Override
  public int getItemCount() {
    return this.suggestions == null ? 0 : this.suggestions.size();
  }

  /**
   * Falls back to plain text when the keyword is null, empty or not found, so setText always
   * replaces whatever span the recycled view carried.
   */
  public final void setHighlightedText(TextView suggestion, String suggestionText, String keyword) {
    if (keyword != null && !keyword.isEmpty()) {
      // Both sides are lowercased with a fixed locale so the match ignores case, and only the
      // first occurrence is used; for "Funny Cats" and keyword "cat", start is 6 and end is 9, so
      // "Cat" is highlighted.
      int start =
          suggestionText
              .toLowerCase(Locale.US)
              .indexOf(keyword.toLowerCase(Locale.US));
      int end = start + keyword.length();

      if (start != -1) {
        Spannable spannable = new SpannableString(suggestionText);
        ColorStateList blueColor =
            new ColorStateList(new int[][] {new int[0]}, new int[] {Color.parseColor("#1492E6")});
        TextAppearanceSpan highlightSpan =
            new TextAppearanceSpan(null, Typeface.BOLD, -1, blueColor, null);
        spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        suggestion.setText(spannable);
      } else {
        suggestion.setText(suggestionText);
      }
    } else {
      suggestion.setText(suggestionText);
    }
  }

  @Override
  public void onBindViewHolder(@NonNull SuggestionViewHolder suggestionViewHolder, int position) {
    suggestionViewHolder.bind(position);
  }

  @Override
  @NonNull
  public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    // Row layout of a single suggestion
    View itemView =
        LayoutInflater.from(viewGroup.getContext())
            .inflate(R.layout.item_suggestion, viewGroup, false);
    return new SuggestionViewHolder(itemView);
  }

  @SuppressLint("NotifyDataSetChanged")
  public void setSearchKeyword(String searchKeyword) {
    // Every row is rebound so the highlights follow the new keyword; with a null or empty keyword,
    // bind leaves titles unhighlighted.
    this.searchKeyword = searchKeyword;
    notifyDataSetChanged();
  }

  /**
   * Non-static so that bind can read the adapter's suggestions, searchKeyword and listener
   * directly; the annotated fields are filled by ButterKnife.bind in the constructor.
   */
  public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imgSuggestion) ImageView imgSuggestion;
    @BindView(R.id.suggestionIcon) ImageView suggestionIcon;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.ll_suggestion_online) LinearLayout llSuggestionOnline;

    public SuggestionViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    /**
     * Icon, text and all three listeners are set again on every call, because a recycled holder
     * still carries those of its previous item.
     */
    public void bind(int position) {
      try {
        SearchItem item = suggestions.get(position);
        final String query = item.query;
        // History entries and online suggestions use different icons
        getSuggestionIcon()
            .setImageResource(
                item.type == SearchItem.SearchType.TYPE_HISTORY
                    ? R.drawable.ic_item_history
                    : R.drawable.ic_search);
        // Plain text is set first; the highlight call runs only for a non-empty keyword and then
        // replaces it.
        getTitle().setText(query);
        if (!TextUtils.isEmpty(searchKeyword)) {
          setHighlightedText(getTitle(), query, searchKeyword);
        }
        // The small image reports the query through onSuggestionFill, while a tap on the row
        // layout reports it through onSuggestionOpen.
        imgSuggestion.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                listener.onSuggestionFill(query);
              }
            });
        llSuggestionOnline.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                listener.onSuggestionOpen(query);
              }
            });
        llSuggestionOnline.setOnLongClickListener(
            new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
                // Long press is reported only for history entries, and consumed there so the
                // row's tap callback does not fire on release.
                if (item.type == SearchItem.SearchType.TYPE_HISTORY) {
                  listener.onSuggestionLongPress(query);
                }
                return item.type == SearchItem.SearchType.TYPE_HISTORY;
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    public ImageView getSuggestionIcon() {
      return this.suggestionIcon;
    }

    public TextView getTitle() {
      return this.title;
    }
  }

  /**
   * Callbacks for the three row actions; each one receives the row's query string.
   */
  public interface SuggestionListener {
    void onSuggestionOpen(String query);

    void onSuggestionLongPress(String query);

    void onSuggestionFill(String query);
  }
}
