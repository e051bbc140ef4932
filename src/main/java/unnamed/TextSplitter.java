package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TextSplitter {
    /**
     * Splits at every delimiter and keeps the empty parts, so "#a##b#" on "#" gives
     * "", "a", "", "b", "".
     */
    public static List split(String text, String[] delimiters) {
        List parts = new ArrayList();
        int start = 0;
        int index = 0;
        while (index < text.length()) {
            String found = null;
            for (String delimiter : delimiters) {
                if (!delimiter.isEmpty() && text.startsWith(delimiter, index)) {
                    found = delimiter;
                    break;
                }
            }
            if (found == null) {
                index++;
            } else {
                parts.add(text.substring(start, index));
                index += found.length();
                start = index;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }
}
