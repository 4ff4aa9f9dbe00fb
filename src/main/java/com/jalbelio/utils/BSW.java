/*
 * Lazily creates one shared instance holding mutable height 1280 and width 720.
 */
package com.jalbelio.utils;

public class BSW {

    public static BSW bsw;

    public int height = 1280, width = 720;

    public static BSW getInstance() {
        if (bsw == null) {
            bsw = new BSW();
        }
        return bsw;
    }

}
