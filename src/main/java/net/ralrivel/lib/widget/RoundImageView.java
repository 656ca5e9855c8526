package net.ralrivel.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image used by the community lists; draws like {@link RoundedImageView}.
 */
public class RoundImageView extends RoundedImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
