package net.gartevex.swb;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
