/*
 * Tests PublicSuffixLookup.search on a small in-memory rule list and on label arrays, and checks
 * the built-in database through getPublicSuffixDatabase.
 */
package net.torvaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import support.DefaultMarker;

public class PublicSuffixLookupTest {
    /**
     * Rules are in sorted byte order, each ending in a newline.
     */
    private static final byte[] RULES = "ac\nco.uk\ncom\nfoo.bar\nuk\n".getBytes(StandardCharsets.UTF_8);
    /**
     * The cast on null selects the DefaultMarker constructor overload.
     */
    private final PublicSuffixLookup lookup = new PublicSuffixLookup((DefaultMarker) null);

    private static byte[][] labels(String... parts) {
        byte[][] result = new byte[parts.length][];
        for (int i = 0; i < parts.length; i++) {
            result[i] = parts[i].getBytes(StandardCharsets.UTF_8);
        }
        return result;
    }

    @Test
    public void searchFindsTheRuleThatMatchesTheLabels() {
        // The last argument is the index of the first label to match: from 1, "co" and "uk" join
        // to co.uk; from 2, only uk remains.
        assertEquals("co.uk", PublicSuffixLookup.search(lookup, RULES, labels("example", "co", "uk"), 1));
        assertEquals("uk", PublicSuffixLookup.search(lookup, RULES, labels("example", "co", "uk"), 2));
        assertEquals("ac", PublicSuffixLookup.search(lookup, RULES, labels("ac"), 0));
    }

    @Test
    public void searchIsNullWhenNoRuleMatches() {
        assertNull(PublicSuffixLookup.search(lookup, RULES, labels("example", "org"), 1));
        // A prefix of a rule, or a rule's prefix, is no match.
        assertNull(PublicSuffixLookup.search(lookup, RULES, labels("co"), 0));
        assertNull(PublicSuffixLookup.search(lookup, RULES, labels("comx"), 0));
        // An empty rule array matches nothing.
        assertNull(PublicSuffixLookup.search(lookup, new byte[0], labels("com"), 0));
    }

    @Test
    public void theRealDatabaseKnowsPublicSuffixes() {
        assertEquals("example.co.uk", lookup.getPublicSuffixDatabase().getEffectiveTldPlusOne("www.example.co.uk"));
    }
}
