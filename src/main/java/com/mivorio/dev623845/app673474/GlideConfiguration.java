package com.mivorio.dev623845.app673474;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(final GlideBuilder builder) {
        // Prefer ARGB_8888 decoding: full colour and alpha, at 4 bytes per pixel.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
