/*
 * Tests the collected-picture screens. Setup fakes a device id, marks external storage mounted and
 * writes two JPEGs into fCollection: A is 8 pixels wide and B is 16. The single test opens them
 * from the my tab, goes through the CollectionActivity grid into CollectionBigActivity, and uses
 * the width to tell which file a view or the share popup holds. It checks paging, both share
 * entries' failure toasts, and that un-collecting deletes a picture's file only when the screen is
 * left, after which the grid shrinks to the remaining picture.
 */
package dh.smarttravel.fengchengtravel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import dh.smarttravel.fengchengtravel.R;
import dh.smarttravel.fengchengtravel.widgets.IndexBottomSharePopWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionJobsTest {
    /**
     * This is the collection folder that the screens list and delete from; it is filled again
     * before every test.
     */
    private File dir;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void phone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fixed device id is set before any activity is built, so every screen sees the same id.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000002");
        // Storage is marked mounted before the folder is made, so code that checks the state finds
        // external storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "fCollection");
        dir.mkdirs();
        for (String name : new String[]{"A路口", "B路口"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
                // Both pictures are 8 pixels high; only the width differs, 8 for A and 16 for B,
                // and both are compressed as JPEG at quality 90.
                Bitmap.createBitmap(name.startsWith("A") ? 8 : 16, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    @Test
    public void bigPictureSwipesSharesAndUncollectsThePageShown() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        NewsJobsTest.tab(main, R.id.my_tab, "my");
        // The click only records the intent, so a new CollectionActivity is built from that intent
        // by hand.
        main.findViewById(R.id.collection).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CollectionActivity list = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.gv_collection);
        // Item 0 opens the big view on A.
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        CollectionBigActivity big = Robolectric.buildActivity(CollectionBigActivity.class, open).setup().get();
        TextView title = big.findViewById(R.id.title);
        assertEquals("A路口", title.getText().toString());
        ViewPager pager = big.findViewById(R.id.view_pager);
        ImageView shown = (ImageView) pager.getChildAt(0);
        // A's 8-pixel-wide picture shows, not the failure image.
        AccountJobsTest.await(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 8);

        // Changing the page updates the title straight away, without a looper step.
        pager.setCurrentItem(1);
        assertEquals("B路口", title.getText().toString());
        big.findViewById(R.id.activity_collection_share).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // The popup keeps its picture in a private field, read here by reflection; a width of 16
        // shows it holds B, the page on screen.
        Field picture = IndexBottomSharePopWindow.class.getDeclaredField("bitmap");
        picture.setAccessible(true);
        assertEquals("the shown page's picture", 16, ((Bitmap) picture.get(share)).getWidth());
        assertEquals("分享路况实景至", ((TextView) share.getContentView().findViewById(R.id.tv_share_title)).getText().toString());
        // The popup closes only after the main looper runs, and then the latest toast reports that
        // sharing failed.
        share.getContentView().findViewById(R.id.rl_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
        assertEquals("QQ 分享失败啦,请确认QQ是否安装", ShadowToast.getTextOfLatestToast());
        big.findViewById(R.id.activity_collection_share).performClick();
        // The second share entry also fails, with its own toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_share_wechat).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        TextView label = big.findViewById(R.id.activity_collection_tv);
        // Tapping the collect area on B un-collects it, and the label switches back to the collect
        // text.
        big.findViewById(R.id.activity_collection_layout).performClick();
        assertEquals("收藏", label.getText().toString());
        // A is un-collected and collected again before leaving: its picture stays.
        pager.setCurrentItem(0);
        big.findViewById(R.id.activity_collection_layout).performClick();
        big.findViewById(R.id.activity_collection_layout).performClick();
        assertEquals("取消收藏", label.getText().toString());
        // Back finishes the screen. Only then is B's file gone, while A, collected again, keeps
        // its file.
        big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(big.isFinishing());
        assertFalse(new File(dir, "B路口.jpg").exists());
        assertTrue(new File(dir, "A路口.jpg").exists());
        // The big screen's result is fed back to the list by hand, and the grid reloads to the one
        // remaining picture.
        shadowOf(list).receiveResult(open, shadowOf(big).getResultCode(), shadowOf(big).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
