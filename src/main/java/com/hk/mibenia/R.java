package com.hk.mibenia;

import android.annotation.SuppressLint;

public final class R {
    @SuppressLint("Instantiatable")
    public static final class anim extends com.hk.sdk.R.anim {}

    @SuppressLint("Instantiatable")
    public static final class array extends com.hk.sdk.R.array {}

    @SuppressLint("Instantiatable")
    public static final class animator extends com.hk.sdk.R.animator {}

    @SuppressLint("Instantiatable")
    public static final class attr extends com.hk.sdk.R.attr {}

    @SuppressLint("Instantiatable")
    public static final class bool extends com.hk.sdk.R.bool {}

    @SuppressLint("Instantiatable")
    public static final class color extends com.hk.sdk.R.color {}

    @SuppressLint("Instantiatable")
    public static final class dimen extends com.hk.sdk.R.dimen {}

    @SuppressLint("Instantiatable")
    public static final class drawable  extends com.hk.sdk.R.drawable  {}

    @SuppressLint("Instantiatable")
    public static final class id extends com.hk.sdk.R.id {}

    @SuppressLint("Instantiatable")
    public static final class integer extends com.hk.sdk.R.integer {}

    @SuppressLint("Instantiatable")
    public static final class interpolator extends com.hk.sdk.R.interpolator {}

    @SuppressLint("Instantiatable")
    public static final class layout extends com.hk.sdk.R.layout {}

    @SuppressLint("Instantiatable")
    public static final class mipmap extends com.hk.sdk.R.mipmap {}

    @SuppressLint("Instantiatable")
    public static final class string extends com.hk.sdk.R.string {}

    @SuppressLint("Instantiatable")
    public static final class style extends com.hk.sdk.R.style {}

    @SuppressLint("Instantiatable")
    public static final class styleable extends com.hk.sdk.R.styleable {}

    @SuppressLint("Instantiatable")
    public static final class xml extends com.hk.sdk.R.xml {}
}
