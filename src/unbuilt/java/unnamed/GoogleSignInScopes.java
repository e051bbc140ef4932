/*
 * Holds a shared SignInClientKey built with 0 and, when the class loads, constructs profile and
 * email Scope objects.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

public abstract class GoogleSignInScopes {
    public static final SignInClientKey SCOPE_HOLDER = new SignInClientKey(0);

    static {
        new Scope("profile", 1);
        new Scope("email", 1);
    }

}
