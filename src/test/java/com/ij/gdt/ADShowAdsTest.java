/*
 * Robolectric tests of ADShow's ad kinds with the okamaz medium. Each test adds or loads an ad
 * through the singleton, advances the main looper in virtual seconds, and then checks two things:
 * the listener calls recorded by Events, and the views found under the activity's content frame.
 * setUp builds a fresh activity and initialises the medium before every test. The find and
 * withText helpers, shared with the fallback tests, walk the view tree to locate templates and
 * texts. The tests cover template choice, container placement, closing by button or ×, banner
 * refresh, reward order and expiry, and onError on a missing activity or container.
 */
package com.ij.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ij.gdt.view.AdNative1Image2Text;
import com.ij.gdt.view.AdNative2Image2Text;
import com.ij.gdt.view.AdNative3Image;
import com.ij.gdt.view.AdNativeBanner;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import configserver.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Interstitial, native express, native custom, native media, reward-native video and banner with the
 * medium okamaz (every native source set), and the reward and precondition rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ADShowAdsTest {
    private Activity activity;
    private ViewGroup content;
    /**
     * A new Events for each test instance, so each test sees only its own listener calls.
     */
    private final Events events = new Events();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // A fresh activity for each test, so child indexes in content count only views added by
        // this test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // The medium is initialised with the activity, so this runs after the activity exists.
        TestServer.initMedium("okamaz", activity);
    }

    @Test
    public void interstitialShowsTheNativeCustomSourceAndCloses() {
        // The interstitial shows as an AdNative2Image2Text in the content frame. Clicking its
        // button reports close and removes the view.
        ADShow.getInstance().addInterstitial(activity, true, events);
        idle(1);
        assertEquals(List.of("success"), events.list);
        AdNative2Image2Text ad = find(content, AdNative2Image2Text.class).get(0);
        assertNotNull(withText(ad, "okamaz-native ad 1"));
        ad.buttonView.performClick();
        assertEquals(List.of("success", "close"), events.list);
        assertTrue(find(content, AdNative2Image2Text.class).isEmpty());
    }

    @Test
    public void nativeExpressFillsMarginAndCallerContainersAndLoadsAList() {
        // The child count is taken before any call, so content.getChildAt(before) is the container
        // that the margin overload adds.
        int before = content.getChildCount();
        // The margin overload puts two express views into a new container. The overload that takes
        // a container below puts one into the caller's container.
        ADShow.getInstance().addNativeExpress(activity, 300, -2, 0, 0, true, false, 2, events);
        FrameLayout container = container();
        ADShow.getInstance().addNativeExpress(activity, 300, -2, container, true, false, 1, events);
        List<List<View>> lists = new ArrayList<>();
        // The list loader delivers all loaded views in one onLoaded call. loadAd(2) asks for two,
        // so one list of two views is expected.
        ADShow.getInstance().loadNativeExpress(activity, false, new ADNativeExpressListListener() {
            @Override
            public void onLoaded(List<View> adViews) {
                lists.add(adViews);
            }

            @Override
            public void onClosed(View adView) {
            }

            @Override
            public void onError(AdError error) {
                events.onError(error);
            }
        }).loadAd(2);
        idle(1);
        assertEquals(List.of("success", "success"), events.list);
        ViewGroup added = (ViewGroup) content.getChildAt(before);
        assertEquals(2, find(added, NativeExpressADView.class).size());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
        assertEquals(1, lists.size());
        assertEquals(2, lists.get(0).size());
        assertTrue(lists.get(0).get(0) instanceof NativeExpressADView);

        // The first express view in the added container is closed through its × text view.
        NativeExpressADView shown = find(added, NativeExpressADView.class).get(0);
        withText(shown, "×").performClick();
        // idle(0) runs only the messages already due. The close then reaches onClose(View) with
        // that exact view, the view is detached, and one express view is left.
        idle(0);
        assertEquals(List.of("success", "success", "close"), events.list);
        assertSame(shown, events.closed);
        assertNull(shown.getParent());
        assertEquals(1, find(added, NativeExpressADView.class).size());
    }

    @Test
    public void nativeCustomShowsTemplatesClosesByButtonAndLoadsAList() {
        FrameLayout container = container();
        // Four ads fill the caller's container. The checks below expect two AdNative2Image2Text,
        // one AdNative3Image and one AdNative1Image2Text, titled okamaz-native ad 1 to 4.
        ADShow.getInstance().addNativeCustom(activity, -1, -2, container, true, true, 4, events);
        // before is taken after the caller's container was added, so getChildAt(before) is the
        // container of the margin call.
        int before = content.getChildCount();
        // A separate recorder keeps the margin call's success out of the container call's list.
        Events margin = new Events();
        ADShow.getInstance().adNativeCustom(activity, 300, -2, 10, 10, true, true, 1, margin);
        List<List<NativeADDataRef>> lists = new ArrayList<>();
        ADShow.getInstance().loadNativeCustomList(activity, new ADNativeCustomListListener() {
            @Override
            public void onLoaded(List<NativeADDataRef> ads) {
                lists.add(ads);
            }

            @Override
            public void onError(AdError error) {
                events.onError(error);
            }
        }).loadAd(3);
        idle(1);

        assertEquals(List.of("success"), events.list);
        assertEquals(2, find(container, AdNative2Image2Text.class).size());
        AdNative3Image third = find(container, AdNative3Image.class).get(0);
        assertEquals(1, find(container, AdNative1Image2Text.class).size());
        for (int i = 1; i <= 4; i++) {
            assertNotNull(withText(container, "okamaz-native ad " + i));
        }
        // Closing the third ad calls onClose(int, View) with index 2, so the index counts from
        // zero: ad 3 gives "close 2". The view is detached and its title is gone.
        third.buttonView.performClick();
        assertEquals(List.of("success", "close 2"), events.list);
        assertSame(third, events.closed);
        assertNull(third.getParent());
        assertNull(withText(container, "okamaz-native ad 3"));

        assertEquals(List.of("success"), margin.list);
        ViewGroup added = (ViewGroup) content.getChildAt(before);
        assertNotNull(withText(find(added, AdNative2Image2Text.class).get(0), "okamaz-native ad 1"));

        // One onLoaded call with three ads, in load order: the entry at index 2 has the title of
        // ad 3.
        assertEquals(1, lists.size());
        assertEquals(3, lists.get(0).size());
        assertEquals("okamaz-native ad 3", lists.get(0).get(2).getTitle());
    }

    @Test
    public void nativeMediaFillsMarginAndCallerContainersAndLoadsAList() {
        int before = content.getChildCount();
        // The margin overload adds two media ads in a new container, and the overload that takes a
        // container adds two into a frame placed straight into content.
        ADShow.getInstance().addNativeMedia(activity, 0, 0, true, true, false, 2, events);
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        ADShow.getInstance().addNativeMedia(activity, container, true, true, true, 2, events);
        List<List<NativeMediaADData>> lists = new ArrayList<>();
        ADShow.getInstance().loadNativeMediaList(activity, new ADNativeMediaListListener() {
            @Override
            public void onLoaded(List<NativeMediaADData> ads) {
                lists.add(ads);
            }

            @Override
            public void onError(AdError error) {
                events.onError(error);
            }
        }).loadAd(2);
        idle(1);
        assertEquals(List.of("success", "success"), events.list);
        ViewGroup added = (ViewGroup) content.getChildAt(before);
        assertEquals(2, find(added, AdNative2Image2Text.class).size());
        AdNative2Image2Text still = find(added, AdNative2Image2Text.class).get(0);
        assertNotNull(withText(still, "okamaz-native-video ad 1"));
        // each loaded video is bound to its view's media area
        assertEquals(View.VISIBLE, still.mediaView.getVisibility());
        // In the caller's container the media area is visible and the still image is hidden.
        List<AdNative2Image2Text> played = find(container, AdNative2Image2Text.class);
        assertEquals(2, played.size());
        assertNotNull(withText(played.get(1), "okamaz-native-video ad 2"));
        assertEquals(View.VISIBLE, played.get(1).mediaView.getVisibility());
        assertEquals(View.GONE, played.get(1).imageView.getVisibility());
        assertEquals(1, lists.size());
        assertEquals(2, lists.get(0).size());
    }

    @Test
    public void rewardNativeLoadsTheRewardVideoAndShowsIt() {
        // adPreVideo returns the reward-native handle. loadAd gives success and showAd returns
        // true; four seconds later reward comes, and then close.
        ADShow.ADRewardNative reward = ADShow.getInstance().adPreVideo(activity, events);
        reward.loadAd();
        idle(1);
        assertEquals(List.of("success"), events.list);
        assertTrue(reward.showAd());
        idle(4);
        assertEquals(List.of("success", "reward", "close"), events.list);
    }

    @Test
    public void nativeBannerByIdRefreshesAndClosesByButton() throws Exception {
        FrameLayout container = container();
        // The banner is found by the id of a container already in content.
        ADShow.ADBanner banner = ADShow.getInstance().addBanner(activity, container.getId(), true, events);
        idle(1);
        assertEquals(List.of("success"), events.list);
        AdNativeBanner first = (AdNativeBanner) container.getChildAt(0);
        assertNotNull(withText(first, "okamaz-banner-native ad 1"));
        assertEquals(View.GONE, first.buttonView.getVisibility());
        // setShowClose(true) shows the button on the banner already displayed, and the banner that
        // replaces it on refresh keeps it visible.
        banner.setShowClose(true);
        assertEquals(View.VISIBLE, first.buttonView.getVisibility());
        // With setRefresh(2), two seconds later a second success is recorded and the container
        // holds a new banner. Its button click reports close and leaves the container empty.
        banner.setRefresh(2);
        idle(2);
        assertEquals(List.of("success", "success"), events.list);
        AdNativeBanner second = (AdNativeBanner) container.getChildAt(0);
        assertEquals(View.VISIBLE, second.buttonView.getVisibility());
        second.buttonView.performClick();
        assertEquals(List.of("success", "success", "close"), events.list);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeBannerByPositionAddsAndRemovesItsContainer() throws Exception {
        int before = content.getChildCount();
        // TOP with 10 and BOTTOM with 20 each add one container to content. Each is centred
        // horizontally, with the number as its top or bottom margin.
        ADShow.ADBanner top = ADShow.getInstance().addBanner(activity, BannerPosition.TOP, 10, true, events);
        ADShow.ADBanner bottom = ADShow.getInstance().addBanner(activity, BannerPosition.BOTTOM, 20, true, events);
        idle(1);
        assertEquals(List.of("success", "success"), events.list);
        assertEquals(before + 2, content.getChildCount());
        ViewGroup topBox = (ViewGroup) content.getChildAt(before);
        ViewGroup bottomBox = (ViewGroup) content.getChildAt(before + 1);
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topBox.getLayoutParams();
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomBox.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, topParams.gravity);
        assertEquals(10, topParams.topMargin);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomParams.gravity);
        assertEquals(20, bottomParams.bottomMargin);
        assertTrue(topBox.getChildAt(0) instanceof AdNativeBanner);
        assertTrue(bottomBox.getChildAt(0) instanceof AdNativeBanner);
        // removeBanner takes each container out again, so the child count is back to before.
        top.removeBanner();
        bottom.removeBanner();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void rewardVideoIsShownOnceAndExpiresOnlyAfterLoading() {
        ADShow.ADReward reward = ADShow.getInstance().addRewardVideo(activity, events);
        // Before loading there is no expiry, and showAd refuses with false.
        assertNull(reward.getExpireTimestamp());
        assertFalse(reward.showAd());
        reward.loadAd(false);
        idle(1);
        assertEquals(List.of("success"), events.list);
        Date expiry = reward.getExpireTimestamp();
        long left = expiry.getTime() - System.currentTimeMillis();
        // The expiry is measured from now and must be more than 25 and at most 30 minutes ahead.
        // For example, 29 minutes passes and 24 minutes fails.
        assertTrue("expiry in " + left + " ms", left > 25 * 60_000L && left <= 30 * 60_000L);
        assertTrue(reward.showAd());
        idle(4);
        assertEquals(List.of("success", "reward", "close"), events.list);
        // Once the loaded ad has been shown, another showAd returns false.
        assertFalse(reward.showAd());
    }

    @Test
    public void missingActivityOrContainerReachesOnError() {
        Events interstitial = new Events();
        Events reward = new Events();
        Events banner = new Events();
        // Each call is wrapped so that a throw doesn't end the test. The assertions require that
        // each listener got one onError and nothing else.
        try {
            ADShow.getInstance().addInterstitial(null, true, interstitial);
        } catch (Throwable expected) {
        }
        try {
            ADShow.getInstance().addRewardVideo(null, reward);
        } catch (Throwable expected) {
        }
        try {
            ADShow.getInstance().addBanner(activity, (ViewGroup) null, true, banner);
        } catch (Throwable expected) {
        }
        assertEquals(List.of("error"), interstitial.list);
        assertEquals(List.of("error"), reward.list);
        assertEquals(List.of("error"), banner.list);
    }

    /**
     * Adds an empty FrameLayout with a generated id to content, so the id overload of addBanner
     * can find it.
     */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        content.addView(container);
        return container;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pre-order depth-first search: root is matched first, then each child's subtree in child
     * order. Index 0 is therefore the first match in layout order.
     */
    static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Returns the first TextView, in find order, whose text equals text exactly, or null if none
     * matches. Tests use null to assert that a text is gone.
     */
    static TextView withText(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** Records the calls of every single-ad listener. */
    static class Events implements ADListener, ADRewardListener, ADNativeExpressListener, ADNativeCustomListener,
            ADNativeMediaListener {
        /**
         * One entry per listener call, in call order. onClose(int, View) adds its index, so tests
         * can tell which ad closed.
         */
        final List<String> list = new ArrayList<>();
        /**
         * The view from the latest onClose(View) or onClose(int, View); null until one arrives.
         */
        View closed;

        @Override
        public void onSuccess() {
            list.add("success");
        }

        @Override
        public void onError(AdError error) {
            // An onError with a null error fails the test at once.
            assertNotNull(error);
            list.add("error");
        }

        @Override
        public void onClose() {
            list.add("close");
        }

        @Override
        public void onReward() {
            list.add("reward");
        }

        @Override
        public void onClose(View adView) {
            closed = adView;
            list.add("close");
        }

        @Override
        public void onClose(int adIndex, View adView) {
            closed = adView;
            list.add("close " + adIndex);
        }
    }
}
