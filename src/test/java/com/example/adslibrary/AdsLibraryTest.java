/*
 * Robolectric tests for the ads code: parsing the app-list JSON, HttpHelper GET and POST requests,
 * and AdLoadTask delivering its results to a listener, run against pages available once
 * TestSupport.startServer has been called for the class.
 */
package com.example.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellalor.bikinisuit.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsLibraryTest {

    private static final String APPS = "http://apps.example/webController/page_details_on_json/";

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void parseAdsSkipsThisAppAndRejectsBadJson() {
        String json = "[{'id': '1', 'Message': '', 'curdate': '', 'imagename': 'Other', 'filename': 'o.png', 'description': 'com.other<br>', 'pagename': ''},"
                + "{'id': '2', 'Message': '', 'curdate': '', 'imagename': 'Me', 'filename': 'm.png', 'description': ' com.me<br>', 'pagename': ''}]";
        // The second entry's description matches the package passed in once its leading space and
        // trailing line break are ignored, so only the first entry is expected back.
        List<AdItem> items = AdParser.parseAds(json, "com.me");
        assertEquals(1, items.size());
        assertEquals("Other", items.get(0).getImageName());
        // The image URL is expected to be the filename placed under the ad server's uploads
        // folder.
        assertEquals("http://adserver.example/uploads/o.png", items.get(0).getImageUrl());
        // Unparseable input and empty input both give null, not an empty list.
        assertNull(AdParser.parseAds("{not json", "com.me"));
        assertNull(AdParser.parseAds("", "com.me"));
    }

    @Test
    public void httpHelperGetsWithParametersAndPosts() {
        List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("page", "46"));
        String get = new HttpHelper().request(APPS + "46", HttpHelper.GET, params);
        assertTrue(get.contains("Sketch Maker"));
        // The same page requested by POST is expected to return exactly the GET body.
        assertEquals(get, new HttpHelper().request(APPS + "46", HttpHelper.POST, params));
    }

    @Test
    public void adLoadTaskReportsLoadedAdsOrNone() throws Exception {
        List<String> seen = new ArrayList<>();
        AdLoadTask.AdLoadListener listener = new AdLoadTask.AdLoadListener() {
            @Override
            public void onAdsLoaded(List<AdItem> listItems) {
                seen.add("loaded " + listItems.size());
            }

            @Override
            public void onNoAds() {
                seen.add("none");
            }
        };
        new AdLoadTask(RuntimeEnvironment.getApplication(), listener, false).execute(new String[] {APPS + "36"});
        new AdLoadTask(RuntimeEnvironment.getApplication(), listener, false).execute(new String[] {APPS + "99"});
        // Both tasks are left to finish before the check, and the expected order pairs page 36
        // with three loaded ads and page 99 with none.
        TestSupport.settle();
        assertEquals(Arrays.asList("loaded 3", "none"), seen);
    }
}
