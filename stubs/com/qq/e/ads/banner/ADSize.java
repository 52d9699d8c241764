// Stand-in for the ad SDK (com.qq.e): banner sizes.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
