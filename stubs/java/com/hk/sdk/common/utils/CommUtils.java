// Stand-in for the HK union SDK's helpers (the SDK can't be had): a phone number with its middle
// four digits masked, 13812345678 -> 138****5678.
package com.hk.sdk.common.utils;

public class CommUtils {
    public static String phoneHidden(String phone) {
        return phone == null ? null : phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
