package com.nortalix.djcars.zone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@org.robolectric.annotation.Config(shadows = ZoneSmokeTest.FrameScroller.class)
public class ZoneSmokeTest extends AppTestBase {
    @org.robolectric.annotation.Implements(android.widget.Scroller.class)
    public static class FrameScroller {
        @org.robolectric.annotation.RealObject android.widget.Scroller real;
        @org.robolectric.annotation.Implementation
        protected boolean computeScrollOffset() {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            return org.robolectric.util.reflector.Reflector.reflector(ScrollerReflector.class, real).computeScrollOffset();
        }
    }
    @org.robolectric.util.reflector.ForType(android.widget.Scroller.class)
    interface ScrollerReflector { @org.robolectric.util.reflector.Direct boolean computeScrollOffset(); }

    interface Opener { void run(Activity app); }

    private void tryOpen(String name, Opener opener) {
        Activity app = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        try {
            opener.run(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity a = open(page, next);
            System.out.println("SMOKE OK " + name + " -> " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("SMOKE FAIL " + name + ": " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(12, st.length); i++) System.out.println("    at " + st[i]);
            Throwable c = t.getCause();
            while (c != null) { System.out.println("  cause " + c); StackTraceElement[] s2 = c.getStackTrace(); for (int i = 0; i < Math.min(10, s2.length); i++) System.out.println("    at " + s2[i]); c = c.getCause(); }
        }
    }

    private void settle() {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 3000 && !looper.isIdle(); i++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
            looper.runOneTask();
        }
        looper.idleFor(java.time.Duration.ofMillis(100));
    }

    @Test
    public void smoke() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        loginAs(7);
        final ArrayList<CarSeries> list = new ArrayList<>();
        CarSeries s = new CarSeries(); s.setSeriesId(11L); s.setBrandId(3L); s.setSeriesName("S11"); list.add(s);
        tryOpen("MyCarSeries", app -> PageNavigator.openMyCarSeries(app, list));
        tryOpen("CarBrand", app -> PageNavigator.openCarBrandForResult(app, 1));
        tryOpen("SelectCars", app -> PageNavigator.openSelectCarsForResult(app, 1));
        tryOpen("CarList", app -> PageNavigator.openCarList(app, 1, "n", 2));
        tryOpen("MyGarage", app -> PageNavigator.openMyGarage(app));
        tryOpen("OtherGarage", app -> PageNavigator.openOtherGarage(app, 9));
        tryOpen("SearchAllNew", app -> PageNavigator.openSearchAllNew(app));
        tryOpen("SearchPost", app -> PageNavigator.openSearchPost(app, "q"));
        tryOpen("SearchQa", app -> PageNavigator.openSearchQa(app, "q"));
        tryOpen("SearchUser", app -> PageNavigator.openSearchUser(app, "q"));
        tryOpen("SearchCYL", app -> PageNavigator.openSearchCheYanLun(app, "q"));
        tryOpen("SearchCar", app -> PageNavigator.openSearchCar(app, "q"));
        tryOpen("SearchProduct", app -> PageNavigator.openSearchProduct(app, "q"));
        tryOpen("SearchPP", app -> PageNavigator.openSearchPublicPraise(app, "q"));
        tryOpen("SearchAll", app -> PageNavigator.openSearchAll(app, "q", 1));
        tryOpen("SearchCircle", app -> PageNavigator.openSearchCircle(app));
        tryOpen("SearchCircleMember", app -> PageNavigator.openSearchCircleMember(app, 5));
        tryOpen("SearchAtUser", app -> PageNavigator.openSearchAtUserForResult(app, 1, true));
        tryOpen("PZNew", app -> PageNavigator.openPersonalZoneNew(app, 9));
        tryOpen("PZDetail", app -> PageNavigator.openPersonalZoneDetail(app, 9, "n", "", true, true, 0));
        tryOpen("EditInfo", app -> PageNavigator.openEditInfo(app));
        tryOpen("AvatarDetail", app -> PageNavigator.openAvatarDetail(app));
        tryOpen("EditName", app -> PageNavigator.openEditNameForResult(app, "n", 1));
        tryOpen("EditIntro", app -> PageNavigator.openEditIntroForResult(app, "i", 1));
        tryOpen("EditContent", app -> PageNavigator.openEditContent(app, 200, "c"));
        tryOpen("FollowListWeb", app -> PageNavigator.openFollowListWeb(app));
        tryOpen("MyFans", app -> PageNavigator.openMyFans(app, false));
        tryOpen("OtherFans", app -> PageNavigator.openOtherFans(app, 9));
        tryOpen("OtherFollow", app -> PageNavigator.openOtherFollow(app, 9));
        tryOpen("MyCollect", app -> PageNavigator.openMyCollectIfLoggedIn(app));
        tryOpen("MyPost", app -> PageNavigator.openMyPost(app));
        tryOpen("MyRemark", app -> PageNavigator.openMyRemarkPost(app));
        tryOpen("MySmallVideo", app -> PageNavigator.openMySmallVideo(app));
        tryOpen("InviteCode", app -> PageNavigator.openInviteCode(app));
    }
}
