/*
 * Robolectric tests of ADShow's fallback paths with the okamaz-fallback medium, and of a medium
 * with ads off. Each test builds a fresh activity, initialises the medium, drives an ad through
 * the singleton and advances the main looper in virtual seconds. The interstitial falls back to a
 * dialog, reward-native to AdVideoActivity, and banners to the SDK BannerView. The last test
 * checks that every ad kind and list loader reports its error and no success when ads are off.
 * Calls are recorded by ADShowAdsTest's Events, and views are located with its find and withText
 * helpers.
 */
package com.ij.gdt;

import static com.ij.gdt.ADShowAdsTest.find;
import static com.ij.gdt.ADShowAdsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ij.gdt.ADShowAdsTest.Events;
import com.ij.gdt.view.AdNativeBanner;
import com.ij.gdt.view.AdVideoActivity;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import configserver.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The fallbacks, with the medium okamaz-fallback (native, reward, banner-native and portrait ids empty). */
@RunWith(RobolectricTestRunner.class)
public class ADShowFallbackTest {
    private Activity activity;
    private ViewGroup content;
    /**
     * A new recorder for each test instance, so lists never carry over between tests.
     */
    private final Events events = new Events();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // The medium is initialised with the activity, so this runs after the activity is built.
        TestServer.initMedium("okamaz-fallback", activity);
    }

    @Test
    public void interstitialFallsBackToTheLandscapeInterstitialDialog() {
        ADShow.getInstance().addInterstitial(activity, true, events);
        idle(1);
        // Only presence is checked: some success and no error before the dialog is inspected.
        assertTrue(events.list.contains("success"));
        assertFalse(events.list.contains("error"));
        // The fallback appears as the most recently shown dialog, and its decor view is searched
        // for the ad's text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View box = dialog.getWindow().getDecorView();
        // portrait, portrait id empty: the landscape id is used
        assertNotNull(withText(box, "fallback-interstitial ad 1"));
        // The list size before the click is kept, so only what the click adds is compared: exactly
        // one close, after the 关闭 text is clicked and a second passes.
        int before = events.list.size();
        withText(box, "关闭").performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("close"), events.list.subList(before, events.list.size()));
    }

    @Test
    public void rewardNativeFallsBackToNativeVideoInAdVideoActivity() {
        ADShow.ADRewardNative reward = ADShow.getInstance().adPreVideo(activity, events);
        reward.loadAd();
        idle(1);
        assertEquals(List.of("success"), events.list);
        assertTrue(reward.showAd());
        // showAd starts AdVideoActivity with a key extra. While that activity has not been
        // destroyed, gRNM(key) returns the registered entry.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdVideoActivity.class.getName(), intent.getComponent().getClassName());
        String key = intent.getStringExtra("key");
        assertNotNull(ADShow.getInstance().gRNM(key));

        // The started activity is only recorded, so it is built by hand from the same intent.
        ActivityController<AdVideoActivity> video = Robolectric.buildActivity(AdVideoActivity.class, intent).setup();
        ViewGroup screen = video.get().findViewById(android.R.id.content);
        TextView close = withText(screen, "关闭");
        // The close view is hidden at first. Four seconds later the video has ended, reward has
        // been reported, and close is visible.
        assertEquals(View.GONE, close.getVisibility());
        idle(4);
        assertEquals(List.of("success", "reward"), events.list);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking close reports close and finishes the activity.
        close.performClick();
        assertEquals(List.of("success", "reward", "close"), events.list);
        assertTrue(video.get().isFinishing());
        // Destroying the activity removes the key's entry. The list stays the same because
        // AdVideoActivity reports close only once.
        video.pause().stop().destroy();
        assertNull(ADShow.getInstance().gRNM(key));
        assertEquals(List.of("success", "reward", "close"), events.list);
    }

    @Test
    public void bannerWithoutNativePositionShowsTheSdkBannerView() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        content.addView(container);
        Events byId = new Events();
        // The id banner goes into a container already in content, so before is taken after it and
        // getChildAt(before) is the box added for TOP.
        ADShow.getInstance().addBanner(activity, container.getId(), true, byId);
        int before = content.getChildCount();
        ADShow.ADBanner banner = ADShow.getInstance().addBanner(activity, BannerPosition.TOP, 10, true, events);
        idle(1);
        assertEquals(List.of("success"), byId.list);
        assertTrue(container.getChildAt(0) instanceof BannerView);
        assertEquals(List.of("success"), events.list);
        ViewGroup box = (ViewGroup) content.getChildAt(before);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        assertTrue(box.getChildAt(0) instanceof BannerView);
        assertTrue(find(content, AdNativeBanner.class).isEmpty());
        // With setRefresh(2), there is still one success after one second, and the second arrives
        // by the two-second mark.
        banner.setRefresh(2);
        idle(1);
        assertEquals(List.of("success"), events.list);
        idle(1);
        assertEquals(List.of("success", "success"), events.list);

        // setShowClose(true) shows a × view in the box. Clicking it and running the looper reports
        // close.
        banner.setShowClose(true);
        TextView closeMark = withText(box, "×");
        assertEquals(View.VISIBLE, closeMark.getVisibility());
        closeMark.performClick();
        idle(1);
        assertEquals(List.of("success", "success", "close"), events.list);
        // removeBanner takes the box out of content again.
        banner.removeBanner();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void withAdsDisabledEveryKindReportsOnError() throws Exception {
        // Re-initialises with okamaz-off and waits for that init before any ad is requested.
        ADShow.init("okamaz-off", activity);
        TestServer.awaitInit();
        ADShow show = ADShow.getInstance();
        // One recorder for each kind, in call order: interstitial, banner, express, custom, media,
        // reward video, reward-native.
        List<Events> kinds = List.of(new Events(), new Events(), new Events(), new Events(), new Events(),
                new Events(), new Events());
        show.addInterstitial(activity, true, kinds.get(0));
        show.addBanner(activity, BannerPosition.BOTTOM, 0, true, kinds.get(1));
        show.addNativeExpress(activity, 300, -2, 0, 0, true, false, 1, kinds.get(2));
        show.addNativeCustom(activity, 300, -2, new FrameLayout(activity), true, true, 1, kinds.get(3));
        show.addNativeMedia(activity, 0, 0, true, true, false, 1, kinds.get(4));
        show.addRewardVideo(activity, kinds.get(5)).loadAd();
        show.adPreVideo(activity, kinds.get(6)).loadAd();
        List<String> others = new ArrayList<>();
        // Splash, paster and the list loaders have their own listener types, so their calls go
        // into the others list.
        show.addSplash(activity, new FrameLayout(activity), new View(activity), 3000, new ADSplashListener() {
            public void onSuccess() { others.add("splash success"); }
            public void onClicked() { }
            public void onTick(long msLeft) { }
            public void onDismissed() { others.add("splash dismissed"); }
            public void onError(AdError error) { others.add("splash error"); }
        });
        show.addNativeMediaPaster(activity, true, false, 5, new ADNativeMediaPasterListener() {
            public void onSuccess() { others.add("paster success"); }
            public void onPlayStop() { }
            public void onPlayStart() { }
            public void onPlayError(AdError error) { }
            public void onPlayComplete() { }
            public void onError(AdError error) { others.add("paster error"); }
            public void onClose() { }
        });
        show.loadNativeExpress(activity, false, new ADNativeExpressListListener() {
            public void onLoaded(List<View> ads) { others.add("express list"); }
            public void onClosed(View ad) { }
            public void onError(AdError error) { others.add("express list error"); }
        }).loadAd(1);
        show.loadNativeCustomList(activity, new ADNativeCustomListListener() {
            public void onLoaded(List<NativeADDataRef> ads) { others.add("custom list"); }
            public void onError(AdError error) { others.add("custom list error"); }
        }).loadAd(1);
        show.loadNativeMediaList(activity, new ADNativeMediaListListener() {
            public void onLoaded(List<NativeMediaADData> ads) { others.add("media list"); }
            public void onError(AdError error) { others.add("media list error"); }
        }).loadAd(1);
        idle(1);
        // After one second the reward-native listener has received no call yet.
        assertEquals(List.of(), kinds.get(6).list);
        idle(40); // reward-native: native video tries three times, 20 s apart, before reporting
        for (Events kind : kinds) {
            // The message holds the kind's index and its calls, so a failure shows which kind
            // broke.
            assertTrue(kinds.indexOf(kind) + " " + kind.list, kind.list.contains("error") && !kind.list.contains("success"));
        }
        // Compared as a set: each of the other five reports its error and none reports success.
        // Order and repeats are not checked.
        assertEquals(Set.of("splash error", "paster error", "express list error", "custom list error", "media list error"),
                new HashSet<>(others));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
