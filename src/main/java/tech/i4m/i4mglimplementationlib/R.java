package tech.i4m.i4mglimplementationlib;

public final class R {
  private R() { }
}
