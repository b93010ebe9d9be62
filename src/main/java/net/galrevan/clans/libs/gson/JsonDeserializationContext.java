package net.galrevan.clans.libs.gson;

import java.lang.reflect.Type;

/**
 * Context for deserialization that is passed to a custom deserializer during invocation of its
 * {@link net.galrevan.clans.libs.gson.JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
 * method.
 *
 */
public interface JsonDeserializationContext {

  /**
   * Invokes default deserialization on the specified object. It should never be
   * invoked on the element received as a parameter of the
   * {@link JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
   * method. Doing so will result in an infinite loop since Gson will in-turn
   * call the custom deserializer again.
   *
   * @param <T> type of the deserialized object
   * @param json the parsed {@link JsonElement} that needs to be deserialized
   * @param typeOfT The type of the Object to deserialize to
   * @return The deserialized object of type T from json
   * @throws JsonParseException if the parsed {@link JsonElement} is malformed or causes a parse exception
   */
  public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException ;
}
