package com.renrofen.uc;

public final class R {

    private R() {
    }
}
