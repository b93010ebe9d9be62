package net.galrevan.clans.libs.gson;

import java.io.IOException;

import net.galrevan.clans.libs.gson.stream.JsonReader;

/**
 * An extension that can provide you with the {@link Number} you want it to be.
 */
public interface ToNumberStrategy {

  /**
   * Reads a number from the given reader.
   */
  public Number readNumber(JsonReader in) throws IOException;
}
