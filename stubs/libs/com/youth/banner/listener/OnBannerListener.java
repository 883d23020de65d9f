// Stand-in for com.youth.banner (the image carousel library): the tap listener.
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
