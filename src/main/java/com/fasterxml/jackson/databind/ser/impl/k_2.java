package com.fasterxml.jackson.databind.ser.impl;

// The picker requests: e, the one whose picker is open; d, the one waiting; c, the ResultSink that
// answers dropped requests; a, whether the waiting one has been answered already.
public final class k_2 {
    public boolean a;
    public Object c;
    public Object d;
    public Object e;
}
