package app.provider;

/**
 * A provider of values of type {@code T}.
 */
public interface Provider<T> {
  /**
   * Provides an instance of {@code T}.
   */
  T get();
}
