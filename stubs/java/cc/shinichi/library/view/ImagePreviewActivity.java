// Stand-in for BigImageViewer's preview screen: shows the image at the index with Glide.
package cc.shinichi.library.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImagePreviewActivity extends Activity {
    public static final String IMAGES = "images";
    public static final String INDEX = "index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        String url = getIntent().getStringArrayListExtra(IMAGES).get(getIntent().getIntExtra(INDEX, 0));
        Glide.with(this).load(url).into(imageView);
    }
}
