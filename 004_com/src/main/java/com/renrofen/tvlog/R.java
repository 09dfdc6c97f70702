package com.renrofen.tvlog;

public final class R {
    private R() {
    }
}
