// Stand-in for the HK union SDK's resource ids (the SDK can't be had): the nested classes that
// com.hk.mibenia.R extends, empty, since the app uses no resource.
package com.hk.sdk;

public class R {
    public static class anim {
    }

    public static class array {
    }

    public static class animator {
    }

    public static class attr {
    }

    public static class bool {
    }

    public static class color {
    }

    public static class dimen {
    }

    public static class drawable {
    }

    public static class id {
    }

    public static class integer {
    }

    public static class interpolator {
    }

    public static class layout {
    }

    public static class mipmap {
    }

    public static class string {
    }

    public static class style {
    }

    public static class styleable {
    }

    public static class xml {
    }
}
