/*
 * Stand-in for BGABanner (cn.bingoogolapple.bgabanner, not served by Maven Central): a pager that shows one
 * local image a page and tells its delegate which page was tapped.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages here neither turn by themselves nor wrap around, and no indicator is drawn, unlike the
 * library's banner, which by default plays automatically and shows indicator points.
 */
public class BGABanner extends ViewPager {
    private Delegate delegate;
    private int[] resIds = new int[0];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** One page for each drawable, scaled with scaleType; localImageSize only bounds decoding in the original. */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        this.resIds = resIds;
        this.scaleType = scaleType;
        setAdapter(new Pages());
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(scaleType);
            page.setImageResource(resIds[position]);
            page.setTag(position);
            page.setOnClickListener(view -> {
                if (delegate != null) delegate.onBannerItemClick(BGABanner.this, view, null, position);
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
