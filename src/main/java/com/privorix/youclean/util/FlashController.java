/*
 * Picks the torch implementation by API level and forwards both the state query and the toggle to
 * it: camera2 from API 23, the older Camera API below that. Like the torch classes, it keeps one
 * lazily created instance bound to the first context it is given.
 */
package com.privorix.youclean.util;

import android.content.Context;
import android.os.Build;

public class FlashController {

    private static FlashController instance;

    private Context context;

    public FlashController(Context context){
        this.context = context;
    }

    public static FlashController getInstance(Context context){
        if(instance == null){
            synchronized (FlashController.class){
                instance = new FlashController(context);
            }
        }
        return instance;
    }

    public boolean isTorchOn(){
        boolean on;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            // On API 23 and up the static flag is read directly, so no Camera2Torch instance is
            // created just to query state.
            on = Camera2Torch.isTorchOn();
        }else{
            on = LegacyTorch.getInstance(context).isTorchOn();
        }
        return on;
    }

    public void toggleFlash(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Camera2Torch.getInstance(context).toggleTorch();
        }else {
            LegacyTorch.getInstance(context).toggleTorch();
        }
    }

}
