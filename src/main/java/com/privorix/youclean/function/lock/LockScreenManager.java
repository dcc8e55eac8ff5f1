/*
 * Shows a full-screen gesture lock over other apps and reports whether the drawn pattern is right.
 * A caller passes an AppInfo and a listener to showLock. The manager remembers the package, adds
 * the listener and places a shared LockViewLayout in the window manager as an overlay. When the
 * user finishes drawing, onGestureFinished checks the pattern through LockPrefs and tells every
 * waiting listener. On success it removes the overlay and drops the listeners; on failure it keeps
 * both, so the next attempt is reported too.
 */
package com.privorix.youclean.function.lock;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.WindowManager;

import com.privorix.youclean.R;
import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.function.lock.view.GestureLockView;
import com.privorix.youclean.function.lock.view.LockViewLayout;

import java.util.ArrayList;
import java.util.List;

public class LockScreenManager implements GestureLockView.OnGestureListener{


    /**
     * Shared through getInstance; the context passed on the first call is the one kept afterwards.
     */
    private static LockScreenManager instance;

    private Context context;
    private WindowManager windowManager;
    private LockViewLayout lockView;


    private List<LockResultListener> resultListeners=new ArrayList<>();
    /**
     * Only one package is tracked. Each showLock overwrites it, so all listeners are told the most
     * recently shown package.
     */
    private String lockedPackage="";

    public LockScreenManager(Context context) {
        this.context = context;
        windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
    public static LockScreenManager getInstance(Context context){
        if(instance==null)
            synchronized (LockScreenManager.class){
                if (instance==null)
                    instance=new LockScreenManager(context);
            }
        return instance;
    }
    /**
     * These are full-screen overlay parameters: TYPE_PHONE places the view above other apps'
     * windows, and MATCH_PARENT in both directions with FLAG_LAYOUT_NO_LIMITS lets it cover the
     * whole screen.
     */
    private WindowManager.LayoutParams createLayoutParams(){
        WindowManager.LayoutParams params=new WindowManager.LayoutParams();
        params.type= WindowManager.LayoutParams.TYPE_PHONE;
        params.flags= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.format= PixelFormat.RGBA_8888;
        params.gravity= Gravity.CENTER;

        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }
    /**
     * Does nothing unless the view is attached. Afterwards the message line is hidden through a
     * negative id, so the next showing starts without the old text.
     */
    public void removeLockView() {
        if (lockView!=null && lockView.isAttachedToWindow()){
            windowManager.removeViewImmediate(lockView);
            lockView.showMessage(true,-1);
        }
    }


    @Override
    public void onGestureFinished(int[] passwords) {
        // lockView is non-null here, because this listener is only registered after updateLockView
        // has created the view.
        lockView.reset();
        if (LockPrefs.verifyPattern(context,passwords)){
            lockView.showMessage(true, R.string.pwd_set_success);
            removeLockView();
            for (LockResultListener listener:resultListeners)
                listener.onResult(true,lockedPackage);
            // Cleared only on success, so a listener added before a failed attempt keeps receiving
            // results until the pattern is right.
            resultListeners.clear();
        }else {
            lockView.showMessage(false, R.string.pwd_incorrect);
            for (LockResultListener listener:resultListeners)
                listener.onResult(false,lockedPackage);
        }
    }

    @Override
    public void onGestureCancelled() {
        if (lockView==null) return;
        lockView.reset();
    }
    public void showLock(AppInfo appInfo, LockResultListener listener) {
        lockedPackage=appInfo.getPackageName();
        resultListeners.add(listener);
        updateLockView(appInfo.getLabel(),appInfo.getIcon());
    }
    /**
     * Reuses one LockViewLayout across calls, and a null label or icon keeps the previous one. The
     * gesture is reset and this listener registered only when the view is not yet attached. If
     * addView throws, the error is printed and the view stays unattached.
     */
    public synchronized void updateLockView(String label, Drawable icon){
        if(lockView==null)
            lockView=new LockViewLayout(context);

        if (label!=null)
            lockView.setTitle(label);
        if (icon!=null)
            lockView.setIcon(icon);

        if (!lockView.isAttachedToWindow()){
            lockView.reset();
            try {
                windowManager.addView(lockView, createLayoutParams());
            } catch (Exception e) {
               e.printStackTrace();
            }
            lockView.setOnGestureListener(this);
        }
    }

    public interface LockResultListener{
        void onResult(boolean success,String packageName);
    }
}
