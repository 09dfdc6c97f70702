package com.renrofen.plugins;

public final class R {

  private R() {
  }
}
