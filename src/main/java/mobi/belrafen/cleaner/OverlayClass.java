/*
 * A started service that adds one text banner through the window manager in onCreate and removes
 * it in onDestroy. A non-null txt_overlay marks that the banner was added. When the permission
 * check fails, onCreate returns early and txt_overlay stays null, so onDestroy skips the removal.
 * Starting the service again while it runs adds no second banner, because onCreate runs once per
 * service instance.
 */
package mobi.belrafen.cleaner;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * While running, shows a hint on top of the browser opened from HistoryActivity. Nothing is shown
 * without the draw-over-other-apps permission.
 */
public class OverlayClass extends Service {

    WindowManager windowManager;
    TextView txt_overlay;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable or touchable, so the browser below keeps all input
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Bottom gravity with MATCH_PARENT width gives a full-width strip along the bottom of the
        // screen.
        params.gravity = Gravity.BOTTOM;

        // The padding is 12 dp converted to pixels, for example 36 px at density 3.0.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        txt_overlay = new TextView(this);
        txt_overlay.setText("Open the browser's menu and clear its history");
        txt_overlay.setTextColor(Color.WHITE);
        txt_overlay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        txt_overlay.setGravity(Gravity.CENTER);
        txt_overlay.setPadding(pad, pad, pad, pad);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(txt_overlay, params);
    }

    @Override
    public void onDestroy() {
        // txt_overlay is null when onCreate returned before adding the view, and removeView fails
        // for a view that was never added.
        if (txt_overlay != null) {
            windowManager.removeView(txt_overlay);
        }
        super.onDestroy();
    }
}
