/*
 * Models one page or post as public string fields, four lists of nested records (medias, terms,
 * metas, relatives) and a single tag, and carries the whole tree through an Android Parcel. Each
 * nested class has its own Parcel constructor, writeToParcel and CREATOR, and PageModel reaches
 * them through writeTypedList and createTypedArrayList for the lists and writeParcelable and
 * readParcelable for the tag. The two sides share only the sequence of values in the parcel: every
 * write must be matched by a read of the same type at the same position. Callers fill fields
 * directly or through the setters.
 */
package app.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PageModel extends BaseModel implements Parcelable {

    /**
     * Every scalar field is a String, including viewCount, shares and order, so nothing is parsed
     * here; writeString and readString carry null, so an unset field comes back null.
     */
    public String id;
    public String viewCount;
    public String postId;
    public String title;
    public String shortTitle;
    public String summary;
    public String date;
    public String postDate;
    public String displayDate;
    public String publicUrl;
    public String typeName;
    public String type;
    public String label;
    public String postAds;
    public String shares;
    public String content;
    public String shortLink;
    public String language;
    public String order;
    public String mediaType;
    public String credits;
    public String mediaUrl;
    public String mangomoloId;
    public String imageUrl;
    public String mangomoloStream;

    /**
     * The four lists are written with writeTypedList and rebuilt with createTypedArrayList, which
     * returns a new ArrayList, or null when null was written.
     */
    public List<DetailModel> medias;
    /**
     * Each list's element type fixes which CREATOR its read must use: DetailModel for medias,
     * GalleryModel for terms, CardModel for metas, RelativeModel for relatives.
     */
    public List<GalleryModel> terms;
    public List<CardModel> metas;
    public List<RelativeModel> relatives;
    /**
     * Single TagModel that may be null; it is the last value in the parcel.
     */
    public TagModel tag;

    /**
     * For code that fills the fields itself; every field starts null.
     */
    public PageModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: 25 strings, then four typed lists, then
     * tag. A new field goes in at the same position on both sides.
     */
    public PageModel(Parcel in) {
        // BaseModel reads nothing, so id is the first value in the parcel; one read too many or
        // too few here shifts every later string and throws off the list reads after it.
        id = in.readString();
        viewCount = in.readString();
        postId = in.readString();
        title = in.readString();
        shortTitle = in.readString();
        summary = in.readString();
        date = in.readString();
        postDate = in.readString();
        displayDate = in.readString();
        publicUrl = in.readString();
        typeName = in.readString();
        type = in.readString();
        label = in.readString();
        postAds = in.readString();
        shares = in.readString();
        content = in.readString();
        shortLink = in.readString();
        language = in.readString();
        order = in.readString();
        // imageUrl and mangomoloStream come before mediaType here, following the write side rather
        // than the order the fields are declared in.
        imageUrl = in.readString();
        // Swapping two adjacent string reads would not fail; each value would silently land in the
        // other field.
        mangomoloStream = in.readString();
        mediaType = in.readString();
        credits = in.readString();
        mediaUrl = in.readString();
        mangomoloId = in.readString();
        // List elements are written without a class name, so each read must pass the CREATOR of
        // the type that was written; a different one would split the strings at the wrong places.
        medias = in.createTypedArrayList(app.content.model.PageModel.DetailModel.CREATOR);
        terms = in.createTypedArrayList(app.content.model.PageModel.GalleryModel.CREATOR);
        // CardModel resolves to PageModel.CardModel here because this code sits inside PageModel.
        metas = in.createTypedArrayList(CardModel.CREATOR);
        relatives = in.createTypedArrayList(app.content.model.PageModel.RelativeModel.CREATOR);
        // The class loader lets the framework find TagModel's CREATOR from the class name that
        // writeParcelable stored. A null tag reads back as null.
        tag = in.readParcelable(app.content.model.PageModel.TagModel.class.getClassLoader());
    }

    /**
     * Android finds this public static final field by name whenever a PageModel is unparceled
     * through the framework, such as by readParcelable, so its name and modifiers must stay as
     * they are.
     */
    public static final Creator<PageModel> CREATOR = new Creator<PageModel>() {
        @Override
        public PageModel createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order is kept in one place.
            return new PageModel(in);
        }

        @Override
        public PageModel[] newArray(int size) {
            // The array comes back full of nulls for the caller to fill.
            return new PageModel[size];
        }
    };

    /**
     * Only postId, date and type have getters; the other fields are public and read directly.
     */
    public String getPostId() {
        return postId;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    /**
     * Plain setters that store the value as given, null included, with no checks.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPostAds(String postAds) {
        this.postAds = postAds;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMangomoloStream(String mangomoloStream) {
        this.mangomoloStream = mangomoloStream;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMangomoloId(String mangomoloId) {
        this.mangomoloId = mangomoloId;
    }

    /**
     * Takes an ArrayList while the field is a List, so a caller holding another List type must
     * copy it first; setMetas and setRelatives take any List.
     */
    public void setMedias(ArrayList<DetailModel> medias) {
        this.medias = medias;
    }

    public void setTerms(ArrayList<GalleryModel> terms) {
        this.terms = terms;
    }

    public void setMetas(List<CardModel> metas) {
        this.metas = metas;
    }

    public void setRelatives(List<RelativeModel> relatives) {
        this.relatives = relatives;
    }

    public void setTag(TagModel tag) {
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        // Zero means none of the written values is a file descriptor; the nested classes return
        // the same.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the order the Parcel constructor reads; flags reaches only the tag,
        // because the single-argument writeTypedList takes no flags.
        dest.writeString(id);
        dest.writeString(viewCount);
        dest.writeString(postId);
        dest.writeString(title);
        dest.writeString(shortTitle);
        dest.writeString(summary);
        dest.writeString(date);
        dest.writeString(postDate);
        dest.writeString(displayDate);
        dest.writeString(publicUrl);
        dest.writeString(typeName);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeString(postAds);
        dest.writeString(shares);
        dest.writeString(content);
        dest.writeString(shortLink);
        dest.writeString(language);
        dest.writeString(order);
        dest.writeString(imageUrl);
        dest.writeString(mangomoloStream);
        dest.writeString(mediaType);
        dest.writeString(credits);
        dest.writeString(mediaUrl);
        dest.writeString(mangomoloId);
        // Example: medias holding two DetailModels becomes the count 2, then for each element a
        // non-null marker and its 17 strings; a null medias becomes -1 and reads back as null.
        dest.writeTypedList(medias);
        dest.writeTypedList(terms);
        dest.writeTypedList(metas);
        dest.writeTypedList(relatives);
        dest.writeParcelable(tag, flags);
    }


    /**
     * Parcels 17 strings in the same order on both sides, from caption to postId.
     */
    public static class DetailModel extends BaseModel implements Parcelable {
        /**
         * Each field is optional and is parceled even when null.
         */
        public String caption;
        public String placement;
        public String description;
        public String youtubeId;
        public String okruEmbed;
        public String soundCloudId;
        public String dailyMotionId;
        public String embed;
        public String stream;
        public String mediaUrl;
        public String thumbnail;
        public String type;
        public String octividStream;
        public String flixStream;
        public String mangomoloStream;
        public String mangomoloId;
        /**
         * Separate from PageModel.postId and parceled independently of it.
         */
        public String postId;

        /**
         * For building an entry in code before adding it to PageModel.medias.
         */
        public DetailModel() {
        }

        /**
         * Called by DetailModel.CREATOR once for each stored element of medias.
         */
        public DetailModel(Parcel in) {
            // BaseModel reads nothing, so the first string read is caption, matching the first
            // write.
            super(in);
            caption = in.readString();
            placement = in.readString();
            description = in.readString();
            youtubeId = in.readString();
            okruEmbed = in.readString();
            soundCloudId = in.readString();
            dailyMotionId = in.readString();
            embed = in.readString();
            stream = in.readString();
            mediaUrl = in.readString();
            thumbnail = in.readString();
            type = in.readString();
            octividStream = in.readString();
            flixStream = in.readString();
            mangomoloStream = in.readString();
            mangomoloId = in.readString();
            postId = in.readString();
        }

        /**
         * PageModel's constructor hands this to createTypedArrayList to rebuild medias, one
         * DetailModel per stored element.
         */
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

        /**
         * Getters exist only for placement, mangomoloStream, mediaUrl, thumbnail, type and
         * mangomoloId; the other fields are read directly.
         */
        public String getPlacement() {
            return placement;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        public void setOkruEmbed(String okruEmbed) {
            this.okruEmbed = okruEmbed;
        }

        public void setSoundCloudId(String soundCloudId) {
            this.soundCloudId = soundCloudId;
        }

        public void setDailyMotionId(String dailyMotionId) {
            this.dailyMotionId = dailyMotionId;
        }

        public void setEmbed(String embed) {
            this.embed = embed;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOctividStream(String octividStream) {
            this.octividStream = octividStream;
        }

        public void setFlixStream(String flixStream) {
            this.flixStream = flixStream;
        }

        public void setMangomoloStream(String mangomoloStream) {
            this.mangomoloStream = mangomoloStream;
        }

        public void setMangomoloId(String mangomoloId) {
            this.mangomoloId = mangomoloId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public void setYoutubeId(String youtubeId) {
            this.youtubeId = youtubeId;
        }

        public String getMangomoloStream() {
            return mangomoloStream;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getType() {
            return type;
        }

        public String getMangomoloId() {
            return mangomoloId;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Called by PageModel's writeTypedList(medias) once per non-null element, right after that
         * element's marker.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeString(placement);
            dest.writeString(description);
            dest.writeString(youtubeId);
            dest.writeString(okruEmbed);
            dest.writeString(soundCloudId);
            dest.writeString(dailyMotionId);
            dest.writeString(embed);
            dest.writeString(stream);
            dest.writeString(mediaUrl);
            dest.writeString(thumbnail);
            dest.writeString(type);
            dest.writeString(octividStream);
            dest.writeString(flixStream);
            dest.writeString(mangomoloStream);
            dest.writeString(mangomoloId);
            dest.writeString(postId);
        }
    }

    /**
     * Four strings, read and written in the same order: name, code, taxonomy, isMain.
     */
    public static class GalleryModel extends BaseModel implements Parcelable {
        public String name;
        public String code;
        public String taxonomy;
        /**
         * Kept as a String and parceled as text, not as a boolean.
         */
        public String isMain;

        public GalleryModel() {
        }

        /**
         * Called by CREATOR for each stored element of terms; it reads four strings and nothing
         * else.
         */
        public GalleryModel(Parcel in) {
            super(in);
            name = in.readString();
            code = in.readString();
            taxonomy = in.readString();
            isMain = in.readString();
        }

        /**
         * Rebuilds PageModel.terms, one GalleryModel per stored element.
         */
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

        public void setName(String name) {
            this.name = name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTaxonomy(String taxonomy) {
            this.taxonomy = taxonomy;
        }

        public void setIsMain(String isMain) {
            this.isMain = isMain;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Example: terms with three elements is the count 3, then a marker and these four strings
         * per element, twelve strings in all.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(code);
            dest.writeString(taxonomy);
            dest.writeString(isMain);
        }
    }

    /**
     * Six-string record held in PageModel.metas, parceled in declaration order from value to icon.
     */
    public static class CardModel extends BaseModel implements Parcelable {
        public String value;
        public String order;
        public String title;
        public String role;
        public String key;
        public String icon;

        public CardModel() {
        }

        /**
         * No explicit super(in); the implicit BaseModel() runs instead, and since neither reads
         * anything, value is the first string read.
         */
        public CardModel(Parcel in) {
            value = in.readString();
            order = in.readString();
            title = in.readString();
            role = in.readString();
            key = in.readString();
            icon = in.readString();
        }

        /**
         * Passed to createTypedArrayList for metas in PageModel's constructor.
         */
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

        public void setValue(String value) {
            this.value = value;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Must match the constructor's six reads one for one; a new field goes at the same
         * position in both.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(value);
            dest.writeString(order);
            dest.writeString(title);
            dest.writeString(role);
            dest.writeString(key);
            dest.writeString(icon);
        }
    }

    /**
     * The only nested type stored singly, as PageModel.tag, so it is the only one written
     * together with its class name.
     */
    public static class TagModel extends BaseModel implements Parcelable {
        /**
         * All four strings may be null; each is written and read back as null.
         */
        public String title;
        public String style;
        public String url;
        public String labelText;

        /**
         * For building a tag in code before assigning it with setTag.
         */
        public TagModel() {
        }

        /**
         * Reads the four strings writeToParcel writes, title first; the implicit BaseModel() reads
         * nothing before them.
         */
        public TagModel(Parcel in) {
            title = in.readString();
            style = in.readString();
            url = in.readString();
            labelText = in.readString();
        }

        /**
         * Used by readParcelable after it resolves TagModel from the stored class name, since
         * PageModel passes no CREATOR when reading tag.
         */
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


        public void setTitle(String title) {
            this.title = title;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Receives the flags PageModel passes to writeParcelable; writes title, style, url and
         * labelText to match the reads above.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(style);
            dest.writeString(url);
            dest.writeString(labelText);
        }
    }

    /**
     * Five-string record held in PageModel.relatives, parceled in the order type, relation,
     * display, publicId, postTitle.
     */
    public static class RelativeModel extends BaseModel implements Parcelable {
        public String type;
        public String relation;
        public String display;
        public String publicId;
        public String postTitle;

        public RelativeModel() {
        }

        /**
         * Reads must follow writeToParcel's order; the implicit BaseModel() adds nothing before
         * type.
         */
        public RelativeModel(Parcel in) {
            type = in.readString();
            relation = in.readString();
            display = in.readString();
            publicId = in.readString();
            postTitle = in.readString();
        }

        /**
         * Rebuilds PageModel.relatives through createTypedArrayList.
         */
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

        @Override
        public String toString() {
            // One-line summary whose labels differ from the field names, e.g. type prints as Type
            // and postTitle as relationPostTitle.
            return "RelativeModel{" +
                    "Type='" + type + '\'' +
                    ", Relation='" + relation + '\'' +
                    ", Display='" + display + '\'' +
                    ", PublicId='" + publicId + '\'' +
                    ", relationPostTitle='" + postTitle + '\'' +
                    '}';
        }

        /**
         * Five writes, one per read in the constructor above.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(relation);
            dest.writeString(display);
            dest.writeString(publicId);
            dest.writeString(postTitle);
        }
    }
}
