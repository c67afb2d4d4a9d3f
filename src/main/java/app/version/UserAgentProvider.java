/*
 * Single-method source of a user-agent string. UserAgentPublisher is the implementation here.
 */
package app.version;

public interface UserAgentProvider {
    String getUserAgent();
}
