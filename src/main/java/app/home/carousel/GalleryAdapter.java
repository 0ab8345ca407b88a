/*
 * Shows gallery thumbnails in cells half the screen width less 90dp, and marks the entry whose
 * position equals ArticleDetailFragment.galleryPosition. Thumbnails load through Glide with a
 * placeholder. A tap hands the holder, position and model to the click listener, which may be
 * null.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.article.ui.ArticleDetailFragment;
import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.log.AppUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<BaseModel> items;
    public Context context;
    public OnGalleryClickListener listener;
    public LayoutInflater inflater;

    public GalleryAdapter(Context context, List<BaseModel> items, OnGalleryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_gallery_recycler, parent, false);

        // two columns sharing the screen width minus 90dp
        int width = ((AppUtils.getScreenWidth(context) - (int)((90) * Resources.getSystem().getDisplayMetrics().density)) / 2);
        // Example: a 1080 px screen at density 3 subtracts 270 px, giving (1080 - 270) / 2 = 405
        // px. Density comes from the system resources, not from the adapter's context.
        v.getLayoutParams().width = width;
        return new GalleryViewHolder(v);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GalleryViewHolder) {
            final GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
            final BaseModel model = items.get(position);
            String url = "";

            // Only detail models get a thumbnail and may show the marker.
            if (model instanceof PageModel.DetailModel) {
                url = ((PageModel.DetailModel) model).thumbnail;

                Glide.with(context)
                        .load(url)
                        .apply(AppUtils.createOptions(R.drawable.placeholder))
                        .into(viewHolder.image);

                // The marker is recomputed from the static galleryPosition on each bind, so a
                // change in selection shows only after the item is bound again, for example after
                // notifyDataSetChanged.
                viewHolder.selectedMarker.setVisibility(ArticleDetailFragment.galleryPosition == position ? View.VISIBLE : View.GONE);
            } else {
                // Other models clear any pending or shown Glide image, so a recycled holder does
                // not keep a previous thumbnail.
                Glide.with(context).clear(viewHolder.image);
                viewHolder.selectedMarker.setVisibility(View.GONE);
            }

            // position and model are fixed at bind time, and the click reports those values.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) listener.onItemClick(viewHolder, position, model);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped holder along with its bound position and model.
     */
    public interface OnGalleryClickListener {
        void onItemClick(GalleryViewHolder view, final int position, BaseModel model);
    }

    /**
     * Looks up the image, container and selection marker once per inflated cell.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final FrameLayout container;
        public final View selectedMarker;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_gallery_list);
            container = itemView.findViewById(R.id.ll_gallery_list);
            selectedMarker = itemView.findViewById(R.id.selected_view);
        }
    }
}
