/*
 * A lazily created singleton that lists assets/garvobex, sorts the names into splash images,
 * transition images and a config entry, and hands the lists to callers. getTransitionFiles
 * triggers the listing on first use and prefers transition images over splash images. loadBitmap
 * reads from disk or from assets, and recycleImage frees a displayed bitmap. The lists are
 * returned directly, so all callers share them.
 */
package com.garvobex.seasdk.btcore.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description 获取assets/garvobex中splash图片以及过渡图片的路径
 */
public class AssetsUtil {
    //assets/garvobex下的所有文件名
    private String[] assetFiles;
    //视屏图list
    private List<String> splashFiles = new ArrayList<>();
    //过渡图片list
    private ArrayList<String> transitionFiles=new ArrayList<>();
    //config文件
    private String configFile;
    private static volatile AssetsUtil instance;

    //将文件按照不同用途分类保存
    private void classifyAssets(){
        if (assetFiles.length == 0) {
            Log.d("BtsdkLog", "There is no file in the assets");
            return;
        }
        for (int i = 0; i < assetFiles.length; i++) {
            // Prefix checks are case-sensitive. "splash_02.png" goes to splashFiles and
            // "transition1.jpg" goes to transitionFiles, while any other name that is not exactly
            // "config" is ignored.
            if (assetFiles[i].startsWith("splash_")) {
                splashFiles.add(assetFiles[i]);
            }
            if (assetFiles[i].startsWith("transition")) {
                transitionFiles.add(assetFiles[i]);
            }
            if (assetFiles[i].equals("config")) {
                configFile=assetFiles[i];
            }
        }
        //对文件按字母顺序排序（忽略大小写）
        Collections.sort(transitionFiles, new IgnoreCaseComparator());
        Collections.sort(splashFiles, new IgnoreCaseComparator());
    }

    /**
     * Double-checked locking; the volatile field stops other threads from seeing a partly built
     * instance.
     */
    public static AssetsUtil getInstance() {
        if (instance == null) {
            synchronized (AssetsUtil.class) {
                if (instance == null) {
                    instance = new AssetsUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The lists are only appended to and never cleared, so a second call adds every matching name
     * again.
     */
    public void loadAssetList(Context context) {
        try {
            assetFiles = context.getAssets().
                    list("garvobex");
            classifyAssets();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("BtsdkLog", "There is Exception  in getAllfile (assets/garvobex)");
        }
    }

    public Bitmap loadBitmap(Context context,String path) {
        InputStream in = null;
        try {
            File file=new File(path);
            // A path naming an existing regular file is read from disk; anything else is opened as
            // an asset path. A missing asset throws IOException, which is logged and returned as
            // null.
            if(file.isFile()&&file.exists()){
                in=new FileInputStream(file);
            }else {
                in = context.getAssets().open(path);
            }
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("BtsdkLog", "加载图片失败：" + path);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @description 获取过渡动画图片/splash图片路径 arrayList
     */
    public List<String> getTransitionFiles(Context context) {
        // The listing loads only while assetFiles is null. A failed listing leaves it null, so the
        // next call retries. An empty directory returns null on the first call and an empty splash
        // list on later calls.
        if(assetFiles==null) {
            this.loadAssetList(context);
            //加载失败或目录为空时返回null
            if (assetFiles == null || assetFiles.length == 0) {
                return null;
            }
        }
        //优先使用过渡图片，没有时使用splash图片
        if (transitionFiles != null && !transitionFiles.isEmpty()) {
            return transitionFiles;
        }else {
            return splashFiles;
        }
    }




    public void recycleImage(ImageView imageView){
        if (imageView == null){
            return;
        }
        // The view's drawable must be a BitmapDrawable or null, because any other type fails this
        // cast.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        if (drawable != null && !drawable.getBitmap().isRecycled()){
            imageView.setImageBitmap(null);
            drawable.getBitmap().recycle();
        }
    }

    public static class IgnoreCaseComparator<T> implements Comparator<T> {
        @Override
        public int compare(T o1, T o2) {
            String st1 = (String) o1;
            String st2 = (String) o2;
            // A null on either side throws inside the try; it is logged and answered with 1, which
            // ranks the first argument higher.
            try {
                return st1.compareToIgnoreCase(st2);

            } catch (Exception e) {
                Log.e("BtsdkLog", "视屏图排序出错");
                return 1;
            }
        }
    }
}
