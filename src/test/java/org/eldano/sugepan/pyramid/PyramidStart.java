/*
 * The start of the app: builds the real Pyramid activity under Robolectric, prints what its screen
 * holds and writes a picture of the whole window to target/pyramid.png. Run it with
 * mvn -q test -Dtest=PyramidStart (its name keeps it out of the plain test run).
 */
package org.eldano.sugepan.pyramid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PyramidStart {
	@Test
	public void start() throws Exception {
		Pyramid activity = Robolectric.buildActivity(Pyramid.class).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("Pyramid: " + layout.getChildCount() + " views, top to bottom");
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			String text = child instanceof TextView ? " \"" + ((TextView) child).getText() + "\"" : "";
			System.out.println("  " + i + ": " + child.getClass().getSimpleName() + text + " "
					+ child.getWidth() + "x" + child.getHeight() + " at y=" + child.getTop());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/pyramid.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window picture: target/pyramid.png");
	}
}
