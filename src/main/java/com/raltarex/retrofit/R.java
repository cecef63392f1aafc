package com.raltarex.retrofit;

public final class R {
  private R() {
  }
}
