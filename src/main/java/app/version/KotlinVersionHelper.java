/*
 * Reports the Kotlin runtime version as a string, or null when the Kotlin classes are absent and
 * loading KotlinVersion throws NoClassDefFoundError.
 */
package app.version;

import kotlin.KotlinVersion;

public final class KotlinVersionHelper {
    public KotlinVersionHelper() {
    }

    public static String getKotlinVersion() {
        String version;
        try {
            version = KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            version = null;
        }

        return version;
    }
}
