package net.galrevan.clans.libs.gson.internal;

public final class GsonBuildConfig {
  /** The version of this Gson library in a "major.minor.patch" scheme. */
  public static final String VERSION = "2.10.1";

  /**
   * Holds constants only; the private constructor prevents instantiation.
   */
  private GsonBuildConfig() {}
}
