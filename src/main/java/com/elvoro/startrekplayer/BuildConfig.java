package com.elvoro.startrekplayer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.elvoro.startrekplayer";
  public static final String BUILD_TYPE = "debug";
}
