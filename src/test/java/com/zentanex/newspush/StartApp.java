/*
 * Binds every loaded item into a fresh holder, so rows off screen are printed too, instead of
 * reading the laid-out list. It waits for the refresh message to go, then draws the decor view
 * into an ARGB bitmap and writes it out as a PNG.
 */
package com.zentanex.newspush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (mvn -B test -Dtest=StartApp), not a test: AppTest starts the backend stand-in and
 * hands the store's billing stand-in to the bind; this launches the app, prints the rows of the first
 * page and saves the screen as target/screenshots/main.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = launchWithNews().get();
        RecyclerView.Adapter adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder, parented to a throwaway FrameLayout, is bound for each position, even
            // one the RecyclerView has not laid out.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, i);
            System.out.println(text(holder.itemView, R.id.newsTitle) + " | " + text(holder.itemView, R.id.newsSource) + " | " + text(holder.itemView, R.id.newsAge));
        }
        View screen = activity.getWindow().getDecorView();
        // Waits for the "News refreshed" message to go so the saved screen shows the list without
        // it.
        waitUntil(() -> !shows(screen, "News refreshed"));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir system property.
        File file = new File(System.getProperty("screenshot.dir"), "main.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
