/*
 * Stand-in for the ActionBar widget of com.markupartist.android (android-actionbar), which no
 * registry serves. Written for this project from its callers, with only the members they use: a
 * bar showing the home button, the title and one button per action; a click performs the action.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its row in code, unlike the library, which inflates an XML layout: up marker, home
 * button, a title taking spare width, then one button per added action.
 */
public class ActionBar extends LinearLayout {

	private final TextView upIndicator;
	private final ImageButton homeButton;
	private final TextView titleView;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
		upIndicator = new TextView(context);
		upIndicator.setText("<");
		upIndicator.setTextColor(Color.WHITE);
		upIndicator.setVisibility(GONE);
		addView(upIndicator);
		homeButton = new ImageButton(context);
		homeButton.setVisibility(GONE);
		addView(homeButton);
		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setPadding(12, 0, 12, 0);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setHomeAction(Action action) {
		bind(homeButton, action);
		homeButton.setVisibility(VISIBLE);
	}

	public void setDisplayHomeAsUpEnabled(boolean show) {
		upIndicator.setVisibility(show ? VISIBLE : GONE);
	}

	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	public void addAction(Action action) {
		ImageButton button = new ImageButton(getContext());
		bind(button, action);
		addView(button);
	}

	private static void bind(ImageButton button, final Action action) {
		button.setImageResource(action.getDrawable());
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				action.performAction(view);
			}
		});
	}

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	public static abstract class AbstractAction implements Action {
		private final int drawable;

		public AbstractAction(int drawable) {
			this.drawable = drawable;
		}

		public int getDrawable() {
			return drawable;
		}
	}

	public static class IntentAction extends AbstractAction {
		private final Context context;
		private final Intent intent;

		public IntentAction(Context context, Intent intent, int drawable) {
			super(drawable);
			this.context = context;
			this.intent = intent;
		}

		public void performAction(View view) {
			// A missing activity throws here, while the library's IntentAction catches that and
			// shows a toast.
			context.startActivity(intent);
		}
	}
}
