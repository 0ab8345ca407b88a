/*
 * Each page inflates a card, fills its image, title, date, tag and caption from the model, adds
 * itself to the container and is returned as its own key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. A PageModel supplies a title, a date and an optional
 * clickable hashtag. A DetailModel supplies only a caption and, unless its type is "video",
 * replaces the image click with a MainActivity launch that carries the whole list. Otherwise image
 * taps go to the listener with the page's model.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.log.AppUtils;

import com.bumptech.glide.Glide;

import com.my.zak.startfmmobile.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel pages built from PageModel or PageModel.DetailModel items; the overrides below
 * create, remove, count and match the page views.
 */
public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public List<BaseModel> items;
    public Context context;
    public OnItemClickListener listener;

    public PagerAdapter(Context context, List<BaseModel> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BaseModel item);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.cardview_pager, container, false);

        ImageView imageView = layout.findViewById(R.id.sub_image1);
        ImageView videoIcon = layout.findViewById(R.id.image_icon_video);
        ImageView imageIcon = layout.findViewById(R.id.image_icon_image);

        TextView titleView = layout.findViewById(R.id.media_name);
        TextView dateView = layout.findViewById(R.id.media_date);
        TextView tagView = layout.findViewById(R.id.media_hash_tag);
        TextView bodyView = layout.findViewById(R.id.media_caption);
        LinearLayout caption = layout.findViewById(R.id.ll_detail);

        // Fields that a model type does not fill stay empty, which hides their views below; a
        // model of neither type shows no text and loads an empty image url.
        String imageUrl = "", title = "", date = "", body = "";

        app.screen.ScreenUtils.smoothText(titleView);
        app.screen.ScreenUtils.smoothText(dateView);

        final BaseModel model = items.get(position);

        // This is the default image click; the DetailModel branches below may replace it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, model);
                }
            }
        });

        if (model instanceof PageModel) {
            PageModel page = (PageModel) model;
            imageUrl = page.imageUrl;
            title = page.title;
            String type = page.type;
            // Date text comes from date unless type is null or "episode", in which case it stays
            // empty.
            if (type != null && !type.equals("episode")) {
                date = page.date;
            } else {
                date = "";
            }
            PageModel.TagModel tag = page.tag;

            // The tag shows only when its title is not blank and not the text "null"; tapping it
            // reports the TagModel, not the page, under the same position.
            if (tag != null && !TextUtils.isEmpty(tag.title) && !tag.title.equalsIgnoreCase("null")) {
                // The two non-breaking spaces, rendered by Html.fromHtml below, separate the date
                // from the hashtag.
                if (!TextUtils.isEmpty(date)) date = "&nbsp;&nbsp;" + date;
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("#" + tag.title.trim());
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position, tag);
                        }
                    }
                });
            } else {
                tagView.setVisibility(View.GONE);
            }
        } else if (model instanceof PageModel.DetailModel) {

            PageModel.DetailModel detailModel = (PageModel.DetailModel) model;
            imageUrl = detailModel.thumbnail;
            body = detailModel.caption;


            dateView.setVisibility(View.GONE);
            tagView.setVisibility(View.GONE);

            // type must be non-null here, and so must placement whenever type is not "video".
            if (detailModel.type.equals("video")) {
                videoIcon.setVisibility(View.GONE);
                imageIcon.setVisibility(View.GONE);
            } else if (detailModel.placement.equals("gallery")) {
                videoIcon.setVisibility(View.GONE);
                imageIcon.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.prepare();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 14);
                        intent.putExtra("is_radio", String.valueOf(position));
                        intent.putExtra("data_type", 10);
                        // The cast requires items to be an ArrayList of Parcelable models; any
                        // other list type throws ClassCastException on tap.
                        intent.putParcelableArrayListExtra("parcebleList", (ArrayList<? extends Parcelable>) items);
                        context.startActivity(intent);

                    }
                });
            } else {
                videoIcon.setVisibility(View.GONE);
                imageIcon.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.prepare();
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 14);
                        intent.putExtra("is_radio", String.valueOf(position));
                        intent.putExtra("data_type", 10);
                        intent.putParcelableArrayListExtra("parcebleList", (ArrayList<? extends Parcelable>) items);
                        context.startActivity(intent);

                    }
                });
            }
        }

        // Glide is called for every page, even when the url is empty.
        Glide.
                with(context)
                .load(imageUrl)
                .apply(AppUtils.createOptions(R.drawable.placeholder))
                .into(imageView);

        // Title and body are trimmed before display, and the body is also hidden when it is the
        // text "null".
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title.trim());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(body) && !body.equalsIgnoreCase("null")) {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(body.trim());
        } else {
            bodyView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(date)) {
            // date is parsed as HTML and shown in italics, so any markup in it is interpreted.
            Spanned string = Html.fromHtml("<i><font>" + date + "</font></i>");
            dateView.setText(string);
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setVisibility(View.GONE);
            // Without a date the tag is hidden as well, so a tag set above never appears alone;
            // for example, a PageModel of type "episode" with tag " news " shows neither a date
            // nor "#news".
            tagView.setVisibility(View.GONE);
        }

        // The adapter adds the page itself, as ViewPager expects instantiateItem to do.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view as its key.
        return view == object;
    }
}
