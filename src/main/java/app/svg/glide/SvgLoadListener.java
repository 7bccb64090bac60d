/*
 * Sets the layer type of the target ImageView at the end of an SVG load: a software layer once a
 * PictureDrawable is ready, and no layer when the load fails.
 */
package app.svg.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgLoadListener implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((ImageViewTarget<?>) target).getView()).setLayerType(View.LAYER_TYPE_NONE, null);
        // Returning false leaves Glide to handle the failure as usual, such as showing an error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ((ImageView) ((ImageViewTarget<?>) target).getView()).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Returning false lets Glide still set the drawable on the target itself.
        return false;
    }
}
