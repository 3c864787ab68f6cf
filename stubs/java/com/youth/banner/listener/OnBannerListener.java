// Stand-in for the youth Banner library (com.youth.banner, not served on Maven Central): the click listener.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
