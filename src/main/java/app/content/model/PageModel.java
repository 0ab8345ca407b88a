package app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable field by field. The Parcel carries no names, so the read order in PageModel(Parcel)
 * and the write order in writeToParcel must stay identical.
 */
public class PageModel extends BaseModel implements Parcelable {

    public String id;
    public String title;
    public String thumbnail;
    public String description;
    public String date;
    public String author;
    public String link;
    public String image;
    public String shareUrl;
    public String category;
    public String tags;
    public String type;
    public String section;
    public String subtitle;
    public String summary;
    public String views;
    public String duration;
    public String language;
    public String source;
    public String keywords;
    public String credits;
    public String rating;
    public String status;
    public String updatedAt;
    public String publishedAt;

    /**
     * Each nested list parcels through its element type's CREATOR. A null list is written as null
     * and reads back as null.
     */
    public List<DetailModel> blocks;
    public List<GalleryModel> galleries;
    public List<CardModel> cards;
    public List<RelativeModel> relatives;
    public TagModel magazine;

    public PageModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: 25 strings, then four typed lists, then
     * magazine. A new field goes in at the same position on both sides.
     */
    public PageModel(Parcel in) {
        // No super(in) call is needed here because BaseModel reads nothing. If BaseModel ever
        // writes data, it has to be read before id.
        id = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        description = in.readString();
        date = in.readString();
        author = in.readString();
        link = in.readString();
        image = in.readString();
        shareUrl = in.readString();
        category = in.readString();
        tags = in.readString();
        type = in.readString();
        section = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        views = in.readString();
        duration = in.readString();
        language = in.readString();
        source = in.readString();
        // updatedAt and publishedAt come before keywords here, following the write side rather
        // than the order the fields are declared in.
        updatedAt = in.readString();
        publishedAt = in.readString();
        keywords = in.readString();
        credits = in.readString();
        rating = in.readString();
        status = in.readString();
        // createTypedArrayList returns an ArrayList, or null when a null list was written.
        blocks = in.createTypedArrayList(app.content.model.PageModel.DetailModel.CREATOR);
        galleries = in.createTypedArrayList(app.content.model.PageModel.GalleryModel.CREATOR);
        cards = in.createTypedArrayList(CardModel.CREATOR);
        relatives = in.createTypedArrayList(app.content.model.PageModel.RelativeModel.CREATOR);
        // The class loader lets the framework find TagModel's CREATOR from the class name that
        // writeParcelable stored. A null magazine reads back as null.
        magazine = in.readParcelable(app.content.model.PageModel.TagModel.class.getClassLoader());
    }

    public static final Creator<PageModel> CREATOR = new Creator<PageModel>() {
        @Override
        public PageModel createFromParcel(Parcel in) {
            return new PageModel(in);
        }

        @Override
        public PageModel[] newArray(int size) {
            return new PageModel[size];
        }
    };

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Takes an ArrayList although the field is a List, so a caller holding another List type must
     * copy it first.
     */
    public void setBlocks(ArrayList<DetailModel> blocks) {
        this.blocks = blocks;
    }

    public void setGalleries(ArrayList<GalleryModel> galleries) {
        this.galleries = galleries;
    }

    public void setCards(List<CardModel> cards) {
        this.cards = cards;
    }

    public void setRelatives(List<RelativeModel> relatives) {
        this.relatives = relatives;
    }

    public void setMagazine(TagModel magazine) {
        this.magazine = magazine;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract the Parcel constructor reads back, so reordering here without
     * changing that constructor shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(author);
        dest.writeString(link);
        dest.writeString(image);
        dest.writeString(shareUrl);
        dest.writeString(category);
        dest.writeString(tags);
        dest.writeString(type);
        dest.writeString(section);
        dest.writeString(subtitle);
        dest.writeString(summary);
        dest.writeString(views);
        dest.writeString(duration);
        dest.writeString(language);
        dest.writeString(source);
        dest.writeString(updatedAt);
        dest.writeString(publishedAt);
        dest.writeString(keywords);
        dest.writeString(credits);
        dest.writeString(rating);
        dest.writeString(status);
        dest.writeTypedList(blocks);
        dest.writeTypedList(galleries);
        dest.writeTypedList(cards);
        dest.writeTypedList(relatives);
        // Writes the class name before the fields so readParcelable can pick the right CREATOR.
        // The flags pass through unchanged.
        dest.writeParcelable(magazine, flags);
    }


    /**
     * Parcels 17 strings in the same order on both sides, from headline to end.
     */
    public static class DetailModel extends BaseModel implements Parcelable {
        public String headline;
        public String byline;
        public String dek;
        public String kicker;
        public String dateline;
        public String lede;
        public String body;
        public String caption;
        public String credit;
        public String footer;
        public String sidebar;
        public String promo;
        public String note;
        public String extra;
        public String cta;
        public String aside;
        public String end;

        public DetailModel() {
        }

        public DetailModel(Parcel in) {
            // BaseModel reads nothing, so the first string read is headline, matching the first
            // write.
            super(in);
            headline = in.readString();
            byline = in.readString();
            dek = in.readString();
            kicker = in.readString();
            dateline = in.readString();
            lede = in.readString();
            body = in.readString();
            caption = in.readString();
            credit = in.readString();
            footer = in.readString();
            sidebar = in.readString();
            promo = in.readString();
            note = in.readString();
            extra = in.readString();
            cta = in.readString();
            aside = in.readString();
            end = in.readString();
        }

        public static final Creator<DetailModel> CREATOR = new Creator<DetailModel>() {
            @Override
            public DetailModel createFromParcel(Parcel in) {
                return new DetailModel(in);
            }

            @Override
            public DetailModel[] newArray(int size) {
                return new DetailModel[size];
            }
        };

        public String getByline() {
            return byline;
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public void setDek(String dek) {
            this.dek = dek;
        }

        public void setByline(String byline) {
            this.byline = byline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public void setLede(String lede) {
            this.lede = lede;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public void setSidebar(String sidebar) {
            this.sidebar = sidebar;
        }

        public void setPromo(String promo) {
            this.promo = promo;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setCta(String cta) {
            this.cta = cta;
        }

        public void setAside(String aside) {
            this.aside = aside;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setKicker(String kicker) {
            this.kicker = kicker;
        }

        public String getCta() {
            return cta;
        }

        public String getFooter() {
            return footer;
        }

        public String getSidebar() {
            return sidebar;
        }

        public String getPromo() {
            return promo;
        }

        public String getAside() {
            return aside;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes no BaseModel data first. This matches the constructor's super(in) only while
         * BaseModel writes nothing.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(headline);
            dest.writeString(byline);
            dest.writeString(dek);
            dest.writeString(kicker);
            dest.writeString(dateline);
            dest.writeString(lede);
            dest.writeString(body);
            dest.writeString(caption);
            dest.writeString(credit);
            dest.writeString(footer);
            dest.writeString(sidebar);
            dest.writeString(promo);
            dest.writeString(note);
            dest.writeString(extra);
            dest.writeString(cta);
            dest.writeString(aside);
            dest.writeString(end);
        }
    }

    /**
     * Four strings, read and written in the same order: caption, credit, image, thumb.
     */
    public static class GalleryModel extends BaseModel implements Parcelable {
        public String caption;
        public String credit;
        public String image;
        public String thumb;

        public GalleryModel() {
        }

        public GalleryModel(Parcel in) {
            super(in);
            caption = in.readString();
            credit = in.readString();
            image = in.readString();
            thumb = in.readString();
        }

        public static final Creator<GalleryModel> CREATOR = new Creator<GalleryModel>() {
            @Override
            public GalleryModel createFromParcel(Parcel in) {
                return new GalleryModel(in);
            }

            @Override
            public GalleryModel[] newArray(int size) {
                return new GalleryModel[size];
            }
        };

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeString(credit);
            dest.writeString(image);
            dest.writeString(thumb);
        }
    }

    /**
     * Unlike DetailModel and GalleryModel, it skips super(in). The two forms behave the same while
     * BaseModel reads nothing.
     */
    public static class CardModel extends BaseModel implements Parcelable {
        public String title;
        public String subtitle;
        public String image;
        public String link;
        public String label;
        public String badge;

        public CardModel() {
        }

        public CardModel(Parcel in) {
            title = in.readString();
            subtitle = in.readString();
            image = in.readString();
            link = in.readString();
            label = in.readString();
            badge = in.readString();
        }

        public static final Creator<CardModel> CREATOR = new Creator<CardModel>() {
            @Override
            public CardModel createFromParcel(Parcel in) {
                return new CardModel(in);
            }

            @Override
            public CardModel[] newArray(int size) {
                return new CardModel[size];
            }
        };

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(image);
            dest.writeString(link);
            dest.writeString(label);
            dest.writeString(badge);
        }
    }

    /**
     * The only nested type stored singly, as PageModel.magazine, so it is the only one written
     * together with its class name.
     */
    public static class TagModel extends BaseModel implements Parcelable {
        public String label;
        public String url;
        public String kind;
        public String code;

        public TagModel() {
        }

        public TagModel(Parcel in) {
            label = in.readString();
            url = in.readString();
            kind = in.readString();
            code = in.readString();
        }

        public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
            @Override
            public TagModel createFromParcel(Parcel in) {
                return new TagModel(in);
            }

            @Override
            public TagModel[] newArray(int size) {
                return new TagModel[size];
            }
        };


        public void setLabel(String label) {
            this.label = label;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(url);
            dest.writeString(kind);
            dest.writeString(code);
        }
    }

    /**
     * Parcel order is type, relation, display, publicId, postTitle, and both sides must keep it.
     */
    public static class RelativeModel extends BaseModel implements Parcelable {
        public String type;
        public String relation;
        public String display;
        public String publicId;
        public String postTitle;

        public RelativeModel() {
        }

        public RelativeModel(Parcel in) {
            type = in.readString();
            relation = in.readString();
            display = in.readString();
            publicId = in.readString();
            postTitle = in.readString();
        }

        public static final Creator<RelativeModel> CREATOR = new Creator<RelativeModel>() {
            @Override
            public RelativeModel createFromParcel(Parcel in) {
                return new RelativeModel(in);
            }

            @Override
            public RelativeModel[] newArray(int size) {
                return new RelativeModel[size];
            }
        };

        public void setType(String type) {
            this.type = type;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
        }

        public void setPostTitle(String postTitle) {
            this.postTitle = postTitle;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Labels differ from the field names, for example postTitle prints as relationPostTitle.
         */
        @Override
        public String toString() {
            return "RelativeModel{" +
                    "Type='" + type + '\'' +
                    ", Relation='" + relation + '\'' +
                    ", Display='" + display + '\'' +
                    ", PublicId='" + publicId + '\'' +
                    ", relationPostTitle='" + postTitle + '\'' +
                    '}';
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(relation);
            dest.writeString(display);
            dest.writeString(publicId);
            dest.writeString(postTitle);
        }
    }
}
