package net.galrevan.clans.libs.gson;

import java.lang.reflect.Type;

/**
 * Context for serialization that is passed to a custom serializer during invocation of its
 * {@link JsonSerializer#serialize(Object, java.lang.reflect.Type, JsonSerializationContext)}
 * method.
 *
 */
public interface JsonSerializationContext {

  /**
   * Invokes default serialization on the specified object.
   *
   * @param src the object that needs to be serialized
   * @return a {@link JsonElement} corresponding to the specified object.
   */
  public JsonElement serialize(Object src);

  /**
   * Invokes default serialization on the specified object passing the specific type information.
   * It should never be invoked on the element received as a parameter of the
   * {@link JsonSerializer#serialize(Object, Type, JsonSerializationContext)} method. Doing so will
   * result in an infinite loop since Gson will in-turn call the custom serializer again.
   *
   * @param src the object that needs to be serialized
   * @param typeOfSrc the actual type (fully genericized version) of the source object
   * @return a {@link JsonElement} corresponding to the specified object.
   */
  public JsonElement serialize(Object src, Type typeOfSrc);
}
