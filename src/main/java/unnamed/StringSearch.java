package unnamed;

public final class StringSearch {
    /**
     * The index of part in text from start on, or -1. defaultMask is the mask of arguments left
     * at their defaults by the caller; the search is the same either way.
     */
    public static int indexOf(String text, String part, int start, int defaultMask) {
        return text.indexOf(part, start);
    }
}
