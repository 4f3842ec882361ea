// Stand-in for the GDT ad SDK: banner ad size constant.
package com.qq.e.ads.banner;

public class ADSize {
    public static final ADSize BANNER = new ADSize();

    private ADSize() {
    }
}
