/*
 * Binds a list of search suggestions to RecyclerView rows. Each row shows a history or search icon
 * and the suggestion text, with the current query marked in bold blue. Tapping the row's image
 * passes that row's text to the listener's onFillSearch, and tapping the online area passes it to
 * onSearchOnline. setQuery stores the typed text and rebinds every row so the highlight follows
 * the query.
 */
package app.suggestion;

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

import com.elbedex.browser.R;

import java.util.ArrayList;
import java.util.Locale;

import model.SuggestionItem;

@SuppressLint("NonConstantResourceId")
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    /**
     * Kept as passed in, not copied, so the owner's later changes show up only after the adapter
     * is notified.
     */
    public final ArrayList<SuggestionItem> suggestions;
    public final SuggestionListener listener;
    /**
     * Starts empty, so rows show plain text until setQuery is called.
     */
    public String query = "";

    public SuggestionAdapter(ArrayList<SuggestionItem> suggestions, SuggestionListener listener) {
        this.suggestions = suggestions;
        this.listener = listener;
    }

    public interface SuggestionListener {
        void onFillSearch(String query);
        void onSearchOnline(String query);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (suggestions == null) ? 0 : suggestions.size();
    }

    /**
     * Marks only the first case-insensitive match. Example: fullText "Weather today" with query
     * "the" lowercases to "weather today", indexOf returns 3 and endIndex is 6, so the "the"
     * inside "Weather" is styled.
     */
    public final void highlightText(TextView textView, String fullText, String query) {
        if (query == null || query.isEmpty()) {
            textView.setText(fullText);
            return;
        }

        // Locale.US keeps the lowercasing the same whatever the device locale is.
        int startIndex = fullText.toLowerCase(Locale.US).indexOf(query.toLowerCase(Locale.US));
        int endIndex = startIndex + query.length();

        // When there is no match, the text stays unstyled.
        if (startIndex != -1) {
            Spannable spannable = new SpannableString(fullText);
            // A single empty state set makes the blue apply in every view state.
            ColorStateList blueColor = new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{Color.parseColor("#007ED2")}
            );
            // The null family and null link color keep the TextView's own, and -1 keeps its text
            // size, so only the weight and the color change.
            TextAppearanceSpan highlightSpan = new TextAppearanceSpan(
                    null, Typeface.BOLD, -1, blueColor, null
            );
            // Exclusive at both ends, so text inserted at either edge would not inherit the style.
            spannable.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
        } else {
            textView.setText(fullText);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionViewHolder holder, int position) {
        holder.bind(position);
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setQuery(String query) {
        this.query = query;
        // Every row is rebound because each visible title must be highlighted again for the new
        // query.
        notifyDataSetChanged();
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView imageView;
        public LinearLayout onlineContainer;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.suggestionIcon);
            imageView = itemView.findViewById(R.id.imgSuggestion);
            onlineContainer = itemView.findViewById(R.id.ll_suggestion_online);
        }

        /**
         * Listeners are set on every bind because a recycled holder would otherwise keep the click
         * targets of the row it showed before.
         */
        public void bind(final int position) {
            try {
                final String text = suggestions.get(position).getText();

                // Type 1 gets the history icon; any other type gets the search icon.
                ImageView icon = getIconView();
                icon.setImageResource(
                        suggestions.get(position).getType() == 1
                                ? R.drawable.ic_item_history
                                : R.drawable.ic_search
                );

                // Plain text is set first and then replaced by the styled version when a query
                // exists.
                getTitleView().setText(text);

                if (!TextUtils.isEmpty(query)) {
                    highlightText(getTitleView(), text, query);
                }

                // The lambdas capture the text from this bind, not the position.
                imageView.setOnClickListener(v -> onHistoryClick(text, v));

                onlineContainer.setOnClickListener(v -> onOnlineClick(text, v));

            } catch (Exception e) {
                // A failure while binding is only printed, and the row keeps whatever was set
                // before the exception.
                e.printStackTrace();
            }
        }

        private void onHistoryClick(String text, View view) {
            listener.onFillSearch(text);
        }

        private void onOnlineClick(String text, View view) {
            listener.onSearchOnline(text);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
