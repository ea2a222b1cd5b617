// The start command: runs the app as a user launches it, with the stub backend, under Robolectric.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.activity.MainActivity;
import dh.smarttravel.fengchengtravel.activity.SplashActivity;
import dh.smarttravel.fengchengtravel.activity.Start_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the stub server, launches Start_Activity, follows the screens the app opens (through the
 * guide, page by page) until MainActivity shows its home tab, and saves a PNG of each screen under
 * target/screens. Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shot = 1;

    @Test
    public void start() throws Exception {
        System.out.println("[app] backend " + StubServer.start());
        // The phone: an IMEI to read and mounted storage.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.setupActivity(Start_Activity.class);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        save(activity, "start");
        while (!(activity instanceof MainActivity)) {
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
            }
            System.out.println("[app] " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            if (activity instanceof SplashActivity) {
                ViewPager pager = activity.findViewById(R.id.splash_pager);
                for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page, false);
                    settle();
                    save(activity, "guide-" + (page + 1));
                }
                activity.findViewById(R.id.tv_enter).performClick();
            }
        }
        for (int i = 0; i < 20; i++) {
            settle();
        }
        save(activity, "home");
    }

    /** Runs what is due on the main looper, leaving the network and image threads time to answer. */
    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + shot++ + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] saved " + file);
    }
}
