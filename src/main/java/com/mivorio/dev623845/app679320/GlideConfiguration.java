package com.mivorio.dev623845.app679320;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{
	@Override
	public final void a(GlideBuilder builder)
	{
                // Prefers full ARGB_8888 decoding, trading memory for colour quality.
                builder.g = DecodeFormat.PREFER_ARGB_8888 ;
	}
}
