/*
 * Decodes a compact string encoding of the public suffix list into an immutable map from suffix to
 * PublicSuffixType. parse starts each top-level rule with an empty ancestor stack and advances by
 * the number of characters that parseRule reports. parseRule reads one label up to a delimiter
 * and, for some delimiters, records the joined ancestors as a suffix. It then recurses into child
 * rules until a '?' or ',' closes the group.
 */
package publicsuffix;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.Deque;

/**
 * Parses the encoded public suffix trie into a map from suffix to its type.
 */
@GwtCompatible
public final class PublicSuffixParser {

    public static ImmutableMap<String, PublicSuffixType> parse(CharSequence encoded) {
        ImmutableMap.Builder<String, PublicSuffixType> map = ImmutableMap.builder();
        int idx = 0;
        final int length;
        length = encoded.length();
        while (idx < length) {
            idx += parseRule(Queues.<CharSequence>newArrayDeque(), encoded, idx, map);
        }
        return map.build();
    }

    public static final Joiner JOINER = Joiner.on("");

    /**
     * Returns how many characters it consumed, counting its delimiter and every child rule, so the
     * caller can step past the whole subtree.
     */
    public static int parseRule(Deque<CharSequence> ancestors, CharSequence encoded, int idx, ImmutableMap.Builder<String, PublicSuffixType> map) {
        final int length = encoded.length();
        final int start = idx;

        char c = '\0';
        while (idx < length) {
            c = encoded.charAt(idx);
            if (c == '&' || c == '?' || c == '!' || c == ':' || c == ',') {
                break;
            }

            idx++;
        }

        // Labels are pushed reversed onto the head of the deque, and the join reads from the head.
        // With "ba" pushed and then "dc", the join gives "dcba", which is "abcd" read forwards.
        ancestors.push(reverse2(encoded.subSequence(start, idx)));
        if (c == '!' || c == '?' || c == ':' || c == ',') {
            String scratch = JOINER.join(ancestors);
            if (scratch.length() > 0) {
                // The delimiter character selects the suffix type through
                // PublicSuffixType.fromCode. An empty joined string is never stored.
                map.put(scratch, PublicSuffixType.fromCode(c));
            }
        }
        idx++;

        // A '?' or ',' ends a rule with no children. The other delimiters are followed by child
        // rules.
        if (c != '?' && c != ',') {
            while (idx < length) {
                idx += parseRule(ancestors, encoded, idx, map);
                if (encoded.charAt(idx) == '?' || encoded.charAt(idx) == ',') {
                    idx++;
                    break;

                }
            }

        }

        // Popping restores the stack for the next sibling rule.
        ancestors.pop();
        return idx - start;
    }

    public static CharSequence reverse2(final CharSequence s) {
        return new StringBuilder(s).reverse();
    }
}
