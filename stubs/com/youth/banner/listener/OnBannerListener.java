// Stand-in for the youth Banner library: told the index of a tapped banner page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
