/*
 * Lists the apps that show a launcher icon as a stream of AppInfo objects. loadLauncherApps
 * returns an ObservableOnSubscribe, so nothing is queried until a subscriber attaches. On
 * subscription it asks the package manager for MAIN/LAUNCHER activities and drops launcher
 * packages, a fixed set of excluded packages and repeated packages. It builds one AppInfo per
 * remaining package with buildAppInfo, emits it, and then completes.
 */
package com.privorix.youclean.function.lock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.privorix.youclean.function.lock.model.AppInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class InstalledAppLoader {
    /**
     * Names are wrapped in commas on both sides, so a lookup of ","+name+"," matches whole package
     * names only: com.android.stk matches, but a package com.android.stkx would not.
     */
    private String excludedPackages = ",com.google.android.inputmethod.latin,com.google.android.inputmethod.pinyin,com.android.inputmethod.latin,com.android.stk,com.android.deskclock,com.google.android.gms,com.android.systemui,";
    /**
     * Returns null if either argument is null. Otherwise it reads the label, icon and APK path
     * from the activity's application, leaves the version name null and the code 0, and marks the
     * app as system when the FLAG_SYSTEM bit is set in its flags.
     */
    private AppInfo buildAppInfo(PackageManager packageManager, ResolveInfo resolveInfo) {
        if (packageManager != null && resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            ApplicationInfo applicationInfo = activityInfo.applicationInfo;
            String packageName = activityInfo.packageName;
            String label = applicationInfo.loadLabel(packageManager).toString();
            Drawable icon = applicationInfo.loadIcon(packageManager);
            boolean isSystem=(applicationInfo.flags& ApplicationInfo.FLAG_SYSTEM)!=0;
            return new AppInfo(packageName, label, icon, applicationInfo.sourceDir, null, 0, isSystem);

        } else return null;

    }
    public ObservableOnSubscribe<AppInfo> loadLauncherApps(Context context){
        return new ObservableOnSubscribe<AppInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppInfo> emitter) {
                Intent intent=new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                PackageManager packageManager=context.getPackageManager();
                List<ResolveInfo> list=context.getPackageManager().queryIntentActivities(intent,0);
                // comma-separated list of packages already emitted, to skip duplicates
                String tempPackage=",";
                // One package can own several launcher activities, so the dedupe below keeps only
                // the first one seen.
                for(ResolveInfo resolveInfo:list){
                    String packageName=resolveInfo.activityInfo.packageName;
                    // This is a case-insensitive substring test: any package whose name contains
                    // launcher is skipped, so home-screen apps are never offered.
                    if(!packageName.toUpperCase().contains("launcher".toUpperCase())){
                        if(excludedPackages.contains(","+packageName+",") || tempPackage.contains(","+packageName+",")){
                            continue;
                        }else tempPackage+=packageName+",";
                        AppInfo info=buildAppInfo(packageManager,resolveInfo);
                        if(info!=null){
                            emitter.onNext(info);
                        }
                    }
                }
                // Completes after the whole list; an empty query result yields just a completion.
                emitter.onComplete();
            }
        };
    }
}
