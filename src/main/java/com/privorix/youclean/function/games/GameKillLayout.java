/*
 * Overlay content that shows a chosen game's icon with a spinning ring while an AppKiller run
 * goes, then launches the game. showApp starts both the kill run and a 30 second fallback timer.
 * Whichever of onCleanFinished or the timer fires first launches the app, and the launched flag
 * keeps the second from launching it again. After any launch attempt the overlay is removed
 * through GameKillManager 200 ms later.
 */
package com.privorix.youclean.function.games;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.privorix.youclean.R;
import com.privorix.youclean.function.killer.AppKiller;
import com.privorix.youclean.function.killer.KillerPresenter;
import com.privorix.youclean.function.killer.KillerView;
import com.privorix.youclean.function.lock.model.AppInfo;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class GameKillLayout extends FrameLayout implements KillerView {

    private ImageView icon;
    private ImageView spinner;
    private KillerPresenter killer;
    private AppInfo app;
    /**
     * Seconds to wait for the kill run before launching the game anyway.
     */
    private int timeoutSeconds = 30;
    private boolean launched;

    public GameKillLayout(Context context) {
        super(context);
        initViews();
    }

    public GameKillLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_kill_game, this);
        icon = findViewById(R.id.icon);
        spinner = findViewById(R.id.spinner);
    }

    public void showApp(AppInfo app) {
        this.app = app;
        icon.setImageDrawable(app.getIcon());

        // One turn per 400 ms about its own centre. Integer.MAX_VALUE repeats come to over 27
        // years, so the spin does not stop on its own while shown.
        RotateAnimation animation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f );
        animation.setDuration(400);
        animation.setFillAfter(false);
        animation.setRepeatCount(Integer.MAX_VALUE);
        spinner.setAnimation(animation);
        animation.startNow();
        killer = new AppKiller(getContext(), this);
        killer.start();

        // Reset on each showApp because GameKillManager reuses the same layout instance for every
        // game.
        launched = false;
        Observable.timer(timeoutSeconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(t->onKillTimeout(t));
    }

    private void onKillTimeout(Long timeout) {
        if(!launched)
            launchTargetApp();

    }

    private void hideOverlay(Long aLong) {
        GameKillManager manager = GameKillManager.getInstance(getContext());
        manager.hideOverlay();
    }

    @Override
    public void onCleanFinished() {
        if(!launched)
            launchTargetApp();
    }

    private void launchTargetApp() {
        try {
            // getLaunchIntentForPackage returns null for a package with no launch entry. Then
            // nothing starts and launched stays false, so a later onCleanFinished or the timeout
            // can try again.
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setAction(Intent.ACTION_MAIN);
                // NEW_TASK is required because the context here is not an Activity:
                // GameKillManager builds this layout from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                launched = true;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // Scheduled whether or not the launch succeeded, so a failed attempt also takes the
        // overlay down.
        Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(t->hideOverlay(t));



    }

    @Override
    public void showExplosion(AppMemoryItem item) {

    }

    @Override
    public void addItem(AppMemoryItem item) {

    }

    @Override
    public void removeItem(AppMemoryItem item) {

    }

    @Override
    public void showItems(ArrayList<AppMemoryItem> items) {
        // items.remove relies on AppMemoryItem.equals. The game is therefore kept out of the list
        // handed to showResults only if that equality compares package names.
        AppMemoryItem targetApp = new AppMemoryItem();
        targetApp.setPackageName(app.getPackageName());
        items.remove(targetApp);
        killer.showResults(items);
    }
}
