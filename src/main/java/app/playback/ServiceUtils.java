/*
 * Formats a millisecond count as clock text, and checks whether a service class in one fixed
 * package is among the running services.
 */
package app.playback;

import android.app.ActivityManager;
import android.content.Context;

import app.log.AppUtils;
import app.text.TextBuilder;

public class ServiceUtils {
	/**
	 * Seconds and minutes are zero-padded to two digits; hours are not, and appear only when
	 * nonzero. For example, 3725000 ms gives 1:02:05 and 65000 ms gives 01:05.
	 */
	public static String formatTime(int milliseconds) {
		long seconds = (milliseconds / 1000) % 60;
		long minutes = (milliseconds / (1000 * 60)) % 60;
		long hours = (milliseconds / (1000 * 60 * 60));
		StringBuilder secondsBuilder;
		secondsBuilder = (seconds < 10) ? TextBuilder.of("0").append(seconds) : TextBuilder.of("").append(seconds);
		String secondsStr = secondsBuilder.toString();
		String minutesStr;
		if (minutes < 10) {
			minutesStr = TextBuilder.concat("0", minutes);
		} else minutesStr = TextBuilder.concat("", minutes);
		String hoursStr = TextBuilder.concat("", hours);
		if (hours > 0) {
			return hoursStr + ":" + minutesStr + ":" + secondsStr;
		}
		return TextBuilder.concat(minutesStr, ":", secondsStr);
	}

	public static boolean isServiceRunning(String serviceName, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for as many running services as the system will report. A match
		// needs both the class name and the package to be equal.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName()) && "ae.admedia.zak".equals(service.service.getPackageName())) {
				AppUtils.prepare();
				return true;
			}
		}
		return false;
	}
}
