// Stand-in for the Umeng update SDK, which no registry serves: it finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
