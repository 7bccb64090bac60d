/*
 * Configures Glide when the app starts. It builds an OkHttp client with a 10-second connect
 * timeout and a 60-second read timeout, and installs it as the loader for GlideUrl requests. It
 * also registers an SVG pipeline, where streams decode to SVG and then transcode to
 * PictureDrawable, so remote SVG images load through the same client.
 */
package ru.valledex.lkkcomu.presentation.common

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Registry
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import app.svg.glide.SvgDecoder
import app.svg.glide.SvgDrawableTranscoder
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

class GlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_. toLong(), TimeUnit.SECONDS)
            .build()
        val factory: OkHttpUrlLoader.Factory = OkHttpUrlLoader.Factory(client)
        // replace drops the default GlideUrl-to-stream loaders, so every URL fetch goes through
        // the client built above.
        glide.getRegistry().replace(GlideUrl::class.java, InputStream::class.java, factory)
        // append gives SvgDecoder the lowest priority, so the existing stream decoders are tried
        // first.
        registry
            .register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }

    companion object {
        /**
         * Read timeout in seconds.
         */
        private const val TIMEOUT_ = 60


    }
}
