// Stand-in for the ad SDK (com.qq.e): the download confirm policy.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
