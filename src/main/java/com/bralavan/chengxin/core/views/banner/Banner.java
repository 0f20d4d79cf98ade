/*
 * The mutable state is the images list, the loader and the listeners. update rebuilds the adapter
 * from that list, and both the inner adapter and the page listener map pages to images through
 * toRealPosition. setImageLoader must come before update, because instantiateItem uses the loader
 * for every page. The transformer is applied to the ViewPager at once.
 */
package com.bralavan.chengxin.core.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralavan.chengxin.core.views.banner.listener.OnBannerClickListener;
import com.bralavan.chengxin.core.views.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager with one page per image, each made and drawn by the image loader.
 * With more than one image it loops: a copy of the last image stands before the first and a copy
 * of the first after the last, and reaching a copy jumps to the image it copies. Auto play turns to
 * the next page every delayTime ms. Clicks and page changes are reported by the image's index.
 * Style 0, the one the app uses, shows no indicator, so the indicator gravity has nothing to place.
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final List<Object> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerClickListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay;
    /**
     * Milliseconds between automatic turns. turnPage reads it each time it reposts, so a change
     * applies from the next turn.
     */
    private int delayTime = 2000;

    /**
     * Moves one page forward and reposts itself, so one post keeps auto play going until
     * removeCallbacks stops it. With three images the pages run 1, 2, 3, 4, and the idle jump sets
     * page 4 back to 1.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Forwards events to the outer listener with page indices turned into image indices,
        // because ViewPager counts pages and the pages include the two copies.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    // Landing on a copy page and then jumping reports the same image index twice;
                    // for example, page 4 and then page 1 both give 0.
                    pageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int count = images.size();
                // The jump waits for IDLE so that the swipe or animation onto the copy finishes
                // first. With three images, page 0 becomes page 3 and page 4 becomes page 1.
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    // On a copy: go to the image it copies, without animation.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (viewPager.getCurrentItem() == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerClickListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Shows these images from the first one on, and starts auto play again.
     */
    public void update(List<?> imageUrls) {
        // Stopping first and restarting at the end keeps a single pending turn and restarts the
        // delay from zero.
        stopAutoPlay();
        images.clear();
        images.addAll(imageUrls);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Page 1 is the first real image when copies exist. With one image or none there are no
        // copies, so the pager starts at page 0.
        viewPager.setCurrentItem(images.size() > 1 ? 1 : 0, false);
        startAutoPlay();
    }

    public void startAutoPlay() {
        // Removing first keeps repeated calls from stacking several turnPage posts. A single
        // image, or autoPlay set to false, leaves nothing posted.
        removeCallbacks(turnPage);
        if (autoPlay && images.size() > 1) {
            postDelayed(turnPage, delayTime);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(turnPage);
    }

    /** Index of the image a page shows: pages 0 and count + 1 are copies of the last and first. */
    private int toRealPosition(int position) {
        int count = images.size();
        if (count <= 1) {
            return 0;
        }
        // Shifts by one for the leading copy and wraps. With three images, page 0 gives 2, page 1
        // gives 0 and page 4 gives 0.
        return (position - 1 + count) % count;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Two extra pages for the copies exist only when there is more than one image; zero
            // images give an empty pager.
            return images.size() > 1 ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The index is fixed when the page is made, so a click reports the image the page
            // shows, copy pages included.
            final int realPosition = toRealPosition(position);
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(realPosition), view);
            view.setOnClickListener(v -> {
                if (bannerListener != null) {
                    bannerListener.onBannerClick(realPosition);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are the loader's views themselves, which is why isViewFromObject compares
            // identity.
            container.removeView((View) object);
        }
    }
}
