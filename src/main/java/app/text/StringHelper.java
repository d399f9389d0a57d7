/*
 * Offers a static method that appends an empty string and then the given text to a StringBuilder
 * created inside the call.
 */
package app.text;

public class StringHelper {

    public static void appendText(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(text);
    }


}
