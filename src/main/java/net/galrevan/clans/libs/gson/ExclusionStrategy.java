package net.galrevan.clans.libs.gson;

/**
 * A strategy to choose to suppress serialization or deserialization of certain
 * fields and top-level classes at runtime.
 */
public interface ExclusionStrategy {

  /**
   * Returns {@code true} to skip the field
   * @param f the field attributes
   * @return {@code true} to skip the field
   */
  public boolean shouldSkipField(FieldAttributes f);

  /**
   * Returns {@code true} to skip the class
   * @param clazz the class
   * @return {@code true} to skip the class
   */
  public boolean shouldSkipClass(Class<?> clazz);
}
