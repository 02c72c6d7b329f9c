/*
 * Arranges a full-screen campaign as a frame image with a fixed 2:3 width-to-height ratio, centred
 * in the view. The campaign image, call-to-action button, close button, close touch area and
 * countdown label are all placed relative to that frame, using proportions of a 320x480 reference
 * design. init creates the children in code, and the getters hand them to the owner, which fills
 * them and attaches listeners. The bounds helpers reuse member Rects, so each call overwrites the
 * Rect returned by the previous call.
 */
package com.seltarex.cps.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarex.cps.R;

public class FullscreenLayout extends ViewGroup {
    /**
     * Width divided by height, about 0.667.
     */
    private static final float FRAME_RATIO = (float) 240 / 360;

    private static final float SCREEN_WIDTH = 320;
    private static final float SCREEN_HEIGHT = 480;
    private static final float CAMPAIGN_MARGIN_LEFT = 40;
    private static final float CAMPAIGN_MARGIN_TOP = 38;

    /**
     * As fractions of the frame: left and right inset 40/320 = 0.125, top inset 38/480 ≈ 0.0792
     * and bottom inset 92/480 ≈ 0.1917.
     */
    private static final float CAMPAIGN_MARGIN_LEFT_PCT = CAMPAIGN_MARGIN_LEFT / SCREEN_WIDTH;
    private static final float CAMPAIGN_MARGIN_TOP_PCT = CAMPAIGN_MARGIN_TOP / SCREEN_HEIGHT;
    private static final float CAMPAIGN_MARGIN_BOTTOM_PCT = 92 / SCREEN_HEIGHT;

    private static final float CAMPAIGN_HEIGHT = 350;

    private static final float BUTTON_MARGIN_LEFT_PCT = CAMPAIGN_MARGIN_LEFT / SCREEN_WIDTH;
    /**
     * The button starts 9.5/480 ≈ 0.0198 of the frame height below the campaign image and is
     * 55/480 ≈ 0.1146 of it tall.
     */
    private static final float BUTTON_MARGIN_TOP_PCT = 9.5F / SCREEN_HEIGHT;

    private static final float BUTTON_HEIGHT_PCT = 55 / SCREEN_HEIGHT;

    private static final int CLOSE_BUTTON_SIZE_DP = 35;
    private static final int COUNTDOWN_FONT_SIZE_DP = 14;

    /**
     * Reused on every measure and layout pass to avoid allocations, which is why the getters
     * return shared instances.
     */
    private final Rect frameRect = new Rect();
    private final Rect campaignRect = new Rect();
    private final Rect btnCtaRect = new Rect();

    private ImageView ivFrame;
    private ImageView ivCampaign;
    private Button btnCta;
    private ImageButton ibtnClose;
    private View viewClose;
    private TextView tvCountdown;

    public FullscreenLayout(Context context) {
        super(context);
        init();
    }

    public FullscreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullscreenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Alpha 204 of 255 gives an 80% opaque black backdrop around the frame.
        setBackgroundColor(Color.argb(204, 0, 0, 0));
        ivFrame = new ImageView(getContext());
        ivFrame.setImageResource(R.drawable.cps_fullscreen_frame);
        ivCampaign = new ImageView(getContext());
        ivCampaign.setScaleType(ImageView.ScaleType.FIT_XY);
        btnCta = (Button) LayoutInflater.from(getContext()).inflate(R.layout.cps_btn_cta, null);
        ibtnClose = new ImageButton(getContext());
        ibtnClose.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ibtnClose.setBackgroundResource(0);
        ibtnClose.setImageResource(R.drawable.cps_btn_close);
        ibtnClose.setPadding(0, 0, 0, 0);
        // Hidden at first; the owner decides when to show it.
        ibtnClose.setVisibility(GONE);
        viewClose = new View(getContext());
        tvCountdown = new TextView(getContext());
        tvCountdown.setGravity(Gravity.CENTER);
        tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_DIP, COUNTDOWN_FONT_SIZE_DP);
        tvCountdown.setTextColor(Color.WHITE);

        // The add order is the drawing order: the frame draws over the campaign image, and
        // viewClose, added last, is on top and receives touches first within its area.
        addView(ivCampaign);
        addView(ivFrame);
        addView(tvCountdown);
        addView(ibtnClose);
        addView(btnCta);
        addView(viewClose);
    }

    public Button getBtnCta() {
        return btnCta;
    }

    public ImageButton getIbtnClose() {
        return ibtnClose;
    }

    public View getViewClose() {
        return viewClose;
    }

    public TextView getTvCountdown() {
        return tvCountdown;
    }

    public ImageView getIvCampaign() {
        return ivCampaign;
    }

    public ImageView getIvFrame() {
        return ivFrame;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size from the specs. Only the button is measured, to the
        // exact size of its target rect, so its inflated layout parameters have no effect on its
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        final Rect frameRect = getFrameBounds(w, h);
        final Rect btnCtaRect = getBtnCtaRect(frameRect);
        btnCta.measure(MeasureSpec.makeMeasureSpec(btnCtaRect.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(btnCtaRect.height(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        final Rect frameRect = getFrameBounds(w, h);
        ivFrame.layout(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
        final Rect campaignRect = getCampaignImageBounds(frameRect);
        ivCampaign.layout(campaignRect.left, campaignRect.top, campaignRect.right, campaignRect.bottom);
        final Rect btnCtaRect = getBtnCtaRect(frameRect);
        btnCta.layout(btnCtaRect.left, btnCtaRect.top, btnCtaRect.right, btnCtaRect.bottom);
        layoutBtnClose(campaignRect);
        layoutViewClose(campaignRect);
        layoutTvCountdown(campaignRect);
    }

    /**
     * For example, w=1080 and h=1920: 1920*0.667=1280 is more than 1080, so the frame becomes
     * 1080x1620 and moves down (1920-1620)/2=150. For w=1200 and h=1600 the frame becomes
     * 1066x1600 and moves right 67.
     */
    public Rect getFrameBounds(int w, int h) {
        // we need to calculate frame rect, the frame has aspect ratio fixed to 240 x 360
        if (h * FRAME_RATIO > w) {
            frameRect.set(0, 0, w, (int) (w / FRAME_RATIO));
            frameRect.offset(0, (h - frameRect.height()) / 2);
        } else {
            frameRect.set(0, 0, (int) (h * FRAME_RATIO), h);
            frameRect.offset((w - frameRect.width()) / 2, 0);
        }
        return frameRect;
    }

    /**
     * With the 1080x1620 frame at top 150: left 0+135=135, right 1080-135=945, top 150+128=278,
     * and bottom 1770-310.5 truncated to 1459.
     */
    public Rect getCampaignImageBounds(Rect frameBounds) {
        final int w = frameBounds.width();
        final int h = frameBounds.height();
        campaignRect.set((int) (frameBounds.left + w * CAMPAIGN_MARGIN_LEFT_PCT)
                , (int) (frameBounds.top + h * CAMPAIGN_MARGIN_TOP_PCT)
                , (int) (frameBounds.right - w * CAMPAIGN_MARGIN_LEFT_PCT)
                , (int) (frameBounds.bottom - h * CAMPAIGN_MARGIN_BOTTOM_PCT));
        return campaignRect;
    }

    /**
     * Uses the same side insets as the campaign image. With the frame above: top 1770-278.4
     * truncated to 1491, bottom 1770-92.8 truncated to 1677, so the button is about 55/480 of 1620
     * ≈ 186 pixels tall.
     */
    private Rect getBtnCtaRect(Rect bounds) {
        final int w = bounds.width();
        final int h = bounds.height();
        // the button sits inside the bottom margin of the campaign image, BUTTON_MARGIN_TOP_PCT below it
        btnCtaRect.set((int) (bounds.left + w * BUTTON_MARGIN_LEFT_PCT)
                , (int) (bounds.bottom - h * (CAMPAIGN_MARGIN_BOTTOM_PCT - BUTTON_MARGIN_TOP_PCT))
                , (int) (bounds.right - w * BUTTON_MARGIN_LEFT_PCT)
                , (int) (bounds.bottom - h * (CAMPAIGN_MARGIN_BOTTOM_PCT - BUTTON_MARGIN_TOP_PCT - BUTTON_HEIGHT_PCT)));
        return btnCtaRect;
    }

    private void layoutBtnClose(Rect bounds) {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // 35dp is converted using the screen density, so at density 3 it is 105 pixels.
        final int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CLOSE_BUTTON_SIZE_DP, metrics);
        // A square that sits just outside the top-right corner of the campaign image, above its
        // top edge and right of its right edge.
        ibtnClose.layout(bounds.right, bounds.top - sizePx, bounds.right + sizePx, bounds.top);
    }

    private void layoutViewClose(Rect bounds) {
        // A larger invisible touch area centred on the same top-right corner, as wide as the
        // campaign image and half as tall. It can reach past the frame.
        viewClose.layout(bounds.right - bounds.width() / 2, bounds.top - bounds.height() / 4
                , bounds.right + bounds.width() / 2, bounds.top + bounds.height() / 4);
    }

    private void layoutTvCountdown(Rect bounds) {
        final int w = bounds.width();
        final int h = bounds.height();
        // Occupies the same corner slot as the close button. Its size comes from the campaign
        // rect, not the frame: 0.125 of its width wide and 0.0792 of its height tall, so a
        // campaign 810 pixels wide gives a box 101 pixels wide.
        tvCountdown.layout(bounds.right, (int) (bounds.top - h * CAMPAIGN_MARGIN_TOP_PCT)
                , (int) (bounds.right + w * CAMPAIGN_MARGIN_LEFT_PCT), bounds.top);
    }
}
