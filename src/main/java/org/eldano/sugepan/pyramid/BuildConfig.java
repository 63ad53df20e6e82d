package org.eldano.sugepan.pyramid;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
