/*
 * Checks that the app's web pages come from the configured server. The about screen's privacy row
 * opens a page whose address is built from the base URL and app id, the help page opens in the
 * second web-page activity, and the page fragment loads its address inside any host activity. A
 * tel: link is handed to the dialer instead of loading in the page. Because the test web view does
 * not fetch pages, fetch asks the server directly, confirming that each address serves the
 * expected page. next builds whichever activity was last started.
 */
package com.dev.lei.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dev.lei.R;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.view.fragment.HtmlFragment;
import com.dev.lei.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** J18: the web pages (protocols, help, pages in a tab) load from the server under the base URL setting. */
@RunWith(RobolectricTestRunner.class)
public class HtmlActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theProtocolPageIsLoadedFromTheServer() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_ys).performClick();
        HtmlActivity page = (HtmlActivity) next(HtmlActivity.class);
        assertEquals(app.getString(R.string.title_yszc), titleOf(page.findViewById(R.id.title_bar)));
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertEquals(ApiConfig.getBaseUrl() + "Protocols/" + ApiConfig.getAppId() + "/Privacy.html", url);
        // The base URL must come from the api.base.url system property, so the test fails when
        // that property is missing instead of passing against some other address.
        assertTrue(System.getProperty("api.base.url") != null && url.startsWith(System.getProperty("api.base.url")));
        assertTrue(fetch(url).contains("<h2>隐私政策</h2>"));
    }

    @Test
    public void aPhoneLinkOpensTheDialerInsteadOfThePage() {
        // Built directly with a title and the help address as the two extras.
        HtmlActivity page = Robolectric.buildActivity(HtmlActivity.class, new Intent(app, HtmlActivity.class)
                .putExtra("key_intent", "t").putExtra("key_intent_2", ApiConfig.getFaqUrl())).setup().get();
        WebView web = page.findViewById(R.id.webView1);
        // A true result means the web view does not load the tel: address; the client starts a
        // view intent for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("tel:4008000001")));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008000001", dial.getDataString());
        // 普通链接留在页面里打开
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(ApiConfig.getFaqUrl())));
        // Null shows that the ordinary link started no activity; the earlier dial intent was
        // already taken from the queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHelpPageLoadsWhenShown() throws Exception {
        // 帮助页从当前页面打开（“我的”页的帮助一行，本车型隐藏）
        Robolectric.buildActivity(AboutActivity.class).setup();
        HtmlActivity2.start(app.getString(R.string.help_document), ApiConfig.getFaqUrl());
        HtmlActivity2 page = (HtmlActivity2) next(HtmlActivity2.class);
        // Runs the main looper 200 ms ahead so that work posted while the page was being shown,
        // including the load, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webview_x5);
        // The address is read from the platform web view that the X5 view wraps.
        String url = shadowOf((WebView) x5.getView()).getLastLoadedUrl();
        assertEquals(ApiConfig.getFaqUrl(), url);
        assertTrue(fetch(url).contains("<h2>帮助中心</h2>"));
    }

    @Test
    public void theFragmentPageLoadsItsAddressInItsHost() {
        String url = ApiConfig.getBaseUrl() + "App/Faq/Index/shop";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HtmlFragment fragment = HtmlFragment.newInstance("商城", url);
        // commitNow attaches the fragment synchronously, so its view and the load it starts can be
        // checked straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("商城", titleOf(fragment.getView().findViewById(R.id.title_bar)));
        assertEquals(url, shadowOf((WebView) fragment.getView().findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    private Object next(Class<? extends android.app.Activity> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if the last started activity is not the expected one, before any attempt to build
        // it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String titleOf(TitleBar bar) {
        return bar.getTitleView().getText().toString();
    }

    private static WebResourceRequest request(String url) {
        // Only the address varies; the other fields describe an ordinary main-frame GET with a
        // user gesture.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /** What the server answers for the page (the host's web view does not fetch pages itself). */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies the body in chunks of up to 4096 bytes until read reports the end of the
            // stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decodes the whole body at once as UTF-8, so multi-byte characters split across
            // chunks stay intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
