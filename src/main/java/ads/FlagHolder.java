/*
 * Mutable wrapper around one boolean, read through the field or getValue.
 */
package ads;

public class FlagHolder {
    public boolean loaded;

    public FlagHolder(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getValue() {
        return loaded;
    }
}
