/*
 * Stand-in for the i-mobile SDK's ImobileIconParams (not served by any registry here): how many
 * icon placeholders ImobileSdkAd.showAd lays out, and how their titles look.
 */
package jp.co.imobile.sdkads.android;

public class ImobileIconParams {
	int iconNumber = 1;
	boolean titleShadow = true;
	String titleFontColor = "#FFFFFF";

	public void setIconNumber(int iconNumber) {
		this.iconNumber = iconNumber;
	}

	public void setIconTitleShadowEnable(boolean enable) {
		titleShadow = enable;
	}

	public void setIconTitleFontColor(String color) {
		titleFontColor = color;
	}
}
