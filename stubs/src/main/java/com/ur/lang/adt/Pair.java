// Part of the stand-in for the host that loads the plug-in: the host's pair of two values.
package com.ur.lang.adt;

public class Pair<A, B> {
    private final A first;
    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
