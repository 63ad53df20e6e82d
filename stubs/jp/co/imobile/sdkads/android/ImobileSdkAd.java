/*
 * Stand-in for the i-mobile SDK's ImobileSdkAd (not served by any registry here). Nothing goes
 * over a network: a spot that was registered and started shows plain placeholder views in the
 * given layout (one per icon in the icon form, one strip otherwise); an unknown spot shows nothing.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class ImobileSdkAd {
	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> started = new HashSet<String>();

	public static void registerSpotInline(Context context, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static void start(String spotId) {
		if (registered.contains(spotId)) {
			started.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId, ViewGroup layout) {
		if (started.contains(spotId)) {
			layout.addView(placeholder(activity, "i-mobile " + spotId, Color.WHITE), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public static void showAd(Activity activity, String spotId, ViewGroup layout, ImobileIconParams params) {
		if (started.contains(spotId)) {
			for (int i = 1; i <= params.iconNumber; i++) {
				TextView icon = placeholder(activity, "icon " + i, Color.parseColor(params.titleFontColor));
				if (params.titleShadow) {
					icon.setShadowLayer(1, 1, 1, Color.BLACK);
				}
				layout.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
		}
	}

	private static TextView placeholder(Context context, String text, int textColor) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.rgb(40, 60, 110));
		view.setTextColor(textColor);
		view.setText(text);
		return view;
	}
}
