/*
 * Shows the app list: once its view exists it opens a progress dialog and asks the shared
 * controller's repository for the list. On success it fills the screen, and on failure it shows a
 * message and closes the activity. The first app flagged as app of the day becomes a selectable
 * header, and the rest go into filteredDtos, a list shared by reference with AppAdapter, so sort()
 * reorders that list in place and tells the adapter to redraw. The toggle switches between random
 * order and list-position order, and a tap on a row or the header opens that app's details.
 */
package com.seltarex.cps.internal.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.R;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.cps.internal.Flurry;
import com.seltarex.cps.internal.ImageSize;
import com.seltarex.cps.internal.request.CpsListResult;
import com.seltarex.cps.internal.widget.GenreView;
import com.seltarex.cps.internal.widget.ListSortToggleView;
import com.seltarex.cps.internal.widget.TotalRatingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Displays a list of CPS apps.
 */
public class ListFragment extends android.support.v4.app.ListFragment {

    private ListSortToggleView listSortToggleView;
    /**
     * Same list object the adapter reads; it and appAdapter stay null until data arrives.
     */
    private ArrayList<AppDto> filteredDtos;
    private AppAdapter appAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flurry.trackCpsListView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cps_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listSortToggleView = ((ListSortToggleView) view.findViewById(R.id.toggleView));

        view.findViewById(R.id.cpsActionBarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Built with the activity as context and dismissed in both callbacks, so it stays up until
        // the request ends either way.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();

        final CpsController controller = CpsController.getInstance();
        final CpsRepository repository = controller.getRepository();
        repository.fetchList(controller.getUserInfo(), new CpsRepository.OnFetchedListener<CpsListResult>() {
            @Override
            public void onFetched(CpsListResult result) {
                progressDialog.dismiss();
                // The fragment's view is passed in because this callback runs after the request
                // completes, possibly after the fragment has left its activity: then nothing is shown.
                if(getActivity() != null) {
                    onDataFetched(view, result);
                }
            }

            @Override
            public void onFailed() {
                progressDialog.dismiss();
                // Without data there is nothing to show, so a failure closes the whole hosting
                // activity after the message; this is skipped if the fragment has already left it.
                Activity activity = getActivity();
                if(activity != null) {
                    Toast.makeText(activity, R.string.cps_failedToLoadCpsData, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        });
    }

    private void onDataFetched(View view, CpsListResult result) {
        bindStrings(result);

        ArrayList<AppDto> dtos = result.getApps();
        AppDto appOfTheDay = findAppOfTheDay(dtos);
        // If no app is flagged, no header is added and every app goes into the list.
        if (appOfTheDay != null) {
            // The header is added before setListAdapter, because on platform versions before API
            // 19 a ListView only accepts header views added before its adapter is set.
            addAppOfTheDayView(appOfTheDay);
        }

        // This drops every flagged app, not only the one found, so a second flagged app appears
        // neither as header nor as row.
        filteredDtos = withoutAppOfTheDay(dtos);

        appAdapter = new AppAdapter(getActivity(), filteredDtos);
        setListAdapter(appAdapter);

        // The initial order sorts by each app's random list position.
        sort(new RandomComparator());

        // The listener is set only after the adapter exists, so a toggle can never call sort()
        // before filteredDtos is filled.
        listSortToggleView.setOnToggleListener(new ListSortToggleView.OnToggleListener() {
            @Override
            public void onToggledToRight() {
                sort(new ListPositionComparator());
            }

            @Override
            public void onToggledToLeft() {
                sort(new RandomComparator());
            }
        });
    }

    private void bindStrings(CpsListResult result) {
        CpsController controller = CpsController.getInstance();
        View view = getView();
        ((TextView)view.findViewById(R.id.cpsActionBarTitle)).setText(controller.getString(CpsController.STRING_FINDER_TITLE));
        // The left label is the tips string and the right one the popular string; toggling right
        // sorts by list position, toggling left by random position.
        listSortToggleView.setLabels(controller.getString(CpsController.STRING_TIPPS), controller.getString(CpsController.STRING_POPULAR));
    }

    /**
     * Copies into a new list and keeps the input order; an empty input gives an empty list.
     */
    private ArrayList<AppDto> withoutAppOfTheDay(ArrayList<AppDto> dtos) {
        ArrayList<AppDto> result = new ArrayList<>(dtos.size());
        for (AppDto app : dtos) {
            if (!app.isAppOfTheDay()) result.add(app);
        }
        return result;
    }

    private void addAppOfTheDayView(AppDto appOfTheDay) {
        // Inflated without a parent; the single-entry background goes on its inner listEntry view,
        // not on the root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cps_fragment_list_entry_appoftheday, null);
        ListViewConfigurator viewConfigurator = new ListViewConfigurator(getActivity());
        view = viewConfigurator.configureView(view, appOfTheDay);
        view.findViewById(R.id.listEntry).setBackgroundResource(R.drawable.cps_bg_list_entry_single);

        // The AppDto is passed as the header's data and made selectable, so getItemAtPosition(0)
        // returns it and a tap opens its details like a normal row.
        getListView().addHeaderView(view, appOfTheDay, true);
    }

    /**
     * Returns the first flagged app in list order, or null if none is flagged or the list is
     * empty.
     */
    private AppDto findAppOfTheDay(ArrayList<AppDto> list) {
        AppDto found = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isAppOfTheDay()) {
                found = list.get(i);
                break;
            }
        }
        return found;
    }

    /**
     * Sorts in place the list the adapter holds by reference, then notifies so visible rows
     * rebind; Collections.sort is stable, so apps with equal keys keep their current relative
     * order.
     */
    private void sort(Comparator<AppDto> comparator) {

        Collections.sort(filteredDtos, comparator);
        appAdapter.notifyDataSetChanged();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition counts the header, so with a header present, position 1 maps to the
        // first adapter row; any item that is not an AppDto is ignored.
        Object app = l.getItemAtPosition(position);
        if(app instanceof AppDto) {
            Flurry.trackCpsClick(((AppDto)app).getName(), Flurry.Location.LIST);
            CpsController.getInstance().startDetailsActivity(getActivity(), (AppDto)app);
        }
    }

    /**
     * Configures list item views
     */
    private static class ListViewConfigurator {

        private Context context;

        public ListViewConfigurator(Context context) {
            this.context = context;
        }


        /**
         * Works on fresh and recycled views alike: the holder is built once per view, then each
         * field is overwritten from the given app, so nothing from a previous row remains.
         */
        public View configureView(View view, AppDto app) {
            ViewHolder holder = initViewHolder(view);

            CpsController.getInstance().getCpsImageLoader().loadImage(context, holder.imageView, app.getIconUrl(ImageSize.createInstance(context)));

            holder.tvName.setText(app.getName());
            holder.genreView.setGenre(app.getGenre());
            holder.totalRatingView.setRating(app.getEvaluation().getTotalRating());
            holder.tvPrice.setText(app.getPrice());

            return view;
        }

        /**
         * Caches the child lookups in the view's tag, so the first call on a view does the
         * findViewById work and later calls on the recycled view only read the tag.
         */
        private ViewHolder initViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                holder.tvName = (TextView) view.findViewById(R.id.tvName);
                holder.genreView = (GenreView) view.findViewById(R.id.genreView);
                holder.totalRatingView = (TotalRatingView) view.findViewById(R.id.totalRatingView);
                holder.tvPrice = (TextView) view.findViewById(R.id.tvPrice);

                view.setTag(holder);
            }
            return holder;
        }

        private static class ViewHolder {
            ImageView imageView;
            TextView tvName;
            GenreView genreView;
            TotalRatingView totalRatingView;
            TextView tvPrice;
        }
    }

    /**
     * Adapter for CPS apps
     */
    private static class AppAdapter extends BaseAdapter {

        private ListViewConfigurator viewConfigurator;
        private ArrayList<AppDto> dtos;
        private Context context;


        public AppAdapter(Context context, ArrayList<AppDto> dtos) {
            this.context = context;
            viewConfigurator = new ListViewConfigurator(context);
            this.dtos = dtos;
        }

        @Override
        public int getCount() {
            return dtos.size();
        }

        @Override
        public AppDto getItem(int position) {
            return dtos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which change on each sort, hence hasStableIds returns false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View reuse, ViewGroup parent) {
            AppDto app = getItem(position);
            // Only a null reuse view is inflated; a recycled row is rebound in place.
            if (reuse == null) {
                reuse = LayoutInflater.from(context).inflate(R.layout.cps_fragment_list_entry, parent, false);
            }

            viewConfigurator.configureView(reuse, app);

            // background
            int bg = R.drawable.cps_bg_list_entry;
            // Background by position, e.g. with 3 rows, row 0 gets first, row 1 plain and row 2
            // last; with exactly 1 row the single background takes precedence over first.
            if (getCount() == 1) {
                bg = R.drawable.cps_bg_list_entry_single;
            } else if (position == 0) {
                bg = R.drawable.cps_bg_list_entry_first;
            } else if (position == getCount() - 1) {
                bg = R.drawable.cps_bg_list_entry_last;
            }
            reuse.setBackgroundResource(bg);

            return reuse;
        }
    }

    private static final class RandomComparator implements Comparator<AppDto> {
        @Override
        public int compare(AppDto lhs, AppDto rhs) {
            // Ascending by random list position: values 3 and 5 give -2, so the app with 3 comes
            // first.
            return lhs.getRandomListPosition() - rhs.getRandomListPosition();
        }
    }

    private static final class ListPositionComparator implements Comparator<AppDto> {
        @Override
        public int compare(AppDto lhs, AppDto rhs) {
            // Same ascending scheme on the list position, used when the toggle goes right.
            return lhs.getListPosition() - rhs.getListPosition();
        }
    }

}
