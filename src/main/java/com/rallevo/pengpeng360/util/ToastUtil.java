package com.rallevo.pengpeng360.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one showing.
 */
public class ToastUtil {
	/** A toast shows 3.5 s at most, so a message that stays is shown again before that. */
	private static final int KEEP_MS = 3000;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast;

	/**
	 * Shows text for ms milliseconds.
	 */
	public static void showToast(String text, Context context, int ms) {
		final Toast shown = show(text, context);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toast == shown) {
					cancel();
				}
			}
		}, ms);
	}

	/**
	 * Shows a progress message that stays until dismiss() or the next message.
	 */
	public static void showToast(String text, Context context) {
		final Toast shown = show(text, context);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toast == shown) {
					shown.show();
					handler.postDelayed(this, KEEP_MS);
				}
			}
		}, KEEP_MS);
	}

	/**
	 * Shows a failure briefly in place of the message showing; may be called from any thread.
	 */
	public static void showFailure(final String text, final Context context) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cancel();
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Hides the message showing; may be called from any thread.
	 */
	public static void dismiss() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				cancel();
			}
		});
	}

	private static Toast show(String text, Context context) {
		cancel();
		toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
		return toast;
	}

	private static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
