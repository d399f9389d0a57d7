package model;

/**
 * One row of the browser's suggestion list: its text, and its type (1 = from history, else an
 * online suggestion).
 */
public class SuggestionItem {
    private String text;
    private int type;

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
