// Stand-in for the Pili player's options; the wrapped platform player takes none.
package com.pili.pldroid.player;

public class AVOptions {
    public void setInteger(String key, int value) {
    }
}
