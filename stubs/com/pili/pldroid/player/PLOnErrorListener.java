// Stand-in for the Pili player's error callback.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int what, Object extra);
}
