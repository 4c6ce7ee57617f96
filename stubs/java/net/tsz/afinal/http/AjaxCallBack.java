/* Stand-in for the afinal library's AjaxCallBack: the callbacks of a FinalHttp request, all called on the main thread.
 * The app uses it as AjaxCallBack<String> (the reply body as text). Written from the app's overrides. */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called with the reply body once the server answered with a 2xx status. */
	public void onSuccess(T t) {
	}

	/**
	 * Called when the request failed: errorNo is the HTTP status for a non-2xx reply (strMsg its reason phrase), or 0
	 * when no reply came (strMsg the exception's message).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
