/*
 * Shares an image file or text through the Android chooser and reports results to ShareManager as
 * channel 5. When the ub_share_app string resource is empty, the chooser offers every app that
 * handles the ACTION_SEND intent. Otherwise that resource is a comma-separated package list, and
 * only activities of those packages are offered, as explicit intents. For images,
 * sharePackageActivities narrows the allowed activities further. Image shares need a Uri from
 * getImageUri, and on API 29+ that Uri points to a MediaStore copy of the file. Chooser picks come
 * back through AndroidShareReceiver.
 */
package app.share.system;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.garvobex.seasdk.share.R;
import com.garvobex.seasdk.share.ShareManager;
import com.garvobex.seasdk.share.android.AndroidShareReceiver;

import app.util.ResUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Logger;
import app.core.PendingIntentFlags;

/**
 * 功能：原生分享相关
 */
public class SystemShare {

    /**
     * 包名 -> 允许分享的Activity类名
     */
    public static Map<String, List<String>> sharePackageActivities = new HashMap<>();

    static {
        // For the com.tencent.mm package, shareImage keeps only its ShareImgUI activity and skips
        // the others; shareText does not consult this map.
        sharePackageActivities.put("com.tencent.mm", Arrays.asList("com.tencent.mm.ui.tools.ShareImgUI"));
    }

    private String getChooserTitle(Activity activity) {
        return activity.getResources().getString(R.string.ub_share_chooser_title);
    }

    /**
     * Called once to build the query intent and once more for each matched activity, so on API 29+
     * each call inserts another MediaStore copy of the file.
     */
    private Intent buildImageIntent(Activity activity, File file, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, getImageUri(activity, file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        return intent;
    }

    /**
     * The trimmed comma-separated package list; an empty value selects the plain chooser path in
     * both share methods.
     */
    private String getSharePackageNames(Activity activity) {
        return ResUtil.getString(activity, R.string.ub_share_app).trim();
    }

    private Intent buildTextIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }

    /**
     * On API 29+ this returns the Uri of a MediaStore copy titled with the current millisecond
     * timestamp and described with the file name. On API 24–28 it returns a FileProvider Uri under
     * the authority package name plus ".share", which must be declared in the manifest.
     */
    private Uri getImageUri(Activity activity, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String filePath = null;
            try {
                filePath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(),
                        System.currentTimeMillis() + "", file.getName());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // null when the media store takes no copy; shareImage then reports the failure.
            return filePath == null ? null : Uri.parse(filePath);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".share", file);
    }

    /**
     * intentList, when given, supplies extra explicit targets that the chooser shows ahead of the
     * main intent.
     */
    private void startChooser(Activity activity, Intent intent, List<Intent> intentList) {
        // Request code 0 plus FLAG_UPDATE_CURRENT means every share reuses one PendingIntent to
        // AndroidShareReceiver. It is mutable: the chooser adds the picked app to it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                activity,
                0,
                new Intent(activity, AndroidShareReceiver.class),
                PendingIntentFlags.withMutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        Intent chooserIntent;
        // The IntentSender overload exists only from API 22. Below that, no pick is reported, so
        // success on channel 5 is posted 3000 ms after launch regardless of what the user does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            chooserIntent = Intent.createChooser(intent, getChooserTitle(activity), pendingIntent.getIntentSender());
        } else {
            chooserIntent = Intent.createChooser(intent, getChooserTitle(activity));
            Handler handler = new Handler(activity.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareManager.getInstance().notifyShareSuccess(5);
                }
            }, 3000);
        }
        if (intentList != null) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
        }
        // Grant flags on the chooser let the picked target read the shared content Uri.
        chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(chooserIntent);
    }

    public void shareImage(Activity activity, String path, String text) {
        String packageName = getSharePackageNames(activity);
        final File file = new File(path);
        // A missing file, or a Uri that could not be built, fails channel 5 before any chooser
        // opens.
        if (!file.exists()) {
            Log.w("SdkLog_AndroidShare", "分享图片不存在");
            ShareManager.getInstance().notifyShareFailed(5);
            return;
        }
        final Intent i = buildImageIntent(activity, file, text);
        if (i.getParcelableExtra(Intent.EXTRA_STREAM) == null) {
            ShareManager.getInstance().notifyShareFailed(5);
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            startChooser(activity, i, null);
        } else {
            List<Intent> intentList = new ArrayList<>();
            // MATCH_DEFAULT_ONLY limits the result to activities that accept CATEGORY_DEFAULT, the
            // set an implicit startActivity can reach.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfo.size() > 0) {
                final String[] packageNames = getSharePackageNames(activity).split(",");
                Logger.debug("share packageNames =" + Arrays.toString(packageNames));
                // The outer loop runs over configured packages and the inner one over installed
                // handlers, so intents come out grouped in configured order. For example, with
                // "a,b", where a has activities A1 and A2 and b has B1, the list is [A1, A2, B1].
                // B1 becomes the main intent, and a package listed twice yields duplicates.
                for (String name : packageNames) {
                    for (ResolveInfo resolveInfo : resInfo) {
                        if (name.equals(resolveInfo.activityInfo.packageName)) {
                            Log.w("SdkLog_AndroidShare", "share name == " + resolveInfo.activityInfo.name);
                            // 该包名限定了可分享的Activity时，只保留匹配的
                            List<String> limitationList = sharePackageActivities.get(name);
                            if (limitationList != null && limitationList.size() != 0) {
                                // Stays true unless one allowed class name matches
                                // case-insensitively, so that handler is skipped.
                                boolean isContinue = true;
                                for (String activityName : limitationList) {
                                    if (activityName.equalsIgnoreCase(resolveInfo.activityInfo.name)) {
                                        isContinue = false;
                                    }
                                }
                                if (isContinue) {
                                    continue;
                                }
                            }

                            Intent intent = buildImageIntent(activity, file, text);
                            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            // Activities whose class name contains ProfilePictureShare pass every
                            // filter above but are still left out.
                            if (!resolveInfo.activityInfo.name.contains("ProfilePictureShare")) {
                                intentList.add(intent);
                            }
                        }
                    }
                }
                // 没有安装设置的各个平台可以分享的渠道
                if (intentList.size() == 0) {
                    Log.w("SdkLog_AndroidShare", "没有安装目标平台:包名");
                    ShareManager.getInstance().notifyShareFailed(5);
                } else {
                    // Removing the last match makes it the main intent, so it appears only once.
                    startChooser(activity, intentList.remove(intentList.size() - 1), intentList);
                }
            } else {
                Log.w("SdkLog_AndroidShare", "没有安装目标平台:ACTION_SEND");
                ShareManager.getInstance().notifyShareFailed(5);
            }
        }
    }

    public void shareText(Activity activity, String url) {
        String packageName = getSharePackageNames(activity);
        Intent i = buildTextIntent();
        if (TextUtils.isEmpty(packageName)) {
            i.putExtra(Intent.EXTRA_TEXT, url);
            startChooser(activity, i, null);
        } else {
            List<Intent> intentList = new ArrayList<>();
            // Flags 0 returns every text/plain ACTION_SEND handler, not only those with
            // CATEGORY_DEFAULT. The text goes on each explicit intent, not on this query intent.
            List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(i, 0);
            if (resInfo.size() > 0) {
                final String[] packageNames = getSharePackageNames(activity).split(",");
                Logger.debug("share packageNames =" + Arrays.toString(packageNames));
                // Unlike shareImage, every activity of a listed package is kept: no activity
                // limits and no ProfilePictureShare filter.
                for (String name : packageNames) {
                    for (ResolveInfo resolveInfo : resInfo) {
                        if (name.equals(resolveInfo.activityInfo.packageName)) {
                            Intent intent = buildTextIntent();
                            intent.putExtra(Intent.EXTRA_TEXT, url);
                            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            intentList.add(intent);
                        }
                    }
                }
                // 没有安装设置的各个平台可以分享的渠道
                if (intentList.size() == 0) {
                    Log.w("SdkLog_AndroidShare", "没有安装目标平台:包名");
                    ShareManager.getInstance().notifyShareFailed(5);
                } else {
                    startChooser(activity, intentList.remove(intentList.size() - 1), intentList);
                }
            } else {
                Log.w("SdkLog_AndroidShare", "没有安装目标平台：ACTION_SEND");
                ShareManager.getInstance().notifyShareFailed(5);
            }
        }
    }

    /**
     * Text-only entry point; the text travels as EXTRA_TEXT of a text/plain intent.
     */
    public void share(Activity activity, String text) {
        shareText(activity, text);
    }

}
