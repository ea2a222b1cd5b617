package dh.smarttravel.fengchengtravel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Holds the WebView of the web page screens; links open inside it, so back walks its history.
 */
public class MyWebViewRela extends RelativeLayout {
    private WebView webview;

    public MyWebViewRela(Context context, AttributeSet attrs) {
        super(context, attrs);
        webview = new WebView(context);
        // JavaScript is on for the pages these screens load.
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links load in this WebView instead of an outside browser.
        webview.setWebViewClient(new WebViewClient());
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebview() {
        return webview;
    }
}
