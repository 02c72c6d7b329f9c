/*
 * Fills the details layout for one app, handed in as an argument, once its view exists. Texts come
 * from the app and from the controller's strings. The icon and the pager's images are loaded
 * through the controller's image loader at the size for the screen density. Parts the app lacks
 * are hidden: the old price, the store button, the image pager and the evaluation section. The
 * back label goes through the activity's back handling. The store button tracks a DETAILS click
 * before it opens the store page.
 */
package com.seltarex.cps.internal.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.R;
import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.Flurry;
import com.seltarex.cps.internal.ImageSize;
import com.seltarex.cps.internal.widget.GenreView;
import com.seltarex.cps.internal.widget.TotalRatingView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows one app in detail: icon, name, genre, price, a button to its store page, its images, its
 * description and its evaluation.
 */
public class DetailsFragment extends AppFragment {

    public static DetailsFragment createInstance(AppDto app) {
        return withApp(new DetailsFragment(), app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cps_fragment_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final CpsController controller = CpsController.getInstance();
        final Context context = getActivity();
        // One size serves both the icon and the gallery images and is chosen from the screen
        // density; for example, a 480 dpi screen gets "xxhdpi".
        final ImageSize imageSize = ImageSize.createInstance(context);

        final TextView tvBack = (TextView) view.findViewById(R.id.cpsActionBarBack);
        tvBack.setText(controller.getString(CpsController.STRING_BACK));
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the activity's back handling, so it acts like the back key instead
                // of simply finishing.
                getActivity().onBackPressed();
            }
        });
        ((TextView) view.findViewById(R.id.cpsActionBarTitle)).setText(app.getName());

        controller.getCpsImageLoader().loadImage(context, (ImageView) view.findViewById(R.id.imageView), app.getIconUrl(imageSize));
        ((TextView) view.findViewById(R.id.tvName)).setText(app.getName());
        ((GenreView) view.findViewById(R.id.genreView)).setGenre(app.getGenre());
        ((TextView) view.findViewById(R.id.tvPrice)).setText(app.getPrice());
        final TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        if (app.getOldPrice() != null) {
            tvOldPrice.setText(app.getOldPrice());
            // Adds strike-through to the flags already set instead of replacing them.
            tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Without an old price the field is removed from the layout and takes no space.
            tvOldPrice.setVisibility(View.GONE);
        }

        final Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        if (app.hasAndroidLink()) {
            // Falls back to the controller's more-info text when the app brings no button text of
            // its own.
            btnSubmit.setText(app.getSubmitButtonText() != null ? app.getSubmitButtonText() : controller.getString(CpsController.STRING_MORE_INFO));
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStore(Flurry.Location.DETAILS);
                }
            });
        } else {
            // Without a store link there is nothing to open, so the button is removed.
            btnSubmit.setVisibility(View.GONE);
        }

        final ViewPager vpImages = (ViewPager) view.findViewById(R.id.vpImages);
        final ArrayList<String> imageUrls = app.getImageUrls(imageSize);
        // With no images the pager is hidden and never gets an adapter.
        if (imageUrls.isEmpty()) {
            vpImages.setVisibility(View.GONE);
        } else {
            vpImages.setAdapter(new ImageAdapter(context, imageUrls));
        }

        ((TextView) view.findViewById(R.id.tvDescription)).setText(app.getDescription());

        bindEvaluation(view, app.getEvaluation());
    }

    /**
     * An app that comes as app of the day may have no evaluation; the section is hidden then.
     */
    private void bindEvaluation(View view, AppDto.Evaluation evaluation) {
        if (evaluation == null) {
            view.findViewById(R.id.llEvaluation).setVisibility(View.GONE);
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final LinearLayout llRatings = (LinearLayout) view.findViewById(R.id.llRatings);
        if (evaluation.getRatings() != null) {
            // Adds one row per named rating, in the map's iteration order; a null map adds no
            // rows, but the sum row below is still added.
            for (Map.Entry<String, Float> rating : evaluation.getRatings().entrySet()) {
                // The row is inflated with llRatings as parent so it gets the right layout params,
                // but it is not attached; addView attaches it.
                final View row = inflater.inflate(R.layout.cps_view_rating_row, llRatings, false);
                ((TextView) row.findViewById(R.id.tvRatingName)).setText(rating.getKey());
                ((TotalRatingView) row.findViewById(R.id.totalRatingView)).setRating(rating.getValue());
                llRatings.addView(row);
            }
        }
        // The total row always comes last and carries the controller's rating-sum label.
        final View sumRow = inflater.inflate(R.layout.cps_view_rating_row, llRatings, false);
        ((TextView) sumRow.findViewById(R.id.tvRatingName)).setText(CpsController.getInstance().getString(CpsController.STRING_RATING_SUM));
        ((TotalRatingView) sumRow.findViewById(R.id.totalRatingView)).setRating(evaluation.getTotalRating());
        llRatings.addView(sumRow);

        ((TextView) view.findViewById(R.id.tvConclusion)).setText(evaluation.getConclusion());
        // Shown only for must-have apps; otherwise GONE frees its space.
        view.findViewById(R.id.tvMustHave).setVisibility(evaluation.isMustHave() ? View.VISIBLE : View.GONE);
    }

    /**
     * Each page is a plain ImageView made on demand, and that view is also the page's key object,
     * which isViewFromObject compares by identity.
     */
    private static class ImageAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<String> imageUrls;

        public ImageAdapter(Context context, ArrayList<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Hands loading to the controller's image loader before the view is added to the
            // pager.
            CpsController.getInstance().getCpsImageLoader().loadImage(context, imageView, imageUrls.get(position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view the page was made with; nothing keeps it for reuse, so a page that
            // comes back is built and loaded again.
            container.removeView((View) object);
        }
    }
}
