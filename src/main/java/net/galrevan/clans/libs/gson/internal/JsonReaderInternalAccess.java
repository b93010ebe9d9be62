package net.galrevan.clans.libs.gson.internal;

import java.io.IOException;

import net.galrevan.clans.libs.gson.stream.JsonReader;

/**
 * Internal-only APIs not for consumption outside Gson.
 */
public abstract class JsonReaderInternalAccess {
  /**
   * Gson internal access to {@link JsonReader}.
   */
  public static JsonReaderInternalAccess INSTANCE;

  /**
   * INSTANCE has no initializer, so it stays null until an implementation is assigned; calls
   * through it before then throw.
   */
  public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
