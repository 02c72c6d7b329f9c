package de.brirera.truefalsequiz.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import de.brirera.truefalsequiz.R;
import de.brirera.truefalsequiz.api.UserImageLoader;
import de.brirera.truefalsequiz.model.KnownOpponents;
import de.brirera.truefalsequiz.model.User;
import de.brirera.truefalsequiz.ui.ThemedAdapter;
import de.brirera.truefalsequiz.ui.drawable.ArrowDrawable;
import de.brirera.truefalsequiz.ui.drawable.MessageBadgeDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract adapter superclass for all the three list adapters on the main screen. Is responsible
 * for loading and setting a user image and creating the correct text values for a list entry,
 * fetching the data from a list of <T> objects. Some parts of the list need customized
 * renderings, this is taken care of in the subclasses.
 */
public abstract class MainListAdapter<T> extends ThemedAdapter {
	private final LayoutInflater inflater;
	private final UserImageLoader imageLoader;
	private final KnownOpponents knownOpponents;
	/**
	 * The list is owned by the adapter; setData copies into it, so later changes to the caller's
	 * list are not seen.
	 */
	private final List<T> data;

	private final Context context;
	private final int drawableSize;
	private final int firstLineColor;

	public MainListAdapter(Context context, UserImageLoader imageLoader, KnownOpponents knownOpponents) {
		super(context);

		this.context = context;
		this.knownOpponents = knownOpponents;
		this.inflater = LayoutInflater.from(context);
		this.drawableSize = context.getResources().getDimensionPixelSize(R.dimen.defaultListUserImageSize);
		this.firstLineColor = context.getResources().getColor(R.color.greyDark);
		this.data = new ArrayList<>();
		this.imageLoader = imageLoader;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Replaces the whole content; duplicates are kept as given.
	 */
	public void setData(List<? extends T> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	protected TextView onGetView(int position, View convertView, ViewGroup viewGroup) {
		final TextView view;
		// Recycled rows keep their old image until the new one is loaded; the arrow drawable is
		// replaced at once.
		if (convertView != null) {
			view = (TextView) convertView;
		} else {
			view = (TextView) inflater.inflate(R.layout.view_list_entry, viewGroup, false);
		}
		final T item = getItem(position);
		final User user = getUser(item);

		final Drawable arrowDrawable = createArrowDrawable(item);
		view.setCompoundDrawables(null, null, arrowDrawable, null);

		// The image may arrive after the row was recycled for another item; the row's tag names the
		// user it shows now, and an image for an earlier user is dropped.
		view.setTag(user);
		imageLoader.loadUserDrawable(context, user, new UserImageLoader.DrawableListener() {

			@Override
			public void onResponse(Drawable drawable) {
				if (view.getTag() != user) {
					return;
				}
				Drawable badgedDrawable = addBadge(drawable, user, knownOpponents);

				// Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds
				// variant, draws nothing without them.
				badgedDrawable.setBounds(0, 0, drawableSize, drawableSize);
				view.setCompoundDrawables(badgedDrawable, null, arrowDrawable, null);
			}
		});

		final String firstLine = getFirstLine(item);
		final SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(firstLine);
		// Only the first line gets the dark colour; the second line keeps its own spans.
		builder.setSpan(new ForegroundColorSpan(firstLineColor), 0, firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		appendSecondLine(item, builder);

		view.setText(builder);

		// The line count is only known after layout, so the check runs once just before the first
		// draw.
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removed first so the setText below does not run this check again.
				view.getViewTreeObserver().removeOnPreDrawListener(this);

				// With more than two lines, the second line is replaced by an ellipsis and a line
				// break. The draw is cancelled so the shorter text is laid out before anything is
				// shown.
				if (view.getLineCount() > 2) {
					Layout layout = view.getLayout();

					builder.replace(layout.getLineStart(1), layout.getLineEnd(1), "…\n");
					view.setText(builder);
					return false;
				}

				return true;
			}
		});

		return view;
	}

	private Drawable addBadge(Drawable drawable, User user, KnownOpponents knownOpponents) {
		int unreadMessageCount = knownOpponents.getUnreadMessageCount(user);
		return MessageBadgeDrawable.addMessageBadge(getContext(), drawable, unreadMessageCount);
	}

	/**
	 * Set the first line of the list, defaults to the user name.
	 */
	protected String getFirstLine(T item) {
		return getUser(item).getUsername();
	}

	/**
	 * Override if a second line should be rendered.
	 */
	protected void appendSecondLine(T item, SpannableStringBuilder builder) {
	}

	/**
	 * Default creates a simple arrow with the text color as fill color, subclasses may override this
	 * to fill the arrow differently or to use special information text.
	 */
	protected ArrowDrawable createArrowDrawable(T item) {
		return new ArrowDrawable(context, context.getResources().getColor(R.color.greyDark));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the data changes.
		return position;
	}

	protected abstract User getUser(T item);
}
