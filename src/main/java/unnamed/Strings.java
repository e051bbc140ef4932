package unnamed;

public final class Strings {
    /**
     * Appends the separator and the value, and returns the whole text.
     */
    public static String insertValue(StringBuilder builder, String separator, int value) {
        return builder.append(separator).append(value).toString();
    }
}
