/*
 * Device and file helpers: colour parsing, location-provider checks, the device id, and saving
 * downloaded images under external storage. Glide fetches an image as bytes asynchronously and
 * hands them to savaFileToSD or savaFileToSD3, which write into the fCollection folder under
 * getSDCardPath(). Every writer stores the resulting path in the static GLog.filename. The two
 * writers that take a caller-supplied name pass it through checkInsideDir before opening the file.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.autonavi.ae.search.log.GLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import dh.smarttravel.fengchengtravel.Interface.MyApplication;
import dh.smarttravel.fengchengtravel.entity.RealTimeRoadImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ToolUtil {
    /**
     * 字符串颜色转换
     */
    public static int transformationColor(String colorstr) {
        // Color.parseColor accepts forms like "#626262" or "#AARRGGBB" and throws
        // IllegalArgumentException for text it cannot parse.
        return Color.parseColor(colorstr);
    }

    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        boolean netWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either GPS or network location is enabled; only both off gives false.
        if (gps || netWork) {
            return true;
        } else
            return false;
    }

    /**
     * 获取IMEI号
     */
    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * 保存网络图片到本地
     */
    public static void savePicture(Context context, String path, final RealTimeRoadImageData.DataEntity entity) {
        // The download runs asynchronously and this method returns at once. The file is written
        // later in onResourceReady, and any write error is only printed.
        Glide.with(context).load(path).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] data, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    savaFileToSD(data, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 保存图片
     */
    public static void savePicture2(Context context, String path, final String newUrl) {

        Glide.with(context).load(path).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] data, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    savaFileToSD3(data, newUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void savaFileToSD(byte[] data, RealTimeRoadImageData.DataEntity entity) throws Exception {
        //SD卡可用时才保存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = getSDCardPath() + "/fCollection";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();//mkdirs创建多级目录
            }
            // The file is named after entity.getDetails() plus .jpg, so two entities with equal
            // details write the same file.
            GLog.filename = filePath + "/" + entity.getDetails() + ".jpg";
            // Throws before the stream is opened when the name resolves outside fCollection, for
            // example details of "../x".
            checkInsideDir(dir, GLog.filename);
            FileOutputStream out = new FileOutputStream(GLog.filename);
            try {
                out.write(data);
                // collPath is set only after write returns without throwing, and close still runs
                // in finally either way.
                entity.collPath = GLog.filename;
            } finally {
                out.close();
            }
        }
    }

    public static String savaFileToSD2(byte[] data) throws Exception {

        //SD卡可用时才保存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = getSDCardPath() + "/fShare";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();//mkdirs创建多级目录
            }
            // Timestamp names hold only digits, so this writer makes no checkInsideDir call.
            GLog.filename = filePath + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream out = new FileOutputStream(GLog.filename);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        // When storage is not mounted, nothing is written and this returns whatever GLog.filename
        // last held.
        return GLog.filename;
    }

    public static String savaFileToSD3(byte[] data, String url) throws Exception {
        //SD卡可用时才保存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = getSDCardPath() + "/fCollection";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();//mkdirs创建多级目录
            }
            GLog.filename = filePath + "/" + url + ".jpg";
            checkInsideDir(dir, GLog.filename);
            FileOutputStream out = new FileOutputStream(GLog.filename);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        return GLog.filename;
    }

    public static void savaShareImage(byte[] data, RealTimeRoadImageData.DataEntity entity) throws Exception {
        //SD卡可用时才保存
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = getSDCardPath() + "/fCollection";
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();//mkdirs创建多级目录
            }
            GLog.filename = filePath + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream out = new FileOutputStream(GLog.filename);
            try {
                out.write(data);
                // Unlike savaFileToSD, the name is a timestamp, so each call makes a new file and
                // collPath points at it.
                entity.collPath = GLog.filename;
            } finally {
                out.close();
            }
        }
    }

    private static void checkInsideDir(File dir, String fileName) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(fileName).getCanonicalPath();
        // Appending the separator keeps sibling folders out: with base /sdcard/fCollection, the
        // path /sdcard/fCollection2/a.jpg fails the prefix test. Canonical paths resolve .. and
        // symbolic links before the comparison.
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
    }

    public static String getSDCardPath() {
        File sdcardDir = null;
        //判断sd卡是否存在
        boolean sdcardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExit) {
            sdcardDir = Environment.getExternalStorageDirectory();//获取跟目录

        }
        // sdcardDir stays null when storage is not mounted, so toString then throws
        // NullPointerException. The writers here call this only after their own mounted check.
        return sdcardDir.toString();
    }
}
