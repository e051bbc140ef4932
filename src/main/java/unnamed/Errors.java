package unnamed;

/**
 * Failure helper of the generated view bindings: a required view that is missing ends the
 * inflation with a NullPointerException carrying the message.
 */
public final class Errors {
    public static void fail(String message) {
        throw new NullPointerException(message);
    }
}
