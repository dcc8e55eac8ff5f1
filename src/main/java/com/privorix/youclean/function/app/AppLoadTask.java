/*
 * Reads every installed package on a background thread, turns each into an AppItem and appends it
 * to the user list or the system list depending on the package's FLAG_SYSTEM bit. After each
 * package it sends message 100 so the screen can redraw, and at the end it sends 101 with
 * whichever list is returned. Either list may be null, in which case packages of that kind are
 * skipped.
 */
package com.privorix.youclean.function.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppLoadTask extends AsyncTask<Void, Void, List<AppItem>> {
    Handler handler;
    Context context;
    List <AppItem> userApps;
    List <AppItem> systemApps;

    public AppLoadTask(Handler handler, Context context, List<AppItem> userApps, List<AppItem> systemApps) {
        this.handler=handler;
        this.context=context;
        this.userApps=userApps;
        this.systemApps=systemApps;
    }

    @Override
    protected List<AppItem> doInBackground(Void... voids) {
        loadInstalledApps();
        // UninstallFragment passes a null user list, so it gets its system list back here.
        return userApps!=null?userApps:systemApps;
    }

    public void loadInstalledApps() {
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);
        //每次重新加载app需要重新创建对象来保存应用
        for (int i = 0; i < apps.size(); i++) {
            // Checked once per package, so cancel() stops the loop at the next package boundary.
            if(isCancelled()) {
                return;
            }
            PackageInfo p = apps.get(i);
            AppItem app = new AppItem();
            String appName = p.applicationInfo.loadLabel(context.getPackageManager()).toString();
            String pname = p.packageName;
            String versionName = p.versionName;
            int versionCode = p.versionCode;
            Drawable icon = p.applicationInfo.loadIcon(context.getPackageManager());
            app.setLabel(appName);
            app.setPackageName(pname);
            app.setVersionName(versionName);
            app.setVersionCode(versionCode);
            app.setIcon(icon);
            app.setSize(new File(p.applicationInfo.sourceDir).length());
            try {
                //应用安装日期
                app.setFirstInstallDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.firstInstallTime)));
                app.setLastUpdate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.lastUpdateTime)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A clear FLAG_SYSTEM bit marks an app the user installed. Flags of 0 go to userApps,
            // while any value with bit 0x1 set goes to systemApps.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // User installed app
                if(userApps!=null)
                userApps.add(app);
            }else{
                // System apps
                if(systemApps!=null)
                systemApps.add(app);
            }
            Message msg=new Message();
            msg.what=100;
            handler.sendMessage(msg);
        }
    }
    @Override
    protected void onPostExecute(List<AppItem> result) {
        super.onPostExecute(result);
        // Skipped after cancel(), so a cancelled load sends no 101.
        if(result!=null) {
            Message msg=new Message();
            msg.obj=result;
            msg.what=101;
            handler.sendMessage(msg);
        }
    }
}
