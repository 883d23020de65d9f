// Stand-in for com.youth.banner (the image carousel library): a small working carousel.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A working carousel of FrameLayout pages with one page visible at a time. start() builds a page
 * for each image, adding a bottom title when a title is given, and the next runnable advances
 * every delayTime ms while the view is attached. Unlike the library, which pages through a
 * ViewPager, pages here change only by timer, with no swiping and no indicator.
 */
public class Banner extends FrameLayout {
	private ImageLoader imageLoader;
	private List<?> images = new ArrayList<Object>();
	private List<String> titles = new ArrayList<String>();
	private int delayTime = 2000;
	private int current;
	private OnBannerListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		public void run() {
			show((current + 1) % getChildCount());
			handler.postDelayed(this, delayTime);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null && getChildCount() > 0)
					listener.OnBannerClick(current);
			}
		});
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images = images;
		return this;
	}

	public Banner setBannerTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	// no indicator is drawn: the style and its gravity are accepted and not used
	public Banner setBannerStyle(int bannerStyle) {
		return this;
	}

	public Banner setIndicatorGravity(int type) {
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	public Banner start() {
		handler.removeCallbacks(next);
		removeAllViews();
		for (int i = 0; i < images.size(); i++) {
			FrameLayout page = new FrameLayout(getContext());
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (i < titles.size()) {
				TextView title = new TextView(getContext());
				title.setText(titles.get(i));
				title.setTextColor(Color.WHITE);
				title.setBackgroundColor(0x44000000);
				title.setPadding(16, 8, 16, 8);
				page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			}
			addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			if (imageLoader != null)
				imageLoader.displayImage(getContext(), images.get(i), imageView);
		}
		if (getChildCount() > 0) {
			show(0);
			if (getChildCount() > 1)
				handler.postDelayed(next, delayTime);
		}
		return this;
	}

	private void show(int index) {
		current = index;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(next);
		if (getChildCount() > 1)
			handler.postDelayed(next, delayTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
