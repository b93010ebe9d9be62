package net.galrevan.clans.libs.gson.internal.bind;

import net.galrevan.clans.libs.gson.TypeAdapter;

/**
 * A TypeAdapter that delegates serialization to a given TypeAdapter for an additional type.
 * <br>
 * The delegated TypeAdapter is used not only when serializing an object of the given Type,
 * but also for serializing an object of a subtype whose type hasn't been registered with Gson.
 */
public abstract class SerializationDelegatingTypeAdapter<T> extends TypeAdapter<T> {
  /**
   * Returns the adapter that serialization is handed to; it also serves unregistered subtypes of
   * the type.
   */
  public abstract TypeAdapter<T> getSerializationDelegate();
}
