/*
 * Shows a modal dialog with a transparent background whose spinner image turns without end while a
 * clean runs. Cancel, outside touches and the back key are all blocked, so it stays up until its
 * owner calls dismiss.
 */
package com.privorix.youclean.function.memory;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.privorix.youclean.R;

public class CleanAnimationDialog extends DialogFragment {
    private ImageView spinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is cleared so only the inflated loading layout is visible, not the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.loading_view, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinner = view.findViewById(R.id.spinner);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back never closes the dialog; every
                // other key falls through with false.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                return false;
            }
        });
        // One full turn pivoting on the image's own center, at half its width and half its height.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        // Each turn takes 60 ms and repeats indefinitely, at a constant speed from the linear
        // interpolator.
        animation.setDuration(60);
        spinner.setAnimation(animation);
        animation.startNow();
    }
}
