/*
 * Holds the values computed by DialogAction. When run on the UI thread, it creates a PopupDialog
 * for the page id, applies the four margins and shows it. All fields are final and set once in the
 * constructor, so the values cannot change after DialogAction posts it.
 */
package talrelio.hsup.pa.bridge.action.page;

import android.app.Activity;

import talrelio.hsup.pa.widget.PopupDialog;

class DialogRunnable implements Runnable
{
    final DialogAction owner;
    final Activity activity;
    final String pageId;
    final int type;
    final String title;
    final String url;
    final int marginLeft;
    final int marginTop;
    final int marginRight;
    final int marginBottom;

    DialogRunnable(DialogAction owner, Activity activity, String pageId,
                   int type, String title, String url, int marginLeft,
                   int marginTop, int marginRight, int marginBottom)
    {
        this.owner = owner;
        this.activity = activity;
        this.pageId = pageId;
        this.type = type;
        this.title = title;
        this.url = url;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    @Override
    public void run()
    {
        // A failure in create, setMargins or show is not caught by DialogAction's try block,
        // because this runs after execute has returned.
        PopupDialog dialog = PopupDialog.create(activity, pageId, type,
                title, url);
        dialog.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        dialog.show();
    }
}
