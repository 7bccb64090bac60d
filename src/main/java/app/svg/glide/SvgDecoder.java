/*
 * Lets Glide decode an input stream into an AndroidSVG document and wrap it as a resource. Parse
 * errors are rethrown as IOException, so Glide treats them as a failed decode.
 */
package app.svg.glide;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG s = SVG.getFromInputStream(source);
            return new SimpleResource<>(s);
        } catch (SVGParseException e) {
            throw new IOException("Cannot load SVG from stream", e);
        }
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        // Accepts every stream; whether decoding succeeds is decided only when the stream is
        // parsed.
        return true;
    }
}
