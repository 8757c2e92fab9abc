/*
 * Starts the app from its launcher intent under Robolectric and reports what the first screen
 * shows. It prints the activity, title and window size, and, when the screen has a recycler, it
 * waits for thumbnails and prints each one's size and centre colour. It then renders the window
 * into a bitmap and writes it as a PNG. NATIVE graphics mode makes Bitmap, Canvas and image
 * decoding produce real pixels, which the colour readout and the picture depend on.
 */
package com.mivorio.dev623845.app673474;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android's launcher would and prints what its first screen shows; a picture of it
 * goes to target/first-screen.png. Run with: mvn -B -q test -Dtest=LaunchApp (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// The launch intent comes from the package manager, so the manifest's launcher activity is
		// what starts, whatever class that is.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded by its name from the intent's component, so the runner needs no
		// compile-time knowledge of the first screen.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, post-create, resume and
		// becomes-visible, so the window has a size.
		Activity activity = Robolectric.buildActivity(start, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + start.getSimpleName() + ", title \"" + activity.getTitle() + "\", screen "
				+ root.getWidth() + "x" + root.getHeight() + " px");
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		if (recycler != null) {
			// Waits for the last child's thumbnail, since loads finish on other threads and post
			// their results back.
			Screens.idleUntil(() -> ((ImageView) recycler.getChildAt(recycler.getChildCount() - 1).findViewById(R.id.thumbnail)).getDrawable() != null);
			System.out.println(recycler.getClass().getSimpleName() + ": " + recycler.getAdapter().getItemCount() + " photos in "
					+ ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount() + " columns");
			for (int i = 0; i < recycler.getChildCount(); i++) {
				ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
				String shows = "nothing yet";
				// Any drawable that is not a BitmapDrawable keeps the "nothing yet" label.
				if (thumbnail.getDrawable() instanceof BitmapDrawable) {
					Bitmap photo = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
					shows = String.format("a %dx%d photo, centre #%06X", photo.getWidth(), photo.getHeight(),
							photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) & 0xFFFFFF);
				}
				System.out.println("  thumbnail " + i + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight() + " px, shows " + shows);
			}
		}
		// The bitmap matches the decor view's laid-out size, so the picture is the whole window.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File picture = new File("target/first-screen.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + picture.getAbsolutePath());
	}
}
