package app.ui.banners

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.core.live.loadImage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Shows a banner picture from [url] at its own aspect ratio and runs [loaded] once it is shown.
 * [ext] is the file's extension from the server; the app's Glide module tells SVG from bitmaps
 * itself, so it is not needed to decode the file.
 */
fun ImageView.loadImage(ext: String?, url: String?, loaded: () -> Unit = {}) {
    loadImage(
        model = url,
        centerCrop = false,
        listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                loaded()
                return false
            }
        }
    )
}
