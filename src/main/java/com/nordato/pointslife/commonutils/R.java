package com.nordato.pointslife.commonutils;

public final class R
{
    public static final class mipmap
    {
        public static final int home_banner = 2130903077;
    }

}
