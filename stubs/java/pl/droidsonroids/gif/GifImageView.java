// Stand-in for android-gif-drawable's GifImageView (its native decoder has no build for this JVM):
// an ImageView that shows the first frame of the image a URI names.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        Bitmap firstFrame = null;
        if (uri != null) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                firstFrame = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.w("GifImageView", "Unable to open " + uri, e);
            }
        }
        if (firstFrame != null) {
            setImageBitmap(firstFrame);
        } else {
            setImageDrawable(null);
        }
    }
}
