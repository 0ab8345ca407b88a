/*
 * Static helpers for the app's screens. openContent turns a content model into a MainActivity
 * launch, choosing a screen number under "req_frag" and its arguments by model class and then by
 * type, placement, url or title. One section title goes through openUrlInApp first. The other
 * helpers translate month names, make random ids, shift clock times, share text, smooth text
 * rendering, open links in a given package and Base64-encode strings. No helper keeps state
 * between calls.
 */
package app.screen;

import ae.admedia.zak.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.content.model.BaseModel;
import app.content.model.PageModel;
import app.content.model.SectionModel;

import com.bumptech.glide.Glide;
import com.my.zak.startfmmobile.MainActivity;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScreenUtils {

    /**
     * Maps a model to a MainActivity intent. "req_frag" selects the screen, and "media_id" and
     * "is_radio" carry its arguments. A null model or an unhandled type returns without starting
     * anything.
     */
    public static void openContent(Context context, BaseModel parcebleModel,
                                   int prefTheme) {
        app.log.AppUtils.prepare();

        if (parcebleModel != null) {
            Intent intent = null;
            // The instanceof checks run in a fixed order: PageModel first, then RelativeModel,
            // then the remaining classes. The first one that matches decides the route.
            if (parcebleModel instanceof PageModel) {
                PageModel model = (PageModel) parcebleModel;
                // Comparisons ignore case, and model.type must be non-null or equalsIgnoreCase
                // throws. The first matching branch wins.
                if (model.type.equalsIgnoreCase("article")
                        || model.type.equalsIgnoreCase("story")
                        || model.type.equalsIgnoreCase("gallery")
                        || model.type.equalsIgnoreCase(context.getString(R.string.type_article))
                        || model.type.equalsIgnoreCase(context.getString(R.string.type_gallery))
                        || model.type.equalsIgnoreCase(context.getString(R.string.type_video))) {

                    // Screen 8 shows a post. Besides the fixed English types, three localized type
                    // names from resources also lead here, and those follow the app's current
                    // language.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 8);
                    // The id is "posts/" plus the postId, e.g. postId "123" gives
                    // "posts/123".
                    intent.putExtra("media_id", "posts/" + model.postId);

                } else if (model.type.equalsIgnoreCase("gallery")) {
                    // Builds a full-screen, cancelable dialog from dialog_gallery instead of
                    // launching an activity.
                    final Dialog dialog = new Dialog(context, R.style.ThemeDialog);
                    dialog.setContentView(R.layout.dialog_gallery);
                    dialog.setCancelable(true);

                    ImageView subImage1 = (ImageView) dialog.findViewById(R.id.sub_image1);
                    ImageView btn_cancel = (ImageView) dialog.findViewById(R.id.btn_cancel);
                    FrameLayout dialog_parent = (FrameLayout) dialog.findViewById(R.id.dialog_parent);

                    // Only a DetailModel supplies a thumbnail; otherwise sub_image1 keeps whatever
                    // the layout defines.
                    if (parcebleModel instanceof PageModel.DetailModel) {
                        PageModel.DetailModel detailModel = (PageModel.DetailModel) parcebleModel;
                        String imageUrl = detailModel.thumbnail;

                        // Glide loads the thumbnail asynchronously, with options from
                        // AppUtils.createOptions given the placeholder drawable.
                        Glide.with(context).load(imageUrl)
                                .apply(app.log.AppUtils.createOptions(R.drawable.placeholder))
                                .into(subImage1);
                    }

                    // The parent frame and the cancel button each get a listener that holds the
                    // dialog.
                    dialog_parent.setOnClickListener(new OutsideDismissListener(dialog));
                    btn_cancel.setOnClickListener(new CancelDismissListener(dialog));
                    // Sizing the window to MATCH_PARENT in both directions makes the dialog fill
                    // the screen.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.show();
                    // Returning here means none of the shared extras below are added and no
                    // activity starts.
                    return;

                } else if (model.type.equalsIgnoreCase("video")
                        || model.type.equalsIgnoreCase("episode")) {

                    // Video and episode types go to screen 9, with mangomoloId as the id and
                    // mangomoloStream under is_radio. Because case is ignored, a type of "VIDEO"
                    // matches too.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 9);
                    intent.putExtra("media_id", model.mangomoloId);
                    intent.putExtra("is_radio", model.mangomoloStream);

                }else if (model.type.equalsIgnoreCase("podcast")) {

                    // Podcasts go to screen 3, passing mangomoloStream rather than an id as
                    // media_id.
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 3);
                    intent.putExtra("media_id", model.mangomoloStream);

                }else  if (model.type.equalsIgnoreCase("episode")) {

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 2);
                    intent.putExtra("media_id", model.mangomoloStream);
                } else {
                    // Any other type opens nothing and gives no feedback.
                    return;
                }

                // Shared tail for the PageModel branches that built an intent. Branches that
                // returned earlier never get these extras.
                intent.putExtra("data_type", prefTheme);
                intent.putExtra("parcebleModel", parcebleModel);

            } else if (parcebleModel instanceof PageModel.RelativeModel) {

                // Routed like an article, to screen 8, with data_type and the model attached.
                PageModel.RelativeModel model = (PageModel.RelativeModel) parcebleModel;
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("req_frag", 8);
                // Same "posts/" prefix as articles, e.g. publicId "77" gives "posts/77".
                intent.putExtra("media_id", "posts/" + model.publicId);
                intent.putExtra("data_type", prefTheme);
                intent.putExtra("parcebleModel", parcebleModel);

            } else {

                // The remaining classes are tried in order: DetailModel, TagModel, GalleryModel,
                // SectionModel, then SectionItem.
                if (parcebleModel instanceof PageModel.DetailModel) {

                    PageModel.DetailModel detailModel = (PageModel.DetailModel) parcebleModel;

                    // type and placement are compared case-sensitively and must be non-null.
                    if (detailModel.type.equals("video")) {
                        // Starts at once, with the data type of the hosting activity rather than
                        // prefTheme. Here context must be a MainActivity, or the cast throws
                        // ClassCastException.
                        Intent intentVideo = new Intent(context, MainActivity.class);
                        intentVideo.putExtra("req_frag", 9);
                        intentVideo.putExtra("media_id", detailModel.mangomoloId);
                        intentVideo.putExtra("is_radio", detailModel.mangomoloStream);
                        intentVideo.putExtra("data_type", ((MainActivity) context).dataType);
                        intentVideo.putExtra("parcebleModel", parcebleModel);
                        context.startActivity(intentVideo);
                        return;

                    } else if (detailModel.type.equals("image")) {

                        // Images go to screen 14; for example, postId "42" gives media_id
                        // "posts/42".
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 14);
                        intent.putExtra("media_id", "posts/" + detailModel.postId);

                    } else if (detailModel.placement.equals("gallery")) {

                        // placement is consulted only when type is neither video nor image, and a
                        // gallery placement opens the post on screen 8.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 8);
                        intent.putExtra("media_id", "posts/" + detailModel.postId);

                    } else {

                        // A DetailModel matching none of these opens nothing.
                        return;
                    }

                    intent.putExtra("data_type", prefTheme);
                    intent.putExtra("parcebleModel", parcebleModel);

                } else if (parcebleModel instanceof PageModel.TagModel) {

                    // Tags go to screen 5, with the tag title under is_radio and its url,
                    // unchanged, as media_id.
                    PageModel.TagModel tagModel = (PageModel.TagModel) parcebleModel;
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 5);
                    intent.putExtra("is_radio", tagModel.title);
                    intent.putExtra("media_id", tagModel.url);
                    intent.putExtra("data_type", prefTheme);
                    intent.putExtra("parcebleModel", parcebleModel);

                } else if (parcebleModel instanceof PageModel.GalleryModel) {

                    // This branch attaches no "parcebleModel" extra. The id nests the caption,
                    // e.g. caption "news" gives "posts/tags/news".
                    PageModel.GalleryModel term = (PageModel.GalleryModel) parcebleModel;

                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("req_frag", 5);
                    // The same name goes under is_radio and into the built id.
                    intent.putExtra("is_radio", term.name);
                    intent.putExtra("media_id", "posts/" + "tags/" + term.name);
                    intent.putExtra("data_type", prefTheme);

                } else if (parcebleModel instanceof SectionModel) {

                    // Checks run top to bottom and stop at the first match, so a title listed in
                    // two branches only ever reaches the earlier one.
                    SectionModel sectionModel = (SectionModel) parcebleModel;

                    // A subtitle containing "category" takes precedence over every title match.
                    // When subtitle is null, the title checks follow, and title must be non-null.
                    if (sectionModel.url != null && sectionModel.url.contains("category")) {

                        // For example, a url containing "/category/sports" opens screen 5 whatever
                        // the title says.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 5);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);
                        intent.putExtra("parcebleModel", parcebleModel);

                    } else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.multimedia))
                            || sectionModel.title.equalsIgnoreCase(context.getString(R.string.video))
                            || sectionModel.title.equalsIgnoreCase(context.getString(R.string.gallery))
                            || sectionModel.title.equalsIgnoreCase(context.getString(R.string.choose_for_you))) {

                        // Media titles go to screen 11. The titles are matched against localized
                        // strings, so they follow the app's current language.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 11);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);
                        intent.putExtra("parcebleModel", parcebleModel);

                    } else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.zahra_program))) {

                        // Unlike most section branches, the next three do not attach the model.
                        intent = new Intent(context, MainActivity.class);
                        // Screen 2 for the program title, whereas SectionItem sends the same title
                        // to screen 11.
                        intent.putExtra("req_frag", 2);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);

                    } else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.podcast))) {

                        intent = new Intent(context, MainActivity.class);
                        // Screen 3 for podcasts, with the section url as media_id.
                        intent.putExtra("req_frag", 3);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);

                    } else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.str_menu_magazine))) {

                        intent = new Intent(context, MainActivity.class);
                        // Screen 12 for the magazine, without is_radio or the model.
                        intent.putExtra("req_frag", 12);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);

                    }else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.main))) {

                        // Here context must be an Activity. The current screen is finished after
                        // the home screen is launched.
                        intent = new Intent(context, MainActivity.class);
                        // Screen 7 gets only req_frag and data_type, with no media_id or model.
                        intent.putExtra("req_frag", 7);
                        intent.putExtra("data_type", prefTheme);

                        // Starting first and finishing second means the new screen is already
                        // requested when this one closes.
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        return;

                    } else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.about_us))
                            || sectionModel.title.equalsIgnoreCase(context.getString(R.string.privacy))
                            || sectionModel.title.equalsIgnoreCase(context.getString(R.string.terms))) {

                        // About, privacy and terms reuse the post screen 8, but pass the url as
                        // is, without the "posts/" prefix.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 8);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);
                        intent.putExtra("parcebleModel", parcebleModel);

                    } else if (sectionModel.title.equalsIgnoreCase(context.getString(R.string.contact_us))) {

                        // Contact goes to screen 12, like the default branch.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 12);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);
                        intent.putExtra("parcebleModel", parcebleModel);

                    } else if (sectionModel.title.equalsIgnoreCase("The Edit")) {
                        // start instagram activity with intent
                        boolean isAppInstalled = ScreenUtils.openUrlInApp(context, "com.instagram.android", sectionModel.url);
                        // When no Instagram activity resolves the link, this falls back to screen
                        // 12 with the raw link. The fallback carries neither data_type nor the
                        // model.
                        if (!isAppInstalled) {
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("req_frag", 12);
                            intent.putExtra("media_id", sectionModel.url);
                            context.startActivity(intent);
                        }
                        // Returns in both cases, because when the link opened in the app the
                        // intent is still null, and the shared startActivity below would receive
                        // it.
                        return;

                    } else {
                        // Any other section title opens screen 12 with its title and subtitle.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 12);
                        intent.putExtra("is_radio", sectionModel.title);
                        intent.putExtra("media_id", sectionModel.url);
                        intent.putExtra("data_type", prefTheme);
                        intent.putExtra("parcebleModel", parcebleModel);
                    }

                } else if (parcebleModel instanceof SectionModel.SectionItem) {

                    // Unlike SectionModel, an item has no url check, and its title must be
                    // non-null.
                    SectionModel.SectionItem sectionItem = (SectionModel.SectionItem) parcebleModel;

                    // Media titles go to screen 11 and every other item to screen 5. Both pass
                    // url as the id.
                    if (sectionItem.title.equalsIgnoreCase(context.getString(R.string.multimedia))
                            || sectionItem.title.equalsIgnoreCase(context.getString(R.string.video))
                            || sectionItem.title.equalsIgnoreCase(context.getString(R.string.gallery))
                            || sectionItem.title.equalsIgnoreCase(context.getString(R.string.zahra_program))) {

                        // Here zahra_program counts as media and goes to screen 11.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 11);
                        intent.putExtra("is_radio", sectionItem.title);
                        intent.putExtra("media_id", sectionItem.url);
                        intent.putExtra("data_type", prefTheme);

                    } else {
                        // Every other item lands on screen 5, including the main, about and
                        // contact titles that SectionModel treats specially.
                        intent = new Intent(context, MainActivity.class);
                        intent.putExtra("req_frag", 5);
                        intent.putExtra("media_id", sectionItem.url);
                        intent.putExtra("data_type", prefTheme);
                        intent.putExtra("is_radio", sectionItem.title);

                    }

                    // Placed after the if, so both branches carry the model.
                    intent.putExtra("parcebleModel", parcebleModel);

                } else {
                    // Unhandled model classes open nothing.
                    return;
                }
            }
            // The intent is non-null here, because every branch above either assigns it or
            // returns.
            context.startActivity(intent);
        }
    }






    /**
     * Returns the Arabic name for a full English month name. Matching is case-sensitive, so
     * "january" or "Jan" yields null. The map is rebuilt on every call.
     */
    public static String getArabicMonth(String month) {

        // Holds twelve fixed pairs. A get with a missing or null key returns null rather than
        // throwing.
        LinkedHashMap<String, String> str = new LinkedHashMap<>();
        str.put("January", "يناير");
        str.put("February", "فبراير");
        str.put("March", "مارس");
        str.put("April", "أبريل");
        str.put("May", "مايو");
        str.put("June", "يونيو");
        str.put("July", "يوليو");
        str.put("August", "أغسطس");
        str.put("September", "سبتمبر");
        str.put("October", "أكتوبر");
        str.put("November", "نوفمبر");
        str.put("December", "ديسمبر");

        return str.get(month);
    }



    /**
     * Builds 32 characters, each drawn uniformly from 36 (digits and lowercase letters). That is
     * 36^32 possible ids, about 165 bits.
     */
    public static String generateRandomId() {

        // A new SecureRandom is created per call, and each id draws 32 independent indices from
        // it.
        SecureRandom random = new SecureRandom();

        StringBuilder sb = new StringBuilder(32);
        // The 36 characters are all distinct, so none is favoured.
        String str = "0123456789qwertyuiopasdfghjklzxcvbnm";

        for (int i = 0; i < 32; i++) {
            // nextInt(36) returns 0 to 35 with equal chance; for example, 10 picks 'q', the
            // eleventh character.
            int num = random.nextInt(str.length());
            sb.append(str.charAt(num));
        }

        return sb.toString();
    }


    /**
     * Reads "HH:mm" as Dubai time and writes it as GMT+3, e.g. "14:30" gives "13:30", since Dubai
     * is one hour ahead. Unparseable input returns "".
     */
    public static String convertTimeToGmt3(String timeStr) {

        // Starts empty and is replaced only after a successful parse.
        String converted = "";
        // Locale.US keeps the digits ASCII for both parsing and output, whatever the device
        // locale.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));

        try {
            // Only a time is given, so the date part defaults to the epoch day. parse(String) also
            // accepts trailing text, so "14:30 pm" reads as 14:30.
            Date date = formatter.parse(timeStr);
            // The parsed Date is an absolute instant, so changing the zone between parse and
            // format is what performs the conversion. Swapping the two steps would return the
            // input unchanged.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+3"));
            // For example, "00:30" in Dubai formats as "23:30", wrapping to the previous day with
            // no sign of it.
            converted = formatter.format(date);
            app.log.AppUtils.prepare();

        } catch (ParseException e) {
            app.log.AppUtils.prepare();
            // The trace is printed and "" is returned, so an empty result signals a parse failure.
            e.printStackTrace();
        }

        return converted;
    }

    /**
     * Sends the text to any ACTION_SEND handler, with a fixed title. startActivity throws
     * ActivityNotFoundException if nothing can receive text/plain.
     */
    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();

        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TITLE, "aaa");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        // No chooser is built, so the system's own resolver decides which app receives the text.
        context.startActivity(sendIntent);
    }






    /**
     * ORs subpixel positioning and anti-aliasing into the view's paint flags, keeping every flag
     * already set, so a second call changes nothing.
     */
    public static void smoothText(TextView textView){
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * Opens the URL only inside the given package. Returns false without starting anything when
     * that package has no matching activity.
     */
    public static boolean openUrlInApp(Context context, String packageName, String url)
    {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits both the query and the launch to that one package.
        intent.setPackage(packageName);
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, which are the ones
        // startActivity can reach.
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                app.log.AppUtils.prepare();

        // Any match is enough. The launch uses the same intent that was queried, so it reaches one
        // of the listed activities.
        if(resInfos.size() > 0){
            context.startActivity(intent);
            return  true;
        }

        // false means nothing was started, and the caller picks its own fallback.
        return false;
    }


    /**
     * Encodes the UTF-8 bytes of str as Base64 on one line, e.g. "hi" gives "aGk=". Null gives "".
     * If UTF-8 is unsupported, the input is returned unchanged.
     */
    public static String encodeBase64(String str){
        String encoded = "";
        try {
            if(str != null) {
                byte[] data = str.getBytes("UTF-8");
                // Multi-byte characters contribute all their UTF-8 bytes; for example, "é" is two
                // bytes and encodes to "w6k=".
                encoded = Base64.encodeToString(data, Base64.DEFAULT);
                // Base64.DEFAULT wraps at 76 characters and ends with a newline; removing them
                // keeps the value single-line.
                encoded = encoded.replaceAll("\n", "");
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            return str;
        }
        return encoded;
    }
}
