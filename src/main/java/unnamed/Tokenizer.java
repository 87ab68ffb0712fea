package unnamed;

/**
 * A class used to break up a string into
 * sub strings at the whitespace boundaries but ensuring
 * that "strings within quotes" are retained as one token.
 * Constants are also treated as one string.
 */
public class Tokenizer {
    public int position = 0;
    public int length;
    public String input;
    /**
     * Tokens waiting to be returned before any further input is read. nextToken takes the last
     * element first.
     */
    public java.util.Vector pushBack = new java.util.Vector();


    public Tokenizer(String stringToTokenize) {
        input = stringToTokenize;
        length = input.length();
    }

    /**
     * The hasMoreTokens method is used to determine if there are any further
     * tokens in the string to be tokenised
     *
     * @return True if there are more tokens to retrieve
     */
    public boolean hasMoreTokens() {
        // Pushed-back tokens count even when the input is used up.
        if (pushBack.size() > 0) { // must check this first!
            return true;
        }

        // Moves position past whitespace as a side effect.
        skipWhitespace();

        if (position >= length) {
            return false;
        }

        return true;
    }

    /**
     * The nextToken method is used to retrieve the next token from the string
     * that is being tokenised
     *
     * @return The tokenised string
     */
    public String nextToken() {
        // Pushed-back tokens come out last in, first out, ahead of the input.
        int fromIndex = pushBack.size();
        if (fromIndex > 0) {
            String str = (String) pushBack.elementAt(fromIndex - 1);
            pushBack.removeElementAt(fromIndex - 1);

            return str;
        }

        skipWhitespace();

        if (position >= length) {
            // Check hasMoreTokens first, because exhausted input throws NoSuchElementException.
            throw new java.util.NoSuchElementException();
        }

        int start = position;

        int ch = (int) input.charAt(position);

        // A quoted token is returned without its surrounding quotes.
        if (ch == '"') {
            position++;

            // we started with '"' so we need to extract an entire string
            boolean escaped = false;

            while (position < length) {
                ch = (int) input.charAt(position++);
                if (ch == '\\') {
                    // The backslash and the character after it are both passed over, so an escaped
                    // quote does not end the string.
                    if (position < length) position++; // skip the escaped character, loop round again
                    escaped = true;
                } else {
                    if (ch == '"') {

                        if (escaped) {

                            // Rebuilt only when an escape occurred, with every backslash dropped.
                            // "a\"b" yields a"b, and an escaped backslash disappears entirely.
                            StringBuffer realString = new StringBuffer();

                            for (int i = start + 1; i < position - 1; i++) {
                                ch = (int) input.charAt(i);

                                if (ch == '\\') {
                                    continue;
                                }

                                realString.append((char) ch);
                            }

                            return realString.toString();

                        } else {

                            return input.substring(start + 1, position - 1);
                        }
                    }
                }
            }
        } else {
            // a constant could be a string (anything but the next two rules)
            // or
            // a number
            // or
            // it might be a comparison operator "="

            if ("=".indexOf(ch) >= 0) {
                // '=' is always a one-character token of its own, so a=b yields a, =, b.
                position++;

                return input.substring(start, position);
            }

            // A constant stops before whitespace or '=' without consuming it.
            while (position < length) {
                if ("=".indexOf(input.charAt(position)) >= 0) {
                    // encountered a comparison operator.
                    // break out of this loop to ensure that we return the
                    // constant
                    break;
                } else if (Character.isWhitespace(input.charAt(position))) {
                    // encountered whitespace - break out of this loop but
                    // don't over shoot position
                    break;
                }

                position++; // need to check each character of the constant
            }
        }

        return input.substring(start, position);
    }

    /**
     * The skipWhitespace method is called whenever an attempt is made to
     * retrieve the next available token. When called it moves along the string
     * until a "non whitespace" character has been found, thereby discarding
     * whitespace characters.
     */
    public final void skipWhitespace() {
        while (position < length && Character.isWhitespace(input.charAt(position))
        ) {
            position++;
        }
    }
}
