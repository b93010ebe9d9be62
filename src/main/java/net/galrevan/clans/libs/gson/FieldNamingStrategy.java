package net.galrevan.clans.libs.gson;

import java.lang.reflect.Field;

/**
 * Decides on the JSON name used for each field.
 */
public interface FieldNamingStrategy {

  /**
   * Translates the field name into its Json field name representation.
   *
   * @param f the Field object that is under translation
   * @return the translated name of the field.
   */
  public String translateName(Field f);
}
