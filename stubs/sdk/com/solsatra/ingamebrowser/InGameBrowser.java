// Stand-in for the maker's in-game browser library, which is not served: it keeps whether the
// browser is displayed, and forceExit closes it.
package com.solsatra.ingamebrowser;

public class InGameBrowser {
    private static boolean displayed;

    public static boolean IsIGBDisplayed() {
        return displayed;
    }

    public static void forceExit() {
        displayed = false;
    }
}
