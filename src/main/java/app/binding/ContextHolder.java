/*
 * Wraps one Android Context in a final field so it can be handed on as a single object.
 */
package app.binding;

import android.content.Context;

public class ContextHolder {
	public final Context context;

	public ContextHolder(Context context) {
		this.context = context;
	}
}
