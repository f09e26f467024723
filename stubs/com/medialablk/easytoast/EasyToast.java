// Stand-in for the EasyToast library, which no registry serves: only the members this app calls.
package com.medialablk.easytoast;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with an icon and coloured background; the text is also the toast's own text.
 */
public class EasyToast {

    public static void custom(Context context, String text, int iconRes, int backgroundColor, int textColor, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        int iconSize = (int) (24 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(backgroundColor);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setPadding(pad, 0, 0, 0);
        layout.addView(textView);

        toast.setView(layout);
        toast.show();
    }

    public static void info(Context context, String text, int duration) {
        custom(context, text, android.R.drawable.ic_dialog_info, Color.rgb(0x19, 0x76, 0xD2), Color.WHITE, duration);
    }

    public static void error(Context context, String text, int duration) {
        custom(context, text, android.R.drawable.ic_dialog_alert, Color.rgb(0xC6, 0x28, 0x28), Color.WHITE, duration);
    }
}
