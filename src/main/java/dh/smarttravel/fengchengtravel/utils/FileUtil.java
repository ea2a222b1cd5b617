/*
 * Saves a bitmap as a JPEG and remembers where it was written. A bitmap larger than an 800 by 1200
 * box, turned to match its orientation, is scaled down first. The file goes to the path stored by
 * saveBitmap(Bitmap, Uri) if there is one, otherwise to a timestamped file in the camera folder of
 * external storage. Both paths are static and persist: path() prefers the stored explicit path
 * over the last default one, and clear() empties both, so a save must come before path().
 */
package dh.smarttravel.fengchengtravel.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    private static final File parentPath = Environment.getExternalStorageDirectory();
    private static String storagePath = "";
    private static final String DST_FOLDER_NAME = "DCIM/Camera";
    private static String defaultPath = "";
    private static String imgPath = "";
    public static final int MAX_WIDTH = 800;  // 最大宽度.
    public static final int MAX_HEIGHT = 1200;  // 最大高度.
    private static String timeString;

    private static final String TAG = "YanZi";

    /**
     * Builds the folder path once and caches it; mkdir creates only the last folder, so DCIM must
     * already exist under external storage.
     */
    private static String initPath(){

        if(storagePath.equals("")){
            storagePath = parentPath.getAbsolutePath()+"/"+DST_FOLDER_NAME;
            File f = new File(storagePath);
            if(!f.exists()){
                f.mkdir();
            }
        }
        return storagePath;
    }
    /**
     * 保存图片到 /DCIM/Camera/IMG_yyyyMMddHHmmss.jpg, 之后使用path()方法可获取保存的图片的路径
     */
    public static void saveBitmap(Bitmap bitmap) {
        boolean isSwap = false;       // 是否交换了图片的最大宽度和最小宽度.
        String resultPath = "";
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Swaps the sides so width is the shorter one, letting one check cover both orientations.
        // For example, 1600x900 becomes width 900 and height 1600 with isSwap true, and since 1600
        // exceeds 1200 the image is scaled toward 1200x800.
        if (height < width) {
            isSwap = true;
            width = bitmap.getHeight();
            height = bitmap.getWidth();
        }
        DebugSetting.toLog("图片缩小前宽高="+bitmap.getWidth()+"--"+bitmap.getHeight());
        DebugSetting.toLog("图片缩小前大小="+ImageUtil.getBitmapSize(bitmap));
        Bitmap bitmapTemp;
        if (height <= MAX_HEIGHT && width <= MAX_WIDTH) {// 无需缩小.
            bitmapTemp = bitmap;
        } else {
            if (isSwap) {
                bitmapTemp = ImageUtil.zoomImage(bitmap, MAX_HEIGHT, MAX_WIDTH);
            } else {
                bitmapTemp = ImageUtil.zoomImage(bitmap, MAX_WIDTH, MAX_HEIGHT);
            }
        }
        DebugSetting.toLog("图片缩小后宽高="+bitmapTemp.getWidth()+"--"+bitmapTemp.getHeight());
        DebugSetting.toLog("图片缩小前大小="+ImageUtil.getBitmapSize(bitmapTemp));
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal and is followed by 14 digits down to the second, so two saves
        // in the same second get the same name and the second overwrites the first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss");
        timeString = dateFormat.format(date);
        if (imgPath.equals("")) {
            String path = initPath();
            resultPath = path+"/"+timeString+".jpg";
            defaultPath = resultPath;
        } else {
            resultPath = imgPath;
        }

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(resultPath);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            int rate = 100;     // 压缩质量.
            bitmapTemp.compress(Bitmap.CompressFormat.JPEG, rate, bos);
            bos.flush();
            bos.close();
            Log.i(TAG, "saveBitmap成功");
        } catch (Exception e) {
            Log.i(TAG, "saveBitmap:失败");
            e.printStackTrace();
        } finally {
            // Closing again after bos.close() does nothing; after a failed write it frees the file.
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycles only the scaled copy, so the caller's bitmap stays usable.
            if (bitmapTemp != bitmap) {
                bitmapTemp.recycle();
            }
        }
    }

    /**
     * 保存图片到指定的Uri路径. path(). 可以获取保存的图片的路径.
     */
    public static void saveBitmap(Bitmap bitmap, Uri uri){
        // The path stays stored, so later saveBitmap(Bitmap) calls reuse it until clear(). A Uri
        // without a path stores null, and the next saveBitmap then throws at imgPath.equals.
        imgPath = uri.getPath();
        saveBitmap(bitmap);
    }

    /**
     * 获取图片路径, 要先保存图片才有路径可取
     */
    public static String path(){
        String path = "";
        if(imgPath.equals("")){
            path = defaultPath;
        }else{
            path = imgPath;
        }
        return path;
    }

    /**
     * 清除图片路径信息.
     */
    public static void clear(){
        imgPath = "";
        defaultPath = "";
    }
}
