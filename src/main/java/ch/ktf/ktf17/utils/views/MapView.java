/*
 * Draws a zoomable map image with an overlay of location icons, their titles and the user's
 * current position, all given in image (source) coordinates and converted to screen positions on
 * each draw. Callers set the locations first, which also decodes their icon bitmaps, then may set
 * the current position and a location to highlight with a short grow-and-shrink pulse. Each draw
 * compares the zoom scale with a breakpoint and, when it is crossed, starts a fade of the titles
 * and their backgrounds. The fade is a loop: onDraw posts a runnable that steps the paint alphas
 * and invalidates, which draws again, until the fade flag is cleared.
 */
package ch.ktf.ktf17.utils.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.location.LocationModel;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.Collection;
import java.util.HashMap;

/**
 * A MapView is a custom implementation of a View which shows the Map-View.
 */
public class MapView extends SubsamplingScaleImageView
{
    /**
     * Zoom scale above which titles fade in and below which they fade out; at exactly 1.8 neither
     * branch runs, so the current state is kept.
     */
    private static final float SCALE_BREAKPOINT = 1.8f;

    private static final int ANIM_DURATION = 100;
    /**
     * Also drives the highlight start delay, 16 * 50 = 800 ms.
     */
    private static final int ANIM_UPDATE_DURATION = 16; // 1000ms / 60frames = 16ms/frame
    /**
     * Range of the highlight animator; the icon grows by at most half of it, 40 px, before
     * shrinking back.
     */
    private static final int ANIM_SCALE_UP_VALUE = 80;

    private Collection<LocationModel> locations;
    /**
     * Decoded icons keyed by drawable resource id, so locations sharing an icon share one entry.
     */
    private HashMap<Integer, Bitmap> iconBitmaps;
    private Paint overlayPaint;
    private Bitmap currentLocationIcon;
    /**
     * Position in source image coordinates, or null to draw no current-location icon.
     */
    private PointF currentLocationMapPoint;

    private Paint textPaint;
    private Paint textBackgroundPaint;
    /**
     * Set when onDraw starts a fade, cleared by the runnable; while true, each draw posts another
     * fade step.
     */
    private boolean fadeAnimating;
    /**
     * Text alpha the fade moves toward: 255 when zoomed in, 0 when zoomed out.
     */
    private int targetAlpha;
    private int targetAlphaBackground;
    /**
     * With steps 42 and 13, text (0 to 255) and background (0 to 80) both reach their targets on
     * the seventh step, in either direction.
     */
    private int fadeAnimationStep;
    private int fadeAnimationStepBackground;
    /**
     * Whether titles are currently meant to be visible; onDraw toggles it only when the scale
     * crosses the breakpoint, so a fade starts once per crossing.
     */
    private boolean showDetail;

    /**
     * Non-null only while a highlight animation runs; onDraw draws it instead of the normal icon
     * of the highlighted location.
     */
    private Bitmap resizedIcon;

    /**
     * Matched against drawn locations by id, not by reference.
     */
    private LocationModel locationToHighlight;

    public MapView(Context context)
    {
        // No XML attributes, so the view uses the library defaults.
        this(context, null);
    }

    public MapView(Context context, AttributeSet attr)
    {
        super(context, attr);

        initialise();
    }

    private void initialise()
    {
        // Per-step alpha increments for text and background; see the fields above for how they
        // line up.
        this.fadeAnimationStep = 42;
        this.fadeAnimationStepBackground = 13;
        this.fadeAnimating = false;
        this.showDetail = false;

        // current location icon
        this.currentLocationIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_location_my);

        // overlay paint = icons of locations
        this.overlayPaint = new Paint();
        this.overlayPaint.setAntiAlias(true);
        this.overlayPaint.setColor(Color.BLACK);

        // text background
        this.textBackgroundPaint = new Paint();
        this.textBackgroundPaint.setAntiAlias(true);
        this.textBackgroundPaint.setColor(Color.BLACK);
        this.textBackgroundPaint.setStyle(Paint.Style.FILL);
        // Titles start invisible, matching showDetail being false until the first zoom past the
        // breakpoint.
        this.textBackgroundPaint.setAlpha(0);

        // text paint = texts of locations
        this.textPaint = new Paint();
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setAntiAlias(true);
        // The same 14 dp is used in onDraw to centre the background behind the text.
        this.textPaint.setTextSize(convertDpToPx(getContext(), 14));
        // A black glow keeps white text readable even while the background is faint.
        this.textPaint.setShadowLayer(5, 0, 0, Color.BLACK);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setAlpha(0);
    }

    /**
     * Must be called before setLocationToHighlight, which looks icons up in the map built here.
     */
    public void setLocations(Collection<LocationModel> locations)
    {
        this.locations = locations;

        // initialise icon bitmaps (only decoding needed bitmaps)
        this.iconBitmaps = new HashMap<>();
        // The standard icon is always decoded so onDraw can fall back to it.
        this.iconBitmaps.put(R.drawable.ic_location_standard, BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_standard));
        for (LocationModel location : locations)
        {
            // A later location with the same icon id decodes it again and replaces the earlier
            // entry.
            this.iconBitmaps.put(location.getIcon(), BitmapFactory.decodeResource(getResources(), location.getIcon()));
        }
    }

    public void setCurrentLocation(PointF point)
    {
        this.currentLocationMapPoint = point;
    }

    /**
     * Starts a 400 ms pulse after an 800 ms delay; the location's icon must already be in
     * iconBitmaps from setLocations.
     */
    public void setLocationToHighlight(final LocationModel locationToHighlight)
    {
        this.locationToHighlight = locationToHighlight;

        ValueAnimator animator = ValueAnimator.ofInt(0, ANIM_SCALE_UP_VALUE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Uses the final parameter captured by the listener, not the field.
                Bitmap icon = iconBitmaps.get(locationToHighlight.getIcon());
                int animValue = (Integer) animation.getAnimatedValue();

                // grow during the first half, shrink back during the second half
                if (animValue >= ANIM_SCALE_UP_VALUE / 2)
                {
                    animValue = ANIM_SCALE_UP_VALUE - animValue;
                }

                // Each frame makes a new bitmap scaled from the original, so rounding never builds
                // up across frames.
                resizedIcon = Bitmap.createScaledBitmap(icon,
                                                        icon.getWidth() + animValue,
                                                        icon.getHeight() + animValue, true);
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The last frame had growth 0, so the icon last drawn already had its normal size
                // when this clears it.
                resizedIcon = null;
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
        animator.setDuration(400L);
        // 16 * 50 = 800 ms before the pulse begins.
        animator.setStartDelay(ANIM_UPDATE_DURATION * 50);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Overlays are drawn only once the library reports the image ready, since positions are
        // converted from image to view coordinates.
        if (this.isReady())
        {
            if (this.locations != null)
            {
                for (LocationModel location : this.locations)
                {
                    // Converts the image pixel position to the screen, taking the current pan and
                    // zoom into account.
                    PointF locationPos = this.sourceToViewCoord(location.getMapPoint());
                    // get icon
                    Bitmap icon = this.iconBitmaps.get(location.getIcon());
                    // Falls back when the id has no entry or decoding stored null for it.
                    if (icon == null)
                    {
                        icon = this.iconBitmaps.get(R.drawable.ic_location_standard);
                    }

                    // check if location is highlighted
                    if (this.locationToHighlight != null && this.resizedIcon != null && location.getId() == this.locationToHighlight.getId())
                    {
                        icon = this.resizedIcon;
                    }

                    // draw location
                    canvas.drawBitmap(icon,
                                      locationPos.x - icon.getWidth() / 2,
                                      locationPos.y - icon.getHeight() / 2,
                                      this.overlayPaint);
                    // A location without a title shows only its icon.
                    if (location.getTitle() == null)
                    {
                        // Skips the title background and text; the icon is already drawn.
                        continue;
                    }
                    int marginSide = convertDpToPx(getContext(), 5);
                    // Example at density 2 with an icon 48 px high at y = 100: 100 - 24 - 1 - 28 /
                    // 2 = 61, and the background then spans 41 to 81.
                    float centerTextY = locationPos.y - (icon.getHeight() / 2) - convertDpToPx(getContext(), 0.5f) - convertDpToPx(getContext(), 14) / 2;

                    // draw background of text
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        // The float rounded-rect overload exists only from API 21, so older
                        // devices get a plain rectangle of the same bounds.
                        canvas.drawRoundRect(locationPos.x - (this.textPaint.measureText(location.getTitle()) / 2) - marginSide,
                                             centerTextY - convertDpToPx(getContext(), 10),
                                             locationPos.x + (this.textPaint.measureText(location.getTitle()) / 2) + marginSide,
                                             centerTextY + convertDpToPx(getContext(), 10),
                                             convertDpToPx(getContext(), 5),
                                             convertDpToPx(getContext(),5),
                                             this.textBackgroundPaint);
                    }
                    else
                    {
                        canvas.drawRect(locationPos.x - (this.textPaint.measureText(location.getTitle()) / 2) - marginSide,
                                             centerTextY - convertDpToPx(getContext(), 10),
                                             locationPos.x + (this.textPaint.measureText(location.getTitle()) / 2) + marginSide,
                                             centerTextY + convertDpToPx(getContext(), 10),
                                             this.textBackgroundPaint);
                    }

                    // Text is centred on x through Align.CENTER; its baseline sits 3 dp above the
                    // icon's top edge.
                    canvas.drawText(location.getTitle(),
                                    locationPos.x,
                                    locationPos.y - (icon.getHeight() / 2) - convertDpToPx(getContext(), 3),
                                    this.textPaint);
                }
            }

            if (this.currentLocationMapPoint != null)
            {
                // Drawn after the locations so it stays on top of them.
                PointF locationPos = this.sourceToViewCoord(this.currentLocationMapPoint);
                // Like location icons, this icon is centred on the point.
                canvas.drawBitmap(this.currentLocationIcon,
                                  locationPos.x - this.currentLocationIcon.getWidth() / 2,
                                  locationPos.y - this.currentLocationIcon.getHeight() / 2,
                                  this.overlayPaint);
            }

            // check zoom
            if (this.getScale() > SCALE_BREAKPOINT && !this.showDetail)
            {
                // Text fades to fully opaque, while the background stops at 80 so the map stays
                // visible through it.
                this.showDetail = true;
                this.fadeAnimating = true;
                this.targetAlpha = 255;
                this.targetAlphaBackground = 80;
            }
            else if (this.getScale() < SCALE_BREAKPOINT && this.showDetail)
            {
                this.showDetail = false;
                this.fadeAnimating = true;
                this.targetAlpha = 0;
                this.targetAlphaBackground = 0;
            }

            // check if animating
            if (this.fadeAnimating)
            {
                // Schedules one fade step about one frame later; the step invalidates, this draw
                // runs again and posts the next step until fadeAnimating is false.
                this.postDelayed(this.fadeAnimationRunnable, ANIM_UPDATE_DURATION);
            }
        }
    }

    // animate fade of text (based on zoom value)
    private Runnable fadeAnimationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            int newAlpha;

            // Lowering clamps at 0, the only lower target onDraw sets.
            if (targetAlpha < textPaint.getAlpha())
            {
                newAlpha = textPaint.getAlpha() - fadeAnimationStep;

                if (newAlpha <= 0)
                {
                    textPaint.setAlpha(0);
                    fadeAnimating = false;
                }
                else
                {
                    textPaint.setAlpha(newAlpha);
                }
            }
            else
            {
                newAlpha = textPaint.getAlpha() + fadeAnimationStep;

                // When the alpha already equals the target, this branch sets it unchanged and ends
                // the fade.
                if (newAlpha >= targetAlpha)
                {
                    textPaint.setAlpha(targetAlpha);
                    fadeAnimating = false;
                }
                else
                {
                    textPaint.setAlpha(newAlpha);
                }
            }

            // animate background
            if (targetAlphaBackground < textBackgroundPaint.getAlpha())
            {
                newAlpha = textBackgroundPaint.getAlpha() - fadeAnimationStepBackground;

                if (newAlpha <= 0)
                {
                    textBackgroundPaint.setAlpha(0);
                    // Text and background each clear the same flag; with the chosen steps they
                    // finish on the same run.
                    fadeAnimating = false;
                }
                else
                {
                    textBackgroundPaint.setAlpha(newAlpha);
                }
            }
            else
            {
                newAlpha = textBackgroundPaint.getAlpha() + fadeAnimationStepBackground;

                if (newAlpha >= targetAlphaBackground)
                {
                    textBackgroundPaint.setAlpha(targetAlphaBackground);
                    fadeAnimating = false;
                }
                else
                {
                    textBackgroundPaint.setAlpha(newAlpha);
                }
            }

            // redraw view
            invalidate();
        }
    };

    // helper function to convert dp to px
    private static int convertDpToPx(Context context, float dp)
    {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi relative to 160 dpi and truncates; for example 14 dp at 480 dpi is
        // 42 px, and 0.5 dp at 160 dpi is 0 px.
        return (int) (dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
