/*
 * Mutable wrapper around one boolean, read through the field or getValue.
 */
package ads;

public class BooleanHolder {
    public boolean loaded;

    public BooleanHolder(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean getValue() {
        return loaded;
    }
}
