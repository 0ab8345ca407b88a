/*
 * Supplies ViewPager pages, one per list item, each an inflated image view with an optional
 * caption. instantiateItem builds the page, adds it to the container and returns the view itself
 * as the page key, which isViewFromObject matches by identity and destroyItem removes. Only
 * PageModel.DetailModel items supply an image URL and caption; any other item gets an empty URL
 * and a hidden caption.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.article.ui.ImagePageListener;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.screen.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class TouchImagePagerAdapter extends PagerAdapter {

    public List<BaseModel> items;
    public Context context;
    public TouchImageListener listener;

    public interface TouchImageListener { }

    /**
     * constructor
     */
    public TouchImagePagerAdapter(Context context, List<BaseModel> items, TouchImageListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup viewLayout = (ViewGroup) inflater.inflate(R.layout.cardview_touch_image, container, false);
        ImageView touchImage = viewLayout.findViewById(R.id.touch_img);
        TextView textView = viewLayout.findViewById(R.id.media_caption);

        ScreenUtils.smoothText(textView);

        String imgUrl = "";
        String caption = "";

        BaseModel baseModel = items.get(position);

        if (baseModel instanceof PageModel.DetailModel) {
            final PageModel.DetailModel model = (PageModel.DetailModel) baseModel;
            // The image URL comes from thumbnail (the media's Thumbnail, as in the gallery pager) and
            // the caption from caption.
            imgUrl = model.thumbnail;
            caption = model.caption;
        }

        Glide.with(context).load(imgUrl).apply(app.log.AppUtils.createOptions(R.drawable.placeholder)).into(touchImage);
        // A null, empty or literal null caption in any letter case hides the caption view;
        // otherwise the caption is shown trimmed.
        if (!TextUtils.isEmpty(caption) && !caption.equalsIgnoreCase("null")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(
                    caption.trim()
            );
        } else {
            textView.setVisibility(View.GONE);
        }


        touchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    ImagePageListener imagePageListener = (ImagePageListener) listener;
                }
            }
        });

        // PagerAdapter does not add pages itself, so the page must be added here before it is
        // returned.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be cast and removed directly.
        container.removeView((View) object);
    }
}
