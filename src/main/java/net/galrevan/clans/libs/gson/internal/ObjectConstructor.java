package net.galrevan.clans.libs.gson.internal;

/**
 * Creates new instances of a type, used during deserialization.
 */
public interface ObjectConstructor<T> {
  /**
   * Each call is expected to produce a fresh instance for one deserialized value.
   */
  public T construct();
}
