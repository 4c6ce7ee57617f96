/* Stand-in for JPush's JPushInterface: no push service is contacted. It keeps the alias and tags set last and reports
 * success (code 0) to the callback on the main thread; init, onResume and onPause have nothing to do. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static volatile String alias;
	private static volatile Set<String> tags = Collections.emptySet();

	private JPushInterface() {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? Collections.<String>emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** The alias set last (not in the real SDK: the host reads it back). */
	public static String getAlias() {
		return alias;
	}

	/** The tags set last (not in the real SDK: the host reads them back). */
	public static Set<String> getTags() {
		return tags;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
