package talrelio.hsup.pa.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talrelio.hsup.pa.common.sys.DeviceMetrics;

/**
 * A dialog over the activity that shows a title above the page at a url, placed within margins
 * from the screen's edges (a negative margin counts as none).
 */
public class PopupDialog extends Dialog {
    private final Activity activity;
    private int left, top, right, bottom;

    private PopupDialog(Activity activity, String title, String url) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        layout.addView(titleView);
        WebView page = new WebView(activity);
        page.loadUrl(url);
        layout.addView(page, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /** The page's id and type are the host's; the dialog shows its title and url. */
    public static PopupDialog create(Activity activity, String pageId, int type, String title,
                                     String url) {
        return new PopupDialog(activity, title, url);
    }

    public void setMargins(int left, int top, int right, int bottom) {
        this.left = Math.max(left, 0);
        this.top = Math.max(top, 0);
        this.right = Math.max(right, 0);
        this.bottom = Math.max(bottom, 0);
    }

    @Override
    public void show() {
        DeviceMetrics metrics = DeviceMetrics.getInstance(activity);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = left;
        params.y = top;
        params.width = metrics.getWidth() - left - right;
        params.height = metrics.getHeight() - top - bottom;
        getWindow().setAttributes(params);
        super.show();
    }
}
