/*
 * Renders an HTML string in an off-screen WebView and, when the page finishes loading, passes that
 * view's print adapter to the system print service as an A4 job without margins. loadHtml creates
 * the view and a client whose onPageFinished calls printView, and the webView field keeps the view
 * referenced while it loads.
 */
package com.welbelix.core.print;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HtmlToPdfPrinter {
    private Context context;
    private int titleResId;
    private WebView webView;


    public HtmlToPdfPrinter(Activity context, int titleResId) {
        this.context = context;
        this.titleResId = titleResId;
    }

    private void printView(WebView webView) {

        PrintManager printManager = (PrintManager)
                context.getSystemService(Context.PRINT_SERVICE);

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
        builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        // The job name is the string resource titleResId followed by " Document".
        printManager.print(
                context.getString(titleResId) + " Document",
                printAdapter,
                builder.build());
    }

    public void printHtml(final String document) {
        loadHtml(document, "text/HTML", "UTF-8");
    }

    public void loadHtml(final String document, String mimeType, String encoding) {
        // Each call builds a new WebView, so a call made while an earlier page is still loading
        // replaces the field reference.
        webView = new WebView(context);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigated URL itself.
                return false;
            }

            // Printing starts once the HTML has been rendered; the reference is released afterwards.
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("HtmlToPdfPrintManager", "page finished loading " + url);
                printView(view);
                webView = null;
            }
        });

        webView.loadDataWithBaseURL(null, document, mimeType, encoding, null);
    }
}
