/*
 * Pairs a sized key configuration with its secret bytes; create admits a pair only when the sizes
 * agree, getKey returns the configuration and getSize returns null.
 */
package unnamed;

public final class KeyWrapper extends KeyBase {
    public final SizedKeyConfig key;
    public final SecretBytes spec;

    public KeyWrapper(SizedKeyConfig key, SecretBytes spec) {
        this.key = key;
        this.spec = spec;
    }

    public static KeyWrapper create(SizedKeyConfig config, SecretBytes secret) {
        KeyWrapper wrapper = null;
        // A keySize of 32, for example, needs exactly 32 bytes of key data; any other length goes
        // to Errors.fail.
        if (config.keySize == ((KeyBytes) secret.bytes).data.length) {
            wrapper = new KeyWrapper(config, secret);
        } else {
            Errors.fail("Key size mismatch");
        }

        return wrapper;
    }

    @Override
    public final Integer getSize() {
        return null;
    }

    @Override
    public final KeyConfig getKey() {
        return this.key;
    }
}
