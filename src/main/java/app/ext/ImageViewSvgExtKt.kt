package app.ext

import android.graphics.drawable.PictureDrawable
import android.widget.ImageView
import app.svg.glide.SvgLoadListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Shows the SVG picture at [url] in [view] (drawn in software, as SvgLoadListener sets); [loaded] runs once it is shown. */
fun loadSvg(view: ImageView, url: String, loaded: () -> Unit) {
    Glide.with(view)
        .`as`(PictureDrawable::class.java)
        .listener(SvgLoadListener())
        .addListener(onShown(loaded))
        .load(url)
        .into(view)
}

/** Shows the bitmap picture at [url] in [view]; [loaded] runs once it is shown. */
fun loadBitmap(view: ImageView, url: String, loaded: () -> Unit) {
    Glide.with(view)
        .asBitmap()
        .listener(onShown(loaded))
        .load(url)
        .into(view)
}

private fun <T : Any> onShown(loaded: () -> Unit) = object : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean) = false

    override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        loaded()
        return false
    }
}
