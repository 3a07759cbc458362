/*
 * Shows a full-screen, non-focusable popup over the activity and removes it on request.
 * showSplashScreen and removeSplashScreen only set the m_Show flag under m_Sync and queue the real
 * work on the UI thread. There the flag is checked again, so a removal requested before a queued
 * show runs wins, and the popup is never created. m_PopupWindow is set once the popup is shown and
 * cleared after it is dismissed. Whenever the popup content is laid out, both image matrices are
 * recomputed from the current view sizes.
 */
package com.dravaren.spark.kernel;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class SplashScreen
{
    private final Activity m_Activity;
    private PopupWindow m_PopupWindow = null;

    private Object m_Sync = new Object();
    private boolean m_Show = false;

    public SplashScreen(Activity activity)
    {
        m_Activity = activity;
    }

    public void showSplashScreen()
    {
        synchronized (m_Sync)
        {
            // The flag is set before posting so the queued runnable sees the request.
            // removeSplashScreen clears it to cancel a show that has not run yet.
            m_Show = true;
            m_Activity.findViewById(android.R.id.content).post(new Runnable()
            {
                public void run()
                {
                    synchronized (m_Sync)
                    {
                        // Checking both conditions makes repeated show calls harmless, because a
                        // later runnable finds the popup already set and does nothing.
                        if ((m_Show == true) && (m_PopupWindow == null))
                        {
                            LayoutInflater inflater = LayoutInflater.from(m_Activity);
                            View root_view = inflater.inflate(R.layout.splashscreen, null);
                            PopupWindow popup =
                                new PopupWindow(root_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

                            LinearLayout layout = new LinearLayout(m_Activity);

                            // Both matrices depend on the views' current width and height, so they
                            // are rebuilt on every layout or resize of the popup content.
                            popup.getContentView().addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                            {
                                @Override
                                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                                {
                                    updateImageMatrices();
                                }
                            });

                            popup.update();
                            // Without clipping, the popup may extend past the normal screen
                            // bounds, including the system bar areas.
                            popup.setClippingEnabled(false);

                            setSystemUiVisibilityMode(popup.getContentView().getRootView());

                            popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
                            m_PopupWindow = popup;

                            updateImageMatrices();
                        }
                    }
                }
            });
        }
    }

    public void removeSplashScreen()
    {
        synchronized (m_Sync)
        {
            m_Show = false;
            // runOnUiThread runs the body at once when already on the UI thread; otherwise it
            // queues it.
            m_Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (m_Sync)
                    {
                        // m_Show is rechecked because a later showSplashScreen call may have set
                        // it again before this runs.
                        if ((m_Show == false) && (m_PopupWindow != null))
                        {
                            m_PopupWindow.dismiss();
                            m_PopupWindow = null;
                        }
                    }
                }
            });
        }
    }

    private void updateImageMatrices()
    {
        updateImageMatrix();
        updateBackgroundImageMatrix();
    }

    private void updateBackgroundImageMatrix()
    {
        ImageView view = m_PopupWindow.getContentView().findViewById(R.id.splashscreen_background);
        Drawable drawable = view.getDrawable();
        int aspectRatioWidth = drawable.getIntrinsicWidth();
        int aspectRatioHeight = drawable.getIntrinsicHeight();
        Matrix transform = new Matrix();
        transform.setScale(aspectRatioWidth * 2, aspectRatioHeight * 2);
        view.setImageMatrix(transform);

        // Stretch a tiny central region of the background over the whole view
        Matrix zoom = view.getImageMatrix();
        RectF src = new RectF(0.49990f, 0.49990f, 0.50000f, 0.50000f);
        RectF dst = new RectF(0.0f, 0.0f, view.getWidth(), view.getHeight());
        // FILL scales each axis independently, so the 0.0001-unit source square maps onto the
        // whole view. For a 1080x1920 view, that gives scale factors of about 10,800,000
        // horizontally and 19,200,000 vertically.
        zoom.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        view.setImageMatrix(zoom);

        // ImageView applies the image matrix only when the scale type is MATRIX.
        view.setScaleType(ImageView.ScaleType.MATRIX);    
    }

    private void updateImageMatrix()
    {
        ImageView imageView = m_PopupWindow.getContentView().findViewById(R.id.splashscreen);
        Drawable drawable = imageView.getDrawable();
        int aspectRatioWidth = drawable.getIntrinsicWidth();
        int aspectRatioHeight = drawable.getIntrinsicHeight();
        int viewWidth = imageView.getWidth();
        int viewHeight = imageView.getHeight();
        Matrix zoom = new Matrix();
        // The scale fits the image height to the view height. For example, an 800x600 drawable in
        // a 1080x1920 view gives 3.2, so the 2560-pixel-wide image is cropped equally on both
        // sides.
        float scale = (float)viewHeight / aspectRatioHeight;
        // The drawable's centre moves to the origin, is scaled around it, then moves to the view
        // centre (540, 960 in the example), which keeps the image centred.
        zoom.setTranslate(-aspectRatioWidth * 0.5f, -aspectRatioHeight * 0.5f);
        zoom.postScale(scale, scale);
        zoom.postTranslate(viewWidth * 0.5f, viewHeight * 0.5f);
        imageView.setImageMatrix(zoom);       
    }

    private void setSystemUiVisibilityMode(View popupRootElement)
    {
        // This combination hides the status and navigation bars, lays content out beneath them,
        // and is applied only from KitKat onward, where the immersive sticky flag exists.
        if ((popupRootElement != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT))
            popupRootElement.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
