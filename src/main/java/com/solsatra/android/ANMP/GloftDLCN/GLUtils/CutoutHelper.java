/*
 * Reports display-cutout geometry, mostly through static methods that find the helper stored on
 * the running MainActivity instance. Each instance holds the cutout it was given, the default
 * display's metrics read once at construction, and a viewport size filled by SetViewport. Methods
 * with a transform flag rescale between those screen metrics and the viewport using integer
 * arithmetic. SetViewport must therefore run with nonzero sizes before any transform, or the
 * division throws. The static entry points return zero, or a zeroed array, when no activity,
 * helper or cutout is found.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.core.view.DisplayCutoutCompat;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import java.util.List;

public class CutoutHelper {

    /**
     * Side codes accepted by CutoutSafeInset and WaterfallSafeInset; any other value matches no
     * case and yields 0.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;
    /**
     * Indexes into m_viewport and into the two-element arrays that TransformPoint builds.
     */
    private static final int WIDTH = 0;
    private static final int HEIGHT = 1;
    private DisplayCutoutCompat m_cutout;

    /**
     * Filled once in the constructor, so this instance does not see later changes to the display.
     */
    private DisplayMetrics m_windowData;
    /**
     * Both entries are zero until SetViewport runs; TransformArea and TransformPoint divide by
     * them.
     */
    private int[] m_viewport;
    private MainActivity m_activityInstance;

    public enum PointTransformation {
        ViewportToScreen,
        ScreenToViewport
    }

    /**
     * Reads MainActivity.m_sInstance directly, so the activity must already be set; a null cutout
     * is accepted and HasCutout then reports no cutout.
     */
    public CutoutHelper(DisplayCutoutCompat cutout) {
        m_windowData = new DisplayMetrics();
        m_viewport = new int[2];

        m_activityInstance = MainActivity.m_sInstance;
        m_activityInstance.getWindowManager().getDefaultDisplay().getMetrics(m_windowData);

        m_cutout = cutout;
    }

    /**
     * Below API 28 this reports false even for a non-null cutout, which keeps the static methods
     * from reading insets there.
     */
    public boolean HasCutout() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && m_cutout != null);
    }

    /**
     * The cutout is dereferenced without a check, so callers test HasCutout first, as
     * GetBoundingRectangles does.
     */
    public List<Rect> GetRects() {
        return m_cutout.getBoundingRects();
    }

    /**
     * Pulls each edge of the requested box inward only when it reaches into a safe inset; edges
     * already inside keep their passed values. The third and fourth arguments land in the Rect's
     * right and bottom fields and are compared against the area size minus the opposite inset.
     * Example: screen 1080 wide, right inset 80, width 1070: 1070 > 1000, so right becomes 1000.
     */
    public Rect SafeBoundingBox(int startX, int startY, int width, int height, boolean transform) {
        // Arrange values in Rect data format
        Rect boundingBox = new Rect(startX, startY, width, height);
        // Compute the values of the "insets" to be considered negative margins
        Rect insets = new Rect();
        insets.left = m_cutout.getSafeInsetLeft();
        insets.right = m_cutout.getSafeInsetRight();
        insets.bottom = m_cutout.getSafeInsetBottom();
        insets.top = m_cutout.getSafeInsetTop();
        int areaWidth = m_windowData.widthPixels;
        int areaHeight = m_windowData.heightPixels;

        // Switches the insets and area size to viewport units so the comparisons below use the
        // caller's coordinates. For example, a 1080-pixel screen with a 540 viewport turns a left
        // inset of 100 into 50.
        if (transform) {
        	// Convert the insets from screen to viewport coordinates
        	insets = TransformArea(insets, PointTransformation.ScreenToViewport);
        	areaWidth = m_viewport[WIDTH];
        	areaHeight = m_viewport[HEIGHT];
        }
        
        // Modify the bounding box stored
        if (startX < insets.left) {
            boundingBox.left = insets.left;
        }
        
        if (startY < insets.top) {
            boundingBox.top = insets.top;
        }

        if (width > areaWidth - insets.right) {
            boundingBox.right = areaWidth - insets.right;
        }

        if (height > areaHeight - insets.bottom) {
            boundingBox.bottom = areaHeight - insets.bottom;
        }

        return boundingBox;
    }

    /**
     * Divides the current display width by the largest width getCurrentSizeRange reports; current
     * 1080 and maximum 2160 give 0.5. maxSize is reused for getSize only after its x has been
     * saved.
     */
    public static float ComputeEmulatedScreenWidthScaleFactor() {
        Point minSize = new Point();
        Point maxSize = new Point();

        MainActivity activity = MainActivity.m_sInstance;
        Display screenDisplay = activity.getWindowManager().getDefaultDisplay();

        screenDisplay.getCurrentSizeRange(minSize, maxSize);
        int maxWidth = maxSize.x;

        screenDisplay.getSize(maxSize);

        float ratio = (float) maxSize.x / maxWidth;

        return ratio;
    }

    public DisplayCutoutCompat getCutout() {
        return m_cutout;
    }

    /**
     * Cutout rects are in screen pixels, so with transform the area is first scaled from viewport
     * to screen. m_cutout is dereferenced directly, so a cutout must exist.
     */
    public boolean IsSafe(int left, int top, int right, int bottom, boolean transform) {
        Rect area = new Rect(left, top, right, bottom);
        if (transform) {
            area = TransformArea(area, PointTransformation.ViewportToScreen);
        }

        for (Rect r : m_cutout.getBoundingRects()) {
            // An area that touches a cutout rect at all counts as unsafe.
            if (Rect.intersects(r, area)) {
                return false;
            }
        }
        return true;
    }

    // Scales an area between viewport and screen coordinates
    private Rect TransformArea(Rect area, PointTransformation operation) {
        // Edits the passed Rect in place and returns it. Multiplying before dividing keeps integer
        // precision: left 300, viewport 540, screen 1080 gives 300*540/1080 = 150.
        switch (operation) {
            case ViewportToScreen:
                area.left = area.left * m_windowData.widthPixels / m_viewport[WIDTH];
                area.top = area.top * m_windowData.heightPixels / m_viewport[HEIGHT];
                area.right = area.right * m_windowData.widthPixels / m_viewport[WIDTH];
                area.bottom = area.bottom * m_windowData.heightPixels / m_viewport[HEIGHT];
                break;
            case ScreenToViewport:
                area.left = area.left * m_viewport[WIDTH] / m_windowData.widthPixels;
                area.top = area.top * m_viewport[HEIGHT] / m_windowData.heightPixels;
                area.right = area.right * m_viewport[WIDTH] / m_windowData.widthPixels;
                area.bottom = area.bottom * m_viewport[HEIGHT] / m_windowData.heightPixels;
                break;
        }

        return area;
    }

    // Scales a point between viewport and screen coordinates
    private int[] TransformPoint(int xIn, int yIn, PointTransformation operation) {
        // Always returns a new two-element array indexed by WIDTH and HEIGHT; the default branch
        // copies the point unchanged.
        int[] point = new int[2];

        switch (operation) {
            case ViewportToScreen:
                point[WIDTH] = (m_windowData.widthPixels * xIn) / m_viewport[WIDTH];
                point[HEIGHT] = (m_windowData.heightPixels * yIn) / m_viewport[HEIGHT];
                break;
            case ScreenToViewport:
                point[WIDTH] = (m_viewport[WIDTH] * xIn) / m_windowData.widthPixels;
                point[HEIGHT] = (m_viewport[HEIGHT] * yIn) / m_windowData.heightPixels;
                break;
            default:
                point[WIDTH] = xIn;
                point[HEIGHT] = yIn;
                break;
        }

        return point;
    }

    /**
     * Must be given nonzero sizes before any transforming call runs.
     */
    public void SetViewport(int width, int height) {
        m_viewport[WIDTH] = width;
        m_viewport[HEIGHT] = height;
    }

    @SuppressWarnings("unused")
    public static boolean DeviceHasCutout() {
        // Stays false below API 28 and when the activity holds no helper.
        boolean result = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CutoutHelper cutoutHelper = MainActivity.m_sInstance.m_CutoutHelper;
            if (cutoutHelper != null) {
                result = cutoutHelper.HasCutout();
            }
        }

        return result;
    }

    @SuppressWarnings("unused")
    public static int CutoutSafeInset(int side) {
        // Left and right insets are multiplied by the emulated width scale factor and truncated,
        // while top and bottom are returned unscaled. For example, a left inset of 100 with factor
        // 0.5 yields 50.
        int result = 0;

        MainActivity activity = MainActivity.m_sInstance;
        // Without an activity the factor stays 1, but the result is still 0 because no helper is
        // found.
        float scaleFactor = activity != null ? CutoutHelper.ComputeEmulatedScreenWidthScaleFactor() : 1;

        CutoutHelper cutoutHelper = null;
        if (activity != null) {
            cutoutHelper = activity.m_CutoutHelper;
        }

        if (cutoutHelper != null && cutoutHelper.HasCutout()) {

            DisplayCutoutCompat cutout = cutoutHelper.getCutout();
            switch (side) {
                case LEFT:
                    result = (int) (cutout.getSafeInsetLeft() * scaleFactor);
                    break;
                case RIGHT:
                    result = (int) (cutout.getSafeInsetRight() * scaleFactor);
                    break;
                case TOP:
                    result = cutout.getSafeInsetTop();
                    break;
                case BOTTOM:
                    result = cutout.getSafeInsetBottom();
                    break;
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static int[] GetBoundingRectangles() {
        // These four zeros are returned when no cutout is known.
        int[] result = {0, 0, 0, 0};

        MainActivity activity = MainActivity.m_sInstance;

        CutoutHelper cutoutHelper = null;
        if (activity != null) {
            cutoutHelper = activity.m_CutoutHelper;
        }

        if (cutoutHelper != null && cutoutHelper.HasCutout()) {

            List<Rect> rects = cutoutHelper.GetRects();
            int i = 0;

            // Each rect fills four slots in the order left, right, top, bottom, so two rects give
            // an 8-element array and an empty list gives an empty array.
            result = new int[rects.size() * 4];

            for (Rect r : rects) {
                result[i] = r.left;
                result[i + 1] = r.right;
                result[i + 2] = r.top;
                result[i + 3] = r.bottom;
                i = i + 4;
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static int WaterfallSafeInset(int side) {
        // Waterfall insets need API 30; below it, or without a cutout, every side returns 0.
        // Unlike CutoutSafeInset's left and right, these values are not scaled.
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            MainActivity activity = MainActivity.m_sInstance;

            CutoutHelper cutoutHelper = null;

            if (activity != null) {
                cutoutHelper = activity.m_CutoutHelper;
            }

            if (cutoutHelper != null && cutoutHelper.HasCutout()) {
                DisplayCutoutCompat cutout = cutoutHelper.getCutout();
                switch (side) {
                    case LEFT:
                        result = cutout.getWaterfallInsets().left;
                        break;
                    case RIGHT:
                        result = cutout.getWaterfallInsets().right;
                        break;
                    case TOP:
                        result = cutout.getWaterfallInsets().top;
                        break;
                    case BOTTOM:
                        result = cutout.getWaterfallInsets().bottom;
                        break;
                }


            }
        }
        return result;
    }
}
