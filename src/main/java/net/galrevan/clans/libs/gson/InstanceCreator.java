package net.galrevan.clans.libs.gson;

import java.lang.reflect.Type;

/**
 * Use this to create an instance of a specific type.
 *
 * @see JsonSerializer
 * @see JsonDeserializer
 */
public interface InstanceCreator<T> {

  /**
   * @param type the type of the instance to create.
   */
  public T createInstance(Type type);
}
