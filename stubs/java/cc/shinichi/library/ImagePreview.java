// Stand-in for BigImageViewer's ImagePreview, which no registry here serves: start() opens
// ImagePreviewActivity on the list at the index.
package cc.shinichi.library;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {
    private static final ImagePreview instance = new ImagePreview();
    private Context context;
    private int index;
    private List<String> imageList;

    public interface OnClickTopListening {
        void onMoreClick(ImagePreviewActivity previewActivity);
    }

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * In this stub the argument is ignored; in the library it decides whether the preview screen
     * shows a download button.
     */
    public ImagePreview setShowDownButton(boolean showDownButton) {
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public ImagePreview setTopOnClick(OnClickTopListening listening) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.IMAGES, new ArrayList<>(imageList));
        intent.putExtra(ImagePreviewActivity.INDEX, index);
        context.startActivity(intent);
    }
}
