/*
 * Holds one optional listener and tells it about every layout pass. The call is posted to the
 * view's queue, so it runs after the pass has finished rather than during it. The activities
 * register with setLayoutChangedListener and build their screens in the callback.
 */
package com.lantatra.DressUp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen picture of both layouts. Each layout pass is reported to the listener, so the
 * activities can build their screens once the size is known.
 */
public class CustomScrollView extends ImageView
{
	public interface OnLayoutChangedListener
	{
		void onLayout(boolean changed, int left, int top, int right, int bottom);
	}

	/**
	 * Null until an activity sets it; while it is null, layout passes are reported to nobody.
	 */
	private OnLayoutChangedListener layoutChangedListener = null;

	public CustomScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setLayoutChangedListener(OnLayoutChangedListener listener)
	{
		layoutChangedListener = listener;
	}

	/**
	 * The listener is told just after the layout pass rather than inside it: views that it adds
	 * then get a layout pass of their own, which a request made during layout would not give them.
	 */
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		post(new Runnable() {
			public void run()
			{
				// Checked when the posted call runs, not when it is posted. So a listener set
				// between the pass and the run still gets that pass's values.
				if (layoutChangedListener != null)
					layoutChangedListener.onLayout(changed, left, top, right, bottom);
			}
		});
	}
}
