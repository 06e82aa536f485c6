/*
 * Builds a bar with a back button on the left, a close button on the right and a centred title,
 * all 48 dp high. makeButton tries to load each button's normal and pressed images and otherwise
 * falls back to a white text label on a transparent background. Callers set the title, the close
 * click listener and each button's visibility. The back button gets no click listener from this
 * class.
 */
package com.s1.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.util.DensityUtil;
import com.s1.lib.util.DrawableUtils;

/**
 * Dialog title bar: back button on the left, title in the middle, close button on the right. The
 * button images are dgc_image_back_*.png and dgc_image_close_*.png of the given ResourceManager;
 * without them the buttons show text.
 */
public class TitleBar extends RelativeLayout {

	private final TextView titleView;
	private final Button backButton;
	private final Button closeButton;

	public TitleBar(Context context, ResourceManager resourceManager) {
		super(context);
		DensityUtil dimens = new DensityUtil(context);
		int height = dimens.dip2px(48);

		backButton = makeButton(context, resourceManager, "dgc_image_back", "<");
		LayoutParams backParams = new LayoutParams(height, height);
		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		addView(backButton, backParams);

		closeButton = makeButton(context, resourceManager, "dgc_image_close", "X");
		LayoutParams closeParams = new LayoutParams(height, height);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.addRule(CENTER_VERTICAL);
		addView(closeButton, closeParams);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleView, titleParams);

		// Keeps the bar at least 48 dp tall even when its children would measure smaller.
		setMinimumHeight(height);
	}

	private static Button makeButton(Context context, ResourceManager rm, String image,
			String text) {
		Button button = new Button(context);
		// A null ResourceManager skips both lookups and leads straight to the text fallback.
		Drawable normal = rm == null ? null : rm.getDrawable(image + "_normal.png");
		Drawable pressed = rm == null ? null : rm.getDrawable(image + "_press.png");
		// Only the normal image decides the mode; a pressed image without a normal one is ignored.
		if (normal != null) {
			// Without a pressed image the normal one serves both states, so pressing gives no
			// visible change.
			button.setBackgroundDrawable(DrawableUtils.createSelector(normal,
					pressed != null ? pressed : normal));
		} else {
			button.setText(text);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setTextColor(Color.WHITE);
		}
		return button;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setOnCloseClickListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}

	public void setBackButtonVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	public void setLeftButtonVisibility(int visibility) {
		backButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}

}
