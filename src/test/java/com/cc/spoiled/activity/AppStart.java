package com.cc.spoiled.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.cc.contants.MyGridView;
import com.fetlife.fetish.hookupapps.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (mvn -B test -Dtest=AppStart): the stand-in server with its sample data, the
 * launcher activity, and a picture of the screen once the bottles show, in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInServer server = AppHost.startServer();
        HomeSupriseActivity activity = AppHost.launch().get();
        MyGridView grid = activity.findViewById(R.id.my_grid_view_img);
        AppHost.waitFor(() -> grid.getChildCount() == 5 && grid.getChildAt(4).<ImageView>findViewById(R.id.open_bottle_head_iv).getDrawable() != null);
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
