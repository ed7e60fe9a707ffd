// Stand-in for com.panda.signapp.PNDSign (the maker's request-signing library, not served). The app
// only builds it from a key and a seed (CoreApp.getPndSign) and calls nothing on it.
package com.panda.signapp;

public class PNDSign {
    private final String mKey;
    private final int mSeed;

    public PNDSign(String key, int seed) {
        mKey = key;
        mSeed = seed;
    }
}
