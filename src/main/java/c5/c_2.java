package c5;

import e5.f_2;

import j5.e_2;

/**
 * Window-sized node with a centred anchor and relative anchor off; node() creates one.
 */
public class c_2 extends f_2 {

    protected c_2() {
        e_2 winSize = e5.c_2.sharedDirector().winSize();

        setRelativeAnchorPoint(false);
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(winSize);
    }

    public static c_2 node() {
        return new c_2();
    }
}
