/*
 * Fills a bottom tab bar from a list of section models and sizes each tab to an equal share of the
 * screen width. Binding sets the label and picks an icon by exact title. A click maps the same
 * title to a req_frag value and a media id, then starts MainActivity with them. The "The Edit" tab
 * instead looks up its id in the cached config and first tries an external app. Every item must be
 * a SectionModel and the listener a PageBottomListener, since both are cast.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.PageBottomListener;
import app.content.model.BaseModel;
import app.content.model.SectionModel;
import app.log.AppUtils;


import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;
import com.my.zak.startfmmobile.views.PageBottomView;

import java.util.List;

public class BottomBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<BaseModel> items;
    public OnTabClickListener listener;
    public LayoutInflater inflater;

    public BottomBarAdapter(Context context, List<BaseModel> items, OnTabClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.layout_bottom_bar_single_view, parent, false);

        // every tab gets an equal share of the screen width
        int width = AppUtils.getScreenWidth(context) / items.size();
        // Integer division drops the remainder: 1080 px over 7 tabs gives 154 px each, leaving 2
        // px unused. items is not empty here, because no view is created while getItemCount
        // returns 0.
        v.getLayoutParams().width = width;

        return new BottomBarViewHolder(v);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BottomBarViewHolder) {
            BottomBarViewHolder viewHolder = (BottomBarViewHolder) holder;
            BaseModel item = items.get(position);

            SectionModel section = (SectionModel) item;
            String title = section.title;

            AppUtils.prepare();
            // Empty titles and the literal text "null" skip both label and icon; a title that
            // matches none of the branches below gets a label but no icon change.
            if (!TextUtils.isEmpty(section.title) && !section.title.equals("null")) {
                viewHolder.titleView.setText(section.title);
                if (section.title.equals("القائمة")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_bottom_list);
                } else if (section.title.equals("مواضيع")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_bottom_addresses);
                } else if (section.title.equalsIgnoreCase("بودكاست")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_bottom_podcast);
                } else if (section.title.equalsIgnoreCase("برنامج زهرة")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_bottom_tv);
                } else if (section.title.equals("المجلة")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_bottom_magazine);
                } else if (section.title.equals("أبرز القصص")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_story_svg);
                } else if (section.title.equals("The Edit")) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_bottom_edit_svg);
                }
            }

            // The handler reads the section captured at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && section.title != null) {
                        // The listener is cast to PageBottomListener to reach its PageBottomView
                        // and, through it, the hosting activity and that activity's current
                        // fragmentType.
                        PageBottomView bottomView = ((PageBottomListener) listener).view;
                        int current = bottomView.activity.fragmentType;
                        String mediaId = "";
                        int fragment;
                        if (section.title.equals("القائمة")) {
                            // The first title sends the fixed id "menu"; every other matched title
                            // passes the section's url as the media id.
                            fragment = 10;
                            mediaId = "menu";
                        } else if (section.title.equals("مواضيع")) {
                            mediaId = section.url;
                            fragment = 7;
                        } else if (section.title.equals("بودكاست")) {
                            mediaId = section.url;
                            fragment = 3;
                        } else if (section.title.equalsIgnoreCase("برنامج زهرة")) {
                            mediaId = section.url;
                            fragment = 2;
                        } else if (section.title.equals("المجلة")) {
                            mediaId = section.url;
                            fragment = 1;
                        } else if (section.title.equalsIgnoreCase("أبرز القصص")) {
                            mediaId = section.url;
                            fragment = 13;
                        } else {
                            if (section.title.equals("The Edit")) {
                                String json = MyApplication.getInstance().getPreferenceStore().getConfigResponse();
                                String editId = "";
                                if (json != null) {
                                    List<BaseModel> sections = app.util.ResponseParser.parseMenus(json);
                                    // The first section titled "The Edit", ignoring case, supplies
                                    // the id; if the config is missing or has no such section,
                                    // editId stays empty and is passed on as is.
                                    for (int j = 0; j < sections.size(); j++) {
                                        BaseModel entry = sections.get(j);
                                        if (entry instanceof SectionModel
                                                && "The Edit".equalsIgnoreCase(((SectionModel) entry).title)) {
                                            editId = ((SectionModel) entry).url;
                                            AppUtils.prepare();
                                            break;
                                        }
                                    }
                                }
                                // open in the Instagram app, otherwise show it inside the app
                                if (!app.screen.ScreenUtils.openUrlInApp(bottomView.activity, "com.instagram.android", editId)) {
                                    // The fallback starts MainActivity with req_frag 12 and the
                                    // same id, without finishing the current activity.
                                    Intent intent = new Intent(bottomView.activity, MainActivity.class);
                                    intent.putExtra("req_frag", 12);
                                    intent.putExtra("media_id", editId);
                                    bottomView.activity.startActivity(intent);
                                }
                            }
                            // -1 means no generic launch follows: "The Edit" was handled above,
                            // and any unmatched title does nothing.
                            fragment = -1;
                        }
                        if (fragment != -1) {
                            AppUtils.prepare();
                            Intent intent = new Intent(bottomView.activity, MainActivity.class);
                            intent.putExtra("req_frag", fragment);
                            intent.putExtra("media_id", mediaId);
                            bottomView.activity.startActivity(intent);
                            // Choosing the value already shown starts a fresh MainActivity and
                            // finishes the current one, so the new screen replaces the old one
                            // rather than stacking on it. For example, tapping the tab for 7 while
                            // fragmentType is 7 swaps the screen, but tapping the tab for 3 leaves
                            // the current screen underneath.
                            if (current == fragment) {
                                bottomView.activity.finish();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the label and icon views once per inflated tab.
     */
    public class BottomBarViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final ImageView iconView;

        public BottomBarViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_bottom_bar);
            iconView = itemView.findViewById(R.id.image_bottom_bar);
        }
    }

    /**
     * Declares no methods; clicks reach the page through the cast to PageBottomListener instead.
     */
    public interface OnTabClickListener {
        
    }
}
