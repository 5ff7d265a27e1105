/*
 * Pages a list of GL_BannersModel, inflating one image view per banner and loading its URL with
 * Glide. Each page's view serves as its own key object, so instantiateItem, isViewFromObject and
 * destroyItem must all keep using the view.
 */
package com.norriria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.kanjikodescb.mybank.R;
import com.norriria.models.GL_BannersModel;

import java.util.List;

/**
 * The home screen's banner carousel: one page per banner, showing the banner's image.
 */
public class GL_HomePagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<GL_BannersModel> banners;

    public GL_HomePagerAdapter(Context context, List<GL_BannersModel> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached and added to the container two lines below, as a PagerAdapter must
        // do itself.
        View view = LayoutInflater.from(context).inflate(R.layout.gold_loan_offer_banner_item, container, false);
        ImageView imageView = view.findViewById(R.id.imageView);
        // Glide loads the image in the background and sets it later, so the page can first show
        // without its image.
        Glide.with(context).load(banners.get(position).getUrl()).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object is the view added in instantiateItem, so it is cast back and removed.
        container.removeView((View) object);
    }
}
