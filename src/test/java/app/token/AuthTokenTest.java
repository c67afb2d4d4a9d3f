/*
 * Checks that AuthToken equality and hash follow the wrapped text, with null equal only to null
 * and a token never equal to a bare String, and that toString wraps the text and prints null
 * literally.
 */
package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Job 20: AuthToken equality, hash and text. */
public class AuthTokenTest {

    @Test
    public void tokensAreEqualExactlyWhenTheirTextsAre() {
        assertEquals(new AuthToken("abc"), new AuthToken("abc"));
        assertEquals(new AuthToken("abc").hashCode(), new AuthToken("abc").hashCode());
        assertEquals(new AuthToken(null), new AuthToken(null));
        assertEquals(new AuthToken(null).hashCode(), new AuthToken(null).hashCode());
        assertNotEquals(new AuthToken("abc"), new AuthToken("abd"));
        // Both directions are checked so that equals stays symmetric when only one side holds
        // null.
        assertNotEquals(new AuthToken("abc"), new AuthToken(null));
        assertNotEquals(new AuthToken(null), new AuthToken("abc"));
        assertNotEquals(new AuthToken("abc"), "abc");
        assertEquals("AuthToken{token=abc}", new AuthToken("abc").toString());
        assertEquals("AuthToken{token=null}", new AuthToken(null).toString());
    }
}
