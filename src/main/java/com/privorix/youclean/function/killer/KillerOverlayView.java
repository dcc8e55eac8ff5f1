/*
 * A full-screen view shown in a system window while apps are being cleaned. bindAdapter copies the
 * activity adapter's rows and selection into a new adapter of its own. attachPresenter then makes
 * this view the presenter's target and passes along the selected apps. The removeItem and
 * showExplosion calls are moved to the main thread through RxJava: the item is emitted on a new
 * thread and handled on the main thread. onCleanFinished removes the overlay window one second
 * later. addItem, showItems and onSelectionChanged do nothing here.
 */
package com.privorix.youclean.function.killer;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.privorix.youclean.R;
import com.privorix.youclean.explosionfield.ExplosionField;
import com.privorix.youclean.function.memory.apps.AppMemoryItem;

import java.util.ArrayList;
import java.util.List;

public class KillerOverlayView extends FrameLayout implements KillerView, KillerAdapter.SelectionListener {
    private ImageView iconView;
    private AppCompatButton cleanButton;
    private TextView countText;
    private KillerAdapter adapter;
    private RecyclerView recyclerView;
    private ExplosionField explosionField;

    public KillerOverlayView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_killer_overlay, this);
        // This lets child views draw outside their parents' bounds, which the animations on the
        // icon view can do.
        setClipChildren(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.title_app_killer); // 显示标题
        }
        iconView = findViewById(R.id.memory_tv);
        countText = findViewById(R.id.tv_apps_count);
        recyclerView = findViewById(R.id.recycler);
        cleanButton = findViewById(R.id.clean_btn);
        // The explosion field is attached to this view, because the overlay has no activity of its
        // own.
        explosionField = ExplosionField.attachToViewGroup(getContext(), this);
        countText.setText(getContext().getString(R.string.text_process_count, 0));
        // The clean button is hidden, since cleaning is already under way while this view is
        // showing.
        cleanButton.setVisibility(GONE);
    }

    private void resetViewScale(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)view;
            for (int i = 0; i < container.getChildCount(); i++) {
                resetViewScale(container.getChildAt(i));
            }
        } else {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
        }
    }

    @Override
    public void addItem(AppMemoryItem item) {

    }

    @Override
    public void showExplosion(AppMemoryItem item) {
        // Emitting on a new thread and observing on the main thread means the explosion always
        // runs on the UI thread, whichever thread the presenter calls from.
        Observable.create(new ObservableOnSubscribe<AppMemoryItem>() {
            @Override
            public void subscribe(ObservableEmitter<AppMemoryItem> emitter) {
                emitter.onNext(item);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppMemoryItem>() {
                    @Override
                    public void accept(AppMemoryItem item) {
                        try {
                            explosionField.explode(iconView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void bindAdapter(KillerAdapter old) {
        // The count is taken from the old adapter's data, which includes the ad placeholder row if
        // one was added.
        countText.setText(getContext().getString(R.string.text_process_count, old.getData().size()));
        // Fresh lists are used for rows and for the selection, so removals in the overlay never
        // change the activity adapter's list or its selection.
        List<AppMemoryItem> items = new ArrayList<>();
        items.addAll(old.getData());
        ArrayList<AppMemoryItem> selected = new ArrayList<>();
        selected.addAll(old.getSelectedItems());
        adapter = new KillerAdapter(items, this);
        adapter.restoreSelection(selected);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
    }

    public void attachPresenter(KillerPresenter presenter) {
        // bindAdapter must have run first, because the adapter it creates supplies the selection
        // that is handed to the presenter.
        presenter.attachView(this);
        presenter.showResults(adapter.getSelectedItems());
    }

    @Override
    public void removeItem(AppMemoryItem item) {
        Observable.create(new ObservableOnSubscribe<AppMemoryItem>() {
            @Override
            public void subscribe(ObservableEmitter<AppMemoryItem> emitter) {
                emitter.onNext(item);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppMemoryItem>() {
                    @Override
                    public void accept(AppMemoryItem item) {
                        // The removed app's icon takes the place of the previous one. Scale and
                        // opacity are reset first, so it shows at full size.
                        adapter.removeItem(item);
                        resetViewScale(iconView);
                        iconView.setImageDrawable(item.getIcon());
                        // The icon slides up from two of its own heights below to its normal place
                        // over 400 ms. For example, a 48 px icon starts 96 px lower.
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 2.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);
                        translateAnimation.setDuration(400);
                        translateAnimation.setFillAfter(false);
                        iconView.setAnimation(translateAnimation);
                        translateAnimation.startNow();
                    }
                });
    }

    @Override
    public void onCleanFinished() {
        // The one-second delay lets the last removal and explosion finish before the window is
        // removed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                OverlayManager.getInstance(getContext()).removeOverlay();
            }
        }, 1000);
    }

    @Override
    public void showItems(ArrayList<AppMemoryItem> items) {

    }
    @Override
    public void onSelectionChanged(int selectedCount) {

    }
}
