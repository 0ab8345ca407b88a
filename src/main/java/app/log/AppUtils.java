/*
 * Static helpers for screen width, Glide request options, formatting and reparsing dates in the US
 * locale, and hiding the soft keyboard. The methods share no state, and each one can be called on
 * its own.
 */
package app.log;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

	// no-op
	public static void prepare() {
	}

	/**
	 * The context must be an Activity, because the cast needs its window manager. The result is
	 * the default display's width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static RequestOptions createOptions(int placeholder) {
		RequestOptions opt = new RequestOptions();
		// -1 means no placeholder. Any other value is used as both placeholder and error image.
		if (placeholder != -1) {
			opt.placeholder(placeholder);
			opt.error(placeholder);
		}
		return opt;
	}

	public static String formatDate(long date, String format) {
		String dateString = null;
		// A date of -1 returns null instead of text. Any other value is read as epoch milliseconds
		// and formatted with the given pattern.
		if (date != -1) {
			Date dateInFormat = new Date(date);
			SimpleDateFormat sdfnewformat = new SimpleDateFormat(format, Locale.US);
			dateString = sdfnewformat.format(dateInFormat);
		}
		return dateString;
	}

	public static String reformatDate(String originalDate, String inputFormat, String outputFormat) {
		// If any argument is null, originalDate comes back unchanged. A parse failure prints its
		// stack trace and also returns the input as it was, so callers get the original text
		// instead of an exception.
		if (originalDate != null & inputFormat != null & outputFormat != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.US);
			Date date = null;
			try {
				date = sdf.parse(originalDate);
				if (date != null) {
					sdf = new SimpleDateFormat(outputFormat, Locale.US);
					originalDate = sdf.format(date);

				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return originalDate;
	}

	/**
	 * Flag 0 hides the keyboard without conditions. The view only supplies the window token, so it
	 * must be attached to a window.
	 */
	public static void hideKeyboard(Context context, View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
