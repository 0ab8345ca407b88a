/*
 * Binds a mixed list of BaseModel items to RecyclerView rows, choosing among seven row kinds.
 * getItemViewType picks the kind from the item's class and, for PageModel items, from listType.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the item
 * back to the class that led to that kind before filling its text, image, tag and icon views. Taps
 * go to the shared ItemClickListener with the bound position and either the item or its tag; title
 * taps on video posts and magazine button taps start MainActivity directly instead. Sub-menu rows
 * mark the selected entry through a stored preference.
 */
package app.home.carousel;

import ae.admedia.zak.R;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.content.model.BaseModel;
import app.content.model.MagazineModel;
import app.content.model.PageModel;
import app.content.model.SectionModel;
import app.screen.ScreenUtils;
import app.screen.PreferenceStore;
import com.bumptech.glide.Glide;

import com.my.zak.startfmmobile.MainActivity;
import com.my.zak.startfmmobile.MyApplication;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Compared with MainActivity.dataType when a CardViewHolder is created: value 2 makes big post
     * cards show the share icon.
     */
    int SOURCE_SHOW = 2;
    /**
     * Value 7 of MainActivity.dataType centres the text blocks of big post cards instead of only
     * centring them vertically.
     */
    int SOURCE_RED = 7;

    /**
     * Read by position in both getItemViewType and onBindViewHolder, so the list must not change
     * between those calls without the matching notify call.
     */
    public List<BaseModel> items;
    public LayoutInflater inflater;
    /**
     * May be null; every tap handler in this adapter checks it before calling.
     */
    public ItemClickListener clickListener;
    /**
     * Used for inflation, Glide loads and starting MainActivity, and cast to MainActivity to read
     * dataType, so it must be a MainActivity whenever post cards or video titles are used.
     */
    public Context context;
    /**
     * listType: podcast, podcast_big, list_big, show, list_red; any other value gives the normal list
     */
    public final String listType;

    // layout ids for each view type
    private final int LAYOUT_POST_NORMAL = R.layout.cardview_list_normal;
    private final int LAYOUT_POST_BIG = R.layout.cardview_list_big;
    private final int LAYOUT_POST_RED = R.layout.cardview_list_red;
    private final int LAYOUT_PODCAST_NORMAL = R.layout.cardview_podcast_normal;
    private final int LAYOUT_PODCAST_BIG = R.layout.cardview_podcast_big;

    // view types
    private final int ITEM_POST_NORMAL = 2;
    private final int ITEM_POST_BIG = 3;
    private final int ITEM_PODCAST_NORMAL = 4;
    private final int ITEM_PODCAST_BIG = 5;
    /**
     * SUB_MENU and MAGAZINE are chosen from the item's class alone; the other kinds only arise for
     * PageModel items, from listType.
     */
    private final int ITEM_SUB_MENU = 6;
    private final int ITEM_POST_RED = 7;
    private final int ITEM_MAGAZINE = 8;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The three post kinds share CardViewHolder, which is given viewType so it can set gravity
        // and the share icon per kind; the podcast, sub-menu and magazine kinds each have their
        // own holder class.
        if (viewType == ITEM_POST_NORMAL) {
            view = inflater.inflate(LAYOUT_POST_NORMAL, parent, false);
            return new CardViewHolder(view, viewType);
        }
        else if (viewType == ITEM_POST_BIG) {
            view = inflater.inflate(LAYOUT_POST_BIG, parent, false);
            return new CardViewHolder(view, viewType);
        } else if (viewType == ITEM_POST_RED) {
            view = inflater.inflate(LAYOUT_POST_RED, parent, false);
            return new CardViewHolder(view, viewType);
        } else if (viewType == ITEM_PODCAST_NORMAL) {
            view = inflater.inflate(LAYOUT_PODCAST_NORMAL, parent, false);
            return new PodcastViewHolder(view);
        }
        else if (viewType == ITEM_PODCAST_BIG) {
            view = inflater.inflate(LAYOUT_PODCAST_BIG, parent, false);
            return new PodcastBigViewHolder(view);
        } else if (viewType == ITEM_SUB_MENU) {
            view = inflater.inflate(R.layout.cardview_sub_menu, parent, false);
            return new SubMenuViewHolder(view);
        } else if (viewType == ITEM_MAGAZINE) {
            view = inflater.inflate(R.layout.cardview_magazine, parent, false);
            return new MagazineViewHolder(view);
        }
        // getItemViewType returns -1 for an item of any other class, and none of the branches
        // above matches that value, so such an item reaches this return.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder basicHolder, final int position) {
        // The holder's class follows from getItemViewType for this same position, which is why
        // each branch can cast the item: post and podcast holders only hold PageModel items,
        // MagazineViewHolder a MagazineModel and SubMenuViewHolder a SectionItem.
        final BaseModel item = items.get(position);
        if (basicHolder instanceof CardViewHolder) {

            final CardViewHolder holder = (CardViewHolder) basicHolder;
            final PageModel model = (PageModel) item;
            // The image URL is read from imageUrl, the title from title and the date line
            // from date.
            String imageUrl = model.imageUrl;
            String name = model.title;
            String date = model.date;

            // For episodes, date is passed to ScreenUtils.reformatDate with the patterns yyyy-MMMM-dd
            // and yyyy and appended to the title as coloured HTML. The date is then emptied, so
            // the separate date line is hidden below.
            if (model.type != null && model.type.equals("episode")) {
                name = "<b> <font  color=#B61932>" + name + "</font> </b>"+ "<i> <font  color=#707070>&nbsp;&nbsp;" + app.log.AppUtils.reformatDate(model.date,
                        "yyyy-MMMM-dd", "yyyy") + "</font> </i>";
                date = "";
            }

            final PageModel.TagModel tag = model.tag;
            // A null tag, an empty title and the literal text null in any letter case all count as
            // no tag. With a tag, a non-empty date gets two leading non-breaking spaces to stand
            // apart from the hashtag. Visibility is set in both branches because a reused holder
            // may still show the previous item's tag.
            if (tag != null && !TextUtils.isEmpty(tag.title) && !tag.title.equalsIgnoreCase("null")) {
                if (!TextUtils.isEmpty(date))
                    date = "&nbsp;&nbsp;" + date;
                holder.hashTagText.setVisibility(View.VISIBLE);
                // In this row kind the tag, title and date all go through Html.fromHtml, so markup
                // in them is rendered rather than shown as text.
                holder.hashTagText.setText(Html.fromHtml("#" + tag.title.trim()));
                holder.hashTagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The tag is passed here instead of the item, so onItemClick must
                            // accept either a PageModel or a PageModel.TagModel.
                            clickListener.onItemClick(holder, position, tag);
                        }
                    }
                });
            } else {
                holder.hashTagText.setVisibility(View.GONE);
            }

            app.log.AppUtils.prepare();
            // Loading into image1 on every bind replaces whatever image a reused holder showed;
            // the placeholder drawable is passed through AppUtils.createOptions.
            Glide.with(context).load(imageUrl).apply(app.log.AppUtils.createOptions(R.drawable.placeholder)).into(holder.image1);


            if (!TextUtils.isEmpty(name)) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(Html.fromHtml(name));
            } else {
                holder.nameText.setVisibility(View.GONE);
            }

            // For episodes the date was emptied above, so this line is hidden and the date appears
            // only inside the title.
            if (!TextUtils.isEmpty(date)) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(Html.fromHtml("<i><font>" + date + "</font></i>"));
            } else {
                holder.dateText.setVisibility(View.GONE);
            }

            // The badge follows type ignoring case: video, episode and clip show the video icon,
            // gallery the image icon, and any other or null type shows neither. Both icons are set
            // in every case so a reused holder drops the previous badge.
            if (model.type != null) {
                if (model.type.equalsIgnoreCase("video") || model.type.equalsIgnoreCase("episode") || model.type.equalsIgnoreCase("clip")) {
                    holder.imageIcon.setVisibility(View.GONE);
                    holder.videoIcon.setVisibility(View.VISIBLE);
                } else if (model.type.equalsIgnoreCase("gallery")) {
                    holder.imageIcon.setVisibility(View.VISIBLE);
                    holder.videoIcon.setVisibility(View.GONE);
                } else {
                    holder.imageIcon.setVisibility(View.GONE);
                    holder.videoIcon.setVisibility(View.GONE);
                }
            } else {
                holder.imageIcon.setVisibility(View.GONE);
                holder.videoIcon.setVisibility(View.GONE);
            }

            // position is captured when the row is bound and passed as it was then.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder, position, item);
                    }
                }
            });

            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check is case-sensitive, unlike the badge check. A title tap on a
                    // "video" opens MainActivity with req_frag 8 and media_id "posts/" plus
                    // postId instead of calling the listener. Every other type gets the same
                    // listener call as a tap on the card.
                    if ("video".equals(model.type)) {
                        // The context must be a MainActivity, whose dataType is forwarded with the
                        // intent. For example, postId 42 gives media_id posts/42, and the model
                        // itself goes in under the parcebleModel key.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 8);
                        intent.putExtra("media_id", "posts/" + model.postId);
                        intent.putExtra("data_type", ((MainActivity) context).dataType);
                        intent.putExtra("parcebleModel", model);
                        context.startActivity(intent);
                    } else {
                        if (clickListener != null) {
                            clickListener.onItemClick(holder, position, item);
                        }
                    }
                }
            });

            holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared text is model.shortLink. The icon is visible only on big cards
                    // when dataType is 2.
                    ScreenUtils.shareText(context, model.shortLink);
                }
            });

        } else if (basicHolder instanceof PodcastViewHolder) {
            // Normal podcast rows show only title and tag, both as plain text rather than HTML,
            // and no image is loaded. date starts empty instead of coming from model.date, so the
            // date line below is hidden for every item.
            final PodcastViewHolder holder = (PodcastViewHolder) basicHolder;
            final PageModel model = (PageModel) item;
            String name = model.title;
            String date = "";

            final PageModel.TagModel tag = model.tag;
            if (tag != null) {
                if (!TextUtils.isEmpty(tag.title) && !tag.title.equalsIgnoreCase("null")) {
                    if (!TextUtils.isEmpty(date))
                        date = "&nbsp;&nbsp;";
                    holder.hashTagText.setVisibility(View.VISIBLE);
                    holder.hashTagText.setText("#" + tag.title.trim());
                    holder.hashTagText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(holder, position, tag);
                            }
                        }
                    });
                } else {
                    holder.hashTagText.setVisibility(View.GONE);
                }
            } else {
                holder.hashTagText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(name)) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(name);
            } else {
                holder.nameText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(date)) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateText.setText(Html.fromHtml("<i><font>" + date + "</font></i>"));
            } else {
                holder.dateText.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(holder, position, item);
                    }
                }
            });

        } else if (basicHolder instanceof PodcastBigViewHolder) {
            // Big podcast rows fill two copies of each text, the plain views and the Img views,
            // which always share content and visibility. Only hashTagText gets a click listener;
            // hashTagImgText shows the same tag without one.
            final PodcastBigViewHolder holder = (PodcastBigViewHolder) basicHolder;
            final PageModel model = (PageModel) item;
            String name = model.title;
            String date = model.date;

            final PageModel.TagModel tag = model.tag;
            if (tag != null) {
                if (!TextUtils.isEmpty(tag.title) && !tag.title.equalsIgnoreCase("null")) {
                    // The two-space prefix is added to a non-empty date only when a tag is shown,
                    // and it then appears in both date views.
                    if (!TextUtils.isEmpty(date))
                        date = "&nbsp;&nbsp;" + date;
                    holder.hashTagText.setVisibility(View.VISIBLE);
                    holder.hashTagImgText.setVisibility(View.VISIBLE);
                    holder.hashTagText.setText("#" + tag.title.trim());
                    holder.hashTagImgText.setText("#" + tag.title.trim());
                    holder.hashTagText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onItemClick(holder, position, tag);
                            }
                        }
                    });
                } else {
                    holder.hashTagText.setVisibility(View.GONE);
                    holder.hashTagImgText.setVisibility(View.GONE);
                }
            } else {
                holder.hashTagText.setVisibility(View.GONE);
                holder.hashTagImgText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(name)) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameImgText.setVisibility(View.VISIBLE);
                holder.nameText.setText(name);
                holder.nameImgText.setText(name);
            } else {
                holder.nameText.setVisibility(View.GONE);
                holder.nameImgText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(date)) {
                holder.dateText.setVisibility(View.VISIBLE);
                holder.dateImgText.setVisibility(View.VISIBLE);
                holder.dateText.setText(Html.fromHtml("<i><font>" + date + "</font></i>"));
                holder.dateImgText.setText(Html.fromHtml("<i><font>" + date + "</font></i>"));
            } else {
                holder.dateText.setVisibility(View.GONE);
                holder.dateImgText.setVisibility(View.GONE);
            }

            // The whole row reports the item itself, not the tag, with the position captured at
            // bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.log.AppUtils.prepare();
                    if (clickListener != null) {
                        clickListener.onItemClick(holder, position, item);
                    }
                }
            });

        } else if (basicHolder instanceof MagazineViewHolder) {
            final MagazineViewHolder holder = (MagazineViewHolder) basicHolder;
            MagazineModel model = (MagazineModel) item;

            app.log.AppUtils.prepare();
            String imageUrl = model.thumbnailLink;
            final String webLink = model.webLink;
            final String name = model.buttonName;
            String appendixName = model.appendixButtonName;

            // The appendix button shows when appendixButtonName is non-empty and not exactly the
            // lowercase text null; the magazine button shows for any non-empty buttonName. Only
            // visibility is set here, not button text.
            if (!TextUtils.isEmpty(appendixName) && !appendixName.equals("null")) {
                holder.appendixButton.setVisibility(View.VISIBLE);
            } else {
                holder.appendixButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(name)) {
                holder.magazineButton.setVisibility(View.VISIBLE);
            } else {
                holder.magazineButton.setVisibility(View.GONE);
            }

            Glide.with(context).load(imageUrl).apply(app.log.AppUtils.createOptions(R.drawable.placeholder)).into(holder.image);

            // Opens MainActivity with req_frag 12 and webLink as media_id; the ItemClickListener
            // is not called for magazine rows, and no listener is set on the card or on
            // appendixButton in this bind.
            holder.magazineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    app.log.AppUtils.prepare();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 12);
                    intent.putExtra("media_id", webLink);
                    context.startActivity(intent);
                }
            });

        } else if (basicHolder instanceof SubMenuViewHolder) {
            final SubMenuViewHolder holder = (SubMenuViewHolder) basicHolder;
            final SectionModel.SectionItem model = (SectionModel.SectionItem) item;
            final String title = model.title;

            if (!TextUtils.isEmpty(title)) {
                holder.menuText.setVisibility(View.VISIBLE);
                holder.menuText.setText(title);
            } else {
                holder.menuText.setVisibility(View.GONE);
            }

            // A row is selected when its title equals the stored key_selected_sub_menu value; with
            // nothing stored, or a null title, it stays unselected.
            final String selectedMenu = MyApplication.getInstance().getPreferenceStore().prefs.getString("key_selected_sub_menu", null);
            if (selectedMenu != null && selectedMenu.equals(title)) {
                holder.menuText.setSelected(true);
            } else {
                holder.menuText.setSelected(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is stored and committed before the listener runs, so the stored
                    // value already names this row when onItemClick is called. Other rows change
                    // their selected state only when they are bound again.
                    PreferenceStore store = MyApplication.getInstance().getPreferenceStore();
                    store.editor.putString("key_selected_sub_menu", title);
                    store.editor.commit();
                    if (clickListener != null) {
                        clickListener.onItemClick(holder, position, item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null; an empty list shows no rows.
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an item's id changes whenever it moves in the list.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        BaseModel bm = items.get(position);
        if (bm instanceof SectionModel.SectionItem) return ITEM_SUB_MENU;
        if (bm instanceof MagazineModel) return ITEM_MAGAZINE;
        // Class checks come first, so SectionItem and MagazineModel rows keep their own kind
        // whatever listType is. listType is matched ignoring case and must be non-null once a
        // PageModel is present: Show gives ITEM_POST_BIG, list_red gives ITEM_POST_RED and any
        // unknown value gives ITEM_POST_NORMAL.
        if (bm instanceof PageModel) {
            if (listType.equalsIgnoreCase("podcast")) return ITEM_PODCAST_NORMAL;
            else if (listType.equalsIgnoreCase("podcast_big")) return ITEM_PODCAST_BIG;
            else if (listType.equalsIgnoreCase("list_big") ||
                    listType.equalsIgnoreCase("show")) return ITEM_POST_BIG;
            else if (listType.equalsIgnoreCase("list_red")) return ITEM_POST_RED;
            else return ITEM_POST_NORMAL;
        }
        // Any other item class gives -1, which onCreateViewHolder answers with null.
        return -1;
    }

    /**
     * baseModel is either the clicked item or, for hashtag taps, its PageModel.TagModel.
     */
    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position, BaseModel baseModel);
    }

    /**
     * constructor
     */
    public CardListAdapter(Context context, List<BaseModel> items, String listType, ItemClickListener itemClickListener) {
        this.context = context;
        // The list is kept by reference, so later changes to it show up in getItemCount and the
        // next binds.
        this.items = items;
        this.clickListener = itemClickListener;
        this.listType = listType;
        // The inflater is derived once from the context and reused for every row created.
        this.inflater = LayoutInflater.from(context);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image1, videoIcon, imageIcon, shareIcon;
        public final TextView nameText, dateText, hashTagText;
        public final LinearLayout subPart, detailLayout, titleDetail;
        public final CardView cardView;

        public CardViewHolder(View itemView, int viewType) {
            super(itemView);
            image1 = itemView.findViewById(R.id.sub_image1);
            nameText = itemView.findViewById(R.id.media_name);
            dateText = itemView.findViewById(R.id.media_date);
            hashTagText = itemView.findViewById(R.id.media_hash_tag);
            detailLayout = itemView.findViewById(R.id.ll_detail);
            cardView = itemView.findViewById(R.id.cardview_image);
            videoIcon = itemView.findViewById(R.id.image_icon_video);
            imageIcon = itemView.findViewById(R.id.image_icon_image);
            subPart = itemView.findViewById(R.id.ll_sub_part);
            titleDetail = itemView.findViewById(R.id.ll_title_detail);
            shareIcon = itemView.findViewById(R.id.image_icon_share);

            // Gravity is decided once per holder, from dataType at creation time and the row kind:
            // big cards with dataType 7 centre the detail, sub-part and title blocks and the title
            // text, and every other case centres them vertically.
            if (((MainActivity) context).dataType == SOURCE_RED && viewType == ITEM_POST_BIG) {
                detailLayout.setGravity(Gravity.CENTER);
                subPart.setGravity(Gravity.CENTER);
                titleDetail.setGravity(Gravity.CENTER);
                nameText.setGravity(Gravity.CENTER);
            } else {
                detailLayout.setGravity(Gravity.CENTER_VERTICAL);
                subPart.setGravity(Gravity.CENTER_VERTICAL);
                titleDetail.setGravity(Gravity.CENTER_VERTICAL);
                nameText.setGravity(Gravity.CENTER_VERTICAL);
            }
            // Because this is set when the holder is created, a later change of dataType does not
            // affect holders that already exist.
            if (((MainActivity) context).dataType == SOURCE_SHOW && viewType == ITEM_POST_BIG) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
            }

        }
    }

    public class SubMenuViewHolder extends RecyclerView.ViewHolder {
        public final TextView menuText;

        public SubMenuViewHolder(View itemView) {
            super(itemView);

            menuText = itemView.findViewById(R.id.text_menu_bar);
            ScreenUtils.smoothText(menuText);
        }
    }


    public class PodcastBigViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image1, playButton;
        public final TextView nameText, dateText, hashTagText, dateImgText, nameImgText, hashTagImgText;
        public final LinearLayout subPart;

        public PodcastBigViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.sub_image1);
            playButton = itemView.findViewById(R.id.btn_play);
            nameText = itemView.findViewById(R.id.media_name);
            dateText = itemView.findViewById(R.id.media_date);
            hashTagText = itemView.findViewById(R.id.media_hash_tag);
            subPart = itemView.findViewById(R.id.ll_sub_part);
            nameImgText = itemView.findViewById(R.id.media_name_img);
            dateImgText = itemView.findViewById(R.id.media_date_img);
            hashTagImgText = itemView.findViewById(R.id.media_hash_tag_img);

            ScreenUtils.smoothText(nameText);
            ScreenUtils.smoothText(dateText);
            ScreenUtils.smoothText(hashTagText);
        }
    }

    public class PodcastViewHolder extends RecyclerView.ViewHolder {
        public final ImageView playButton;
        public final TextView nameText, dateText, hashTagText;
        public final LinearLayout subPart;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.btn_play);
            nameText = itemView.findViewById(R.id.media_name);
            dateText = itemView.findViewById(R.id.media_date);
            hashTagText = itemView.findViewById(R.id.media_hash_tag);
            subPart = itemView.findViewById(R.id.ll_sub_part);

            ScreenUtils.smoothText(nameText);
            ScreenUtils.smoothText(dateText);
            ScreenUtils.smoothText(hashTagText);
        }
    }

    public class MagazineViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView magazineButton, appendixButton;

        public MagazineViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_magazine);
            magazineButton = itemView.findViewById(R.id.btn_magazine);
            appendixButton = itemView.findViewById(R.id.btn_appendix);

            final int padding = (int) (0 * context.getResources().getDisplayMetrics().density);
            int screenWidth = (int) ((app.log.AppUtils.getScreenWidth(context) - padding) / 1f);
            // padding works out to 0 pixels, so the width is the full screen width from
            // AppUtils.getScreenWidth, and the height keeps a 341 to 444 width-to-height ratio in
            // integer arithmetic: a width of 1080 gives 1080 * 444 / 341 = 1406 pixels.
            image.getLayoutParams().width = screenWidth;
            image.getLayoutParams().height = screenWidth * 444 / 341;

            ScreenUtils.smoothText(magazineButton);
            ScreenUtils.smoothText(appendixButton);
        }
    }
}
