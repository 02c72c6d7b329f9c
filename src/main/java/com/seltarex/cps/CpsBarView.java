/*
 * A layout that shows a paging bar of promoted apps, two per page, with a "more" link that opens
 * the full app list. load() asks the repository for the app list. On a non-empty result it makes
 * the bar visible, sets the link text, filters and sorts the bar apps, and installs a pager
 * adapter using the server's auto-swipe interval. An empty result or a failed fetch makes the bar
 * invisible instead. The adapter builds each page from the next two apps of the sorted list, and
 * tapping an entry tracks the click and opens that app's link through the controller singleton.
 */
package com.seltarex.cps;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.cps.internal.Flurry;
import com.seltarex.cps.internal.ImageSize;
import com.seltarex.cps.internal.request.CpsListResult;
import com.seltarex.cps.internal.widget.AutoViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CpsBarView extends LinearLayout {

    private AutoViewPager viewPager;
    private TextView tvMore;
    private ArrayList<AppDto> cpsBarDtos;
    private CpsController controller;

	public CpsBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
    }

	public CpsBarView(Context context) {
		super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cps_view_bar, this);
        viewPager = (AutoViewPager) findViewById(R.id.cps_viewPager);
        tvMore = (TextView) findViewById(R.id.cpsBar_tvMore);
        // The controller is fetched only at runtime because getInstance() throws until
        // CpsController.init() has run, and init() does not run in the layout editor preview.
        if(!isInEditMode()) {
            controller = CpsController.getInstance();
        }
        tvMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    Flurry.trackCpsBarMoreClick();
                    controller.startListActivity(getContext());
				}
			});
    }

    public void load() {
        controller.getRepository().fetchList(controller.getUserInfo(), new CpsRepository.OnFetchedListener<CpsListResult>() {
                @Override
                public void onFetched(CpsListResult result) {
                    // An empty list hides the bar instead of showing a pager with zero pages.
                    if(result.getApps().isEmpty()) {
                        hide();
                    } else {
                        setCpsListResult(result);
                    }
                }
                @Override
                public void onFailed() {
                    hide();
                }
            });
    }

	private void hide() {
		// INVISIBLE rather than GONE keeps the bar's space in the layout, so the surrounding views
		// do not shift when it hides or shows.
		setVisibility(View.INVISIBLE);
	}

	private void show() {
		setVisibility(View.VISIBLE);
	}

    private void setCpsListResult(CpsListResult list) {
        show();
        bindStrings();
        // Filtering happens before the adapter is created, so the adapter's pairing works on the
        // final, sorted list.
        cpsBarDtos = filterAppsForBar(list);
        viewPager.setAdapter(new CpsAppAdapter(getContext(), cpsBarDtos));
        viewPager.setIntervalSeconds(list.getAutoswipeSeconds());
    }

    /**
     * Keeps only apps with a positive bar position, drops apps for premium users as the next
     * comment describes, then sorts by bar position. Example: for a non-premium user, apps at
     * positions 3, 0 and 1 become the list [1, 3], because the app at position 0 is not a bar app.
     */
    private ArrayList<AppDto> filterAppsForBar(CpsListResult list) {
        ArrayList<AppDto> orig = list.getApps();
        ArrayList<AppDto> result = new ArrayList<AppDto>(orig.size());
        boolean isPremium = CpsController.getInstance().getUserInfo().isPremium();
        for(AppDto dto : orig) {
            boolean isBarApp = dto.getBarPosition() > 0;
            // Premium users see only apps for which isRaltatiaApp is true; everyone else sees all bar
            // apps.
            boolean shown = !(isPremium && !dto.isRaltatiaApp());
            if(isBarApp && shown) {
                result.add(dto);
            }
        }
        Collections.sort(result, new Comparator<AppDto>() {
            @Override
            public int compare(AppDto lhs, AppDto rhs) {
                // Sorts in ascending bar position. Collections.sort is stable, so apps with equal
                // positions keep their server order.
                return lhs.getBarPosition() - rhs.getBarPosition();
            }
        });
        return result;
    }

	private void bindStrings() {
        tvMore.setText(CpsController.getInstance().getString(CpsController.STRING_MORE_BAR));
	}

	/**
	 * Each page shows two consecutive apps side by side, and every entry shares one click
	 * listener.
	 */
	private static class CpsAppAdapter extends PagerAdapter {

        private OnClickListener onClickListener;
        private Context context;
        private ArrayList<AppDto> apps;
        private LinearLayout.LayoutParams params;
        private LayoutInflater inflater;

        public CpsAppAdapter(Context context, ArrayList<AppDto> apps) {
            this.context = context;
            this.apps = apps;
            this.inflater = LayoutInflater.from(context);
            params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            onClickListener = new OnClickListener() {
                public void onClick(View v) {
                    AppDto app = (AppDto) v.getTag();
                    Flurry.trackCpsClick(app.getName(), Flurry.Location.BAR);
                    CpsController controller = CpsController.getInstance();
                    // The link is built with the controller's advertiser id, which stays null
                    // until the controller's background lookup succeeds.
                    controller.startCpsIntent(CpsAppAdapter.this.context, app.getAndroidLink(controller.getAdvertiserId()), app.getId());
                }
            };
        }

        @Override
        public int getCount() {
            // The count rounds up so an odd app goes on a last page of its own. Five apps give
            // ceil(2.5) = 3 pages, and zero apps give zero pages.
            return (int) Math.ceil(apps.size() / 2.0f);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ArrayList<AppDto> appsPerPage = new ArrayList<AppDto>();
            // Page p shows the apps at indices 2p and 2p+1, and the second one only if it exists.
            // With five apps, page 2 holds only index 4.
            appsPerPage.add(apps.get(position * 2));
            if ((position * 2) + 1 < this.apps.size()) {
                appsPerPage.add(apps.get(position * 2 + 1));
            }
            View wrapper = createPage(appsPerPage);
            container.addView(wrapper);
            return wrapper;
        }

        private View createPage(ArrayList<AppDto> apps) {
            LinearLayout llWrapper = new LinearLayout(context);
            llWrapper.setOrientation(LinearLayout.HORIZONTAL);
			// A weight sum of 2, with each child given weight 1 through params, splits every page
			// into two equal halves.
			llWrapper.setWeightSum(2);

            for (AppDto app : apps) {
                View entry = inflater.inflate(R.layout.cps_view_bar_entry, null);
                ImageView imageView = (ImageView) entry.findViewById(R.id.cpsBar_ivImage);
                String imageUrl = app.getIconUrl(ImageSize.createInstance(context));
                CpsController.getInstance().getCpsImageLoader().loadImage(context, imageView, imageUrl);
                TextView tvName = (TextView) entry.findViewById(R.id.cpsBar_tvName);
                tvName.setText(app.getName());
                // The tag carries the app, so the shared click listener can tell which entry was
                // tapped.
                entry.setTag(app);
                entry.setOnClickListener(onClickListener);
                // Visibility is set in both branches, so each entry gets its registered marker
                // state explicitly.
                if (app.isRegistered()) {
                    entry.findViewById(R.id.cpsBar_viewRegistered).setVisibility(View.VISIBLE);
                } else {
                    entry.findViewById(R.id.cpsBar_viewRegistered).setVisibility(View.GONE);
                }
                llWrapper.addView(entry, params);
            }
            // A page with a single app gets an empty filler of equal weight, so the entry takes
            // the left half instead of stretching across the whole page.
            if (apps.size() < 2) {
                llWrapper.addView(new View(context), params);
            }
			return llWrapper;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are rebuilt from the list.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager discard and recreate every page on a data change
            // instead of reusing any of them.
            return PagerAdapter.POSITION_NONE;
        }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same wrapper view that instantiateItem returned; isViewFromObject relies
			// on that identity.
			container.removeView((View) object);
		}
	}

}
