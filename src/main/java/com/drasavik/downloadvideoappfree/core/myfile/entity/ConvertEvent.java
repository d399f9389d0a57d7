/*
 * Pairs a destination tag string with an untyped payload, so a receiver checks the tag and then
 * casts getO to the type it expects.
 */
package com.drasavik.downloadvideoappfree.core.myfile.entity;

public class ConvertEvent {
    private Object o;
    private String whereReceive;

    public ConvertEvent(String whereReceive, Object o) {
        this.whereReceive = whereReceive;
        this.o = o;
    }

    public Object getO() {
        return o;
    }

    public String getWhereReceive() {
        return whereReceive;
    }

    public void setO(Object o) {
        this.o = o;
    }

    public void setWhereReceive(String whereReceive) {
        this.whereReceive = whereReceive;
    }
}
