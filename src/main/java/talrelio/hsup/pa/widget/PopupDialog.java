/*
 * Builds a vertical layout of a title over a WebView that starts loading the url at construction;
 * setMargins only records the placement, and show applies it to the window's layout params just
 * before the dialog appears, so setMargins must come first to take effect.
 */
package talrelio.hsup.pa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog over the activity that shows a title above the page at a url, of a given width and
 * height, placed at a left and top offset (a negative offset centres it on that axis).
 */
public class PopupDialog extends Dialog {
    private int left, top, width, height;

    private PopupDialog(Activity activity, String title, String url) {
        super(activity);
        // Must precede setContentView; asking for a window feature after content is set makes
        // Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        WebView page = new WebView(activity);
        page.loadUrl(url);
        // Height 0 with weight 1 lets the page take all the height left under the title.
        layout.addView(page, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /** The page's id and type are the host's; the dialog shows its title and url. */
    public static PopupDialog create(Activity activity, String pageId, int type, String title,
                                     String url) {
        return new PopupDialog(activity, title, url);
    }

    /** The left and top offsets, then the dialog's width and height, in pixels. */
    public void setMargins(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = (left < 0 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT)
                | (top < 0 ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        // With centred gravity x and y shift from the centre, so a negative offset is clamped to
        // 0: left -1 and top 20 give CENTER_HORIZONTAL|TOP with x 0 and y 20.
        params.x = Math.max(left, 0);
        params.y = Math.max(top, 0);
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
        super.show();
    }
}
