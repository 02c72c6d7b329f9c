/*
 * Builds a dialog from a fixed root layout whose title, message, custom content and button row are
 * filled in only for what the Builder was given. Callers chain Builder setters, then create()
 * passes the builder to a private constructor that applies the style and runs init once. init
 * inflates the root, injects the view fields and hides the optional parts. It then shows each part
 * that has a value and adds buttons in a fixed positive, neutral, negative order. Button clicks
 * forward to the single builder listener with the button's DialogInterface constant.
 */
package de.brirera.truefalsequiz.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.raltatia.photon.ui.widget.TextViews;
import com.raltatia.photon.ui.widget.Views;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.ui.widget.ThemedButton;

import java.util.HashMap;

/**
 * A themed dialog, assembled through its {@link Builder}.
 */
public class ThemedDialog extends Dialog {

	/**
	 * Using the builder requires passing the context first as it has to be given to the parent class constructor.
	 */
	public static final class Builder {

		/**
		 * Passed to the Dialog constructor and also used to inflate content, create buttons and
		 * read dimensions.
		 */
		private Context context;
		private Spannable title;
		private Spannable message;
		private View contentView;
		/**
		 * Zero means no layout; a nonzero id takes precedence over contentView in init.
		 */
		private int contentLayoutId;

		/**
		 * Each value carries the LinearLayout orientation applied to the button row.
		 */
		public static enum ButtonAlignment {
			HORIZONTAL(LinearLayout.HORIZONTAL),
			VERTICAL(LinearLayout.VERTICAL);

			private int orientation;

			private ButtonAlignment(int orientation) {
				this.orientation = orientation;
			}
		}

		/**
		 * Vertical stacks buttons and gives each a 200dp minimum width; horizontal leaves them
		 * without a minimum.
		 */
		private ButtonAlignment alignment = ButtonAlignment.VERTICAL;
		private DialogInterface.OnDismissListener dismissListener;
		private boolean cancelable = true;
		private DialogInterface.OnCancelListener cancelListener;

		/**
		 * Keyed by DialogInterface button constants; the lint check that would suggest a
		 * SparseArray here is suppressed.
		 */
		@SuppressLint("UseSparseArrays")
		private HashMap<Integer, String> buttons = new HashMap<Integer, String>();
		private OnClickListener clickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(Spannable title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = new SpannableString(title);
			return this;
		}

		public Builder setMessage(Spannable message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = new SpannableString(message);
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		/**
		 * Setting a nonzero layout id makes init ignore any view given to the other overload.
		 */
		public Builder setContentView(int layoutId) {
			this.contentLayoutId = layoutId;
			return this;
		}

		public Builder setButtonsAlignment(ButtonAlignment alignment) {
			this.alignment = alignment;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		/**
		 * Calling a button setter again replaces that button's title, since the map holds one
		 * entry per button constant.
		 */
		public Builder setPositiveButton(String title) {
			buttons.put(DialogInterface.BUTTON_POSITIVE, title);
			return this;
		}

		public Builder setNeutralButton(String title) {
			buttons.put(DialogInterface.BUTTON_NEUTRAL, title);
			return this;
		}

		public Builder setNegativeButton(String title) {
			buttons.put(DialogInterface.BUTTON_NEGATIVE, title);
			return this;
		}

		public Builder setOnClickListener(OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog with the ThemedDialog style from the builder's current
		 * values.
		 */
		public @SuppressLint("Override")
		ThemedDialog create() {
			return new ThemedDialog(this, R.style.ThemedDialog);
		}
	}

	@InjectView(R.id.tvTitle)
	protected TextView tvTitle;

	@InjectView(R.id.flContent)
	protected FrameLayout flContent;

	@InjectView(R.id.tvMessage)
	protected TextView tvMessage;

	@InjectView(R.id.llButtonWrapper)
	protected LinearLayout llButtonWrapper;

	/**
	 * Creates a new dialog.
	 */
	private ThemedDialog(Builder builder) {
		super(builder.context);
		init(builder);

	}

	/**
	 * Creates a new dialog.
	 */
	private ThemedDialog(Builder builder, int theme) {
		// init runs only after the Dialog constructor, so getContext() and setContentView are
		// usable there.
		super(builder.context, theme);
		init(builder);
	}

	/** 
	 * Creates a new dialog.
	 */
	private ThemedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private void init(Builder builder) {
		setContentView(R.layout.dialog_themed_root);
		// Injection must follow setContentView, otherwise the required view lookups fail.
		ButterKnife.inject(this);

		// Initial visibility.
		Views.setVisibility(View.GONE, tvTitle, flContent, tvMessage);

		// Set button alignment
		int minWidth = 0;   // 0 means no min.
		// applyDimension converts 200dp to pixels with the display density, e.g. 400 px at density
		// 2.0.
		if (builder.alignment == Builder.ButtonAlignment.VERTICAL) {
			minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());
		}
		llButtonWrapper.setOrientation(builder.alignment.orientation);
		llButtonWrapper.setGravity(Gravity.CENTER);

		// Set layout parts based on builder.
		if (builder.title != null) {
			tvTitle.setText(builder.title);
			TextViews.makeUppercase(tvTitle);
			tvTitle.setVisibility(View.VISIBLE);
		}

		if (builder.message != null) {
			tvMessage.setText(builder.message);
			tvMessage.setVisibility(View.VISIBLE);
		}

		// With both a layout id and a view set, only the layout is inflated into flContent.
		if (builder.contentLayoutId != 0) {
			LayoutInflater.from(builder.context).inflate(builder.contentLayoutId, flContent);
			flContent.setVisibility(View.VISIBLE);
		}
		else if (builder.contentView != null) {
			flContent.addView(builder.contentView);
			flContent.setVisibility(View.VISIBLE);
		}

		// Set dialog buttons.
		if (!builder.buttons.isEmpty()) {
			// The top gap separating buttons from the content is only added when at least one
			// button exists.
			final int buttonTopPadding = builder.context.getResources().getDimensionPixelSize(R.dimen.gapLarge);
			llButtonWrapper.setPadding(0, buttonTopPadding, 0, 0);
		}

		// Buttons are added in this order regardless of the order the setters were called; only
		// the positive one uses the call-to-action style.
		if (builder.buttons.containsKey(DialogInterface.BUTTON_POSITIVE)) {
			ThemedButton button = ThemedButton.create(builder.context, R.attr.bigCtaButtonStyle);
			button.setText(builder.buttons.get(DialogInterface.BUTTON_POSITIVE));
			button.setMinimumWidth(minWidth);
			// The click only notifies the builder's listener, if any; nothing here dismisses the
			// dialog.
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (builder.clickListener != null) {
						builder.clickListener.onClick(ThemedDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			// Equal weight of 1 splits spare space evenly between the buttons along the row's
			// orientation.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			llButtonWrapper.addView(button, params);
		}

		if (builder.buttons.containsKey(DialogInterface.BUTTON_NEUTRAL)) {
			ThemedButton button = ThemedButton.create(builder.context, R.attr.bigButtonStyle);
			button.setText(builder.buttons.get(DialogInterface.BUTTON_NEUTRAL));
			button.setMinimumWidth(minWidth);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (builder.clickListener != null) {
						builder.clickListener.onClick(ThemedDialog.this, DialogInterface.BUTTON_NEUTRAL);
					}
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			llButtonWrapper.addView(button, params);
		}

		if (builder.buttons.containsKey(DialogInterface.BUTTON_NEGATIVE)) {
			ThemedButton button = ThemedButton.create(builder.context, R.attr.bigButtonStyle);
			button.setText(builder.buttons.get(DialogInterface.BUTTON_NEGATIVE));
			button.setMinimumWidth(minWidth);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (builder.clickListener != null) {
						builder.clickListener.onClick(ThemedDialog.this, DialogInterface.BUTTON_NEGATIVE);
					}
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f);
			llButtonWrapper.addView(button, params);
		}

		// Set additional parameters
		setOnDismissListener(builder.dismissListener);
		// Cancelable defaults to true in the builder; the cancel listener may be null when none
		// was set.
		setCancelable(builder.cancelable);
		setOnCancelListener(builder.cancelListener);
	}
}
