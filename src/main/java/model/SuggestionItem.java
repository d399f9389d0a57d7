package model;

/**
 * A row of the browser's suggestion list. Type 1 is a history entry, any other an online
 * suggestion.
 */
public class SuggestionItem {
    public String text;
    public int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }
}
