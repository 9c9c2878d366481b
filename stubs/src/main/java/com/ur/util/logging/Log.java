// Part of the stand-in for the host that loads the plug-in: the host's log; it prints to standard error.
package com.ur.util.logging;

public final class Log {

    private Log() {
    }

    public static void error(String message) {
        System.err.println("ERROR " + message);
    }

    public static void error(String message, Throwable throwable) {
        error(message);
        throwable.printStackTrace();
    }
}
