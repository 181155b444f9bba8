package tech.i4m.i4mstandardlib;

public final class R {
    private R() {}
}
