/*
 * Wraps one token string that is fixed at construction. equals, hashCode and toString all derive
 * from that string through the Objects helpers, so two instances holding equal tokens, or both
 * holding null, are equal and hash alike.
 */
package app.token;

import com.google.android.gms.common.internal.Objects;

public class AuthToken {
    private String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public boolean equals(Object other) {
        if(!(other instanceof AuthToken)) {
            return false;
        } else {
            AuthToken that = (AuthToken)other;
            return Objects.equal(this.token, that.token);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(new Object[]{this.token});
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", this.token);
        return helper.toString();
    }
}
