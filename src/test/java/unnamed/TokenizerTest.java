/*
 * Checks a Tokenizer on one string holding quotes, escaped quotes, an empty quoted part and an '='
 * with no spaces around it, and that a token pushed back mid-way comes out next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

/** A string split at whitespace and '=', quoted parts (with escapes, or empty) kept whole. */
public class TokenizerTest {

    @Test
    public void splitsByItsRules() {
        Tokenizer tokenizer = new Tokenizer("  set name=\"a \\\"b\\\" c\"  \"\" x =5 ");
        List<String> tokens = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
            // After the second token, name, the pushed-back token is given before the = still in
            // the input.
            if (tokens.size() == 2) {
                tokenizer.pushBack.add("pushed");
            }
        }
        assertEquals(Arrays.asList("set", "name", "pushed", "=", "a \"b\" c", "", "x", "=", "5"), tokens);
        assertFalse(tokenizer.hasMoreTokens());
        // Once the tokens run out, nextToken throws NoSuchElementException.
        try {
            tokenizer.nextToken();
            throw new AssertionError();
        } catch (NoSuchElementException expected) {
        }
    }
}
