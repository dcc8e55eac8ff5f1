/*
 * Drives the flash as a torch through the pre-camera2 Camera API. The torch counts as on exactly
 * while this instance holds an open Camera and the device reports a flash. toggleTorch turns it on
 * by opening the camera, setting torch flash mode and starting a preview. It turns it off by
 * clearing the mode and releasing both the camera and its preview texture.
 */
package com.privorix.youclean.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

public class LegacyTorch {

    private  Camera camera;

    private SurfaceTexture previewTexture;

    private static LegacyTorch instance;

    private Context context;

    public LegacyTorch(Context context){
        this.context = context;
    }

    private boolean hasFlashFeature(){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static LegacyTorch getInstance(Context context){
        if (instance == null){
            synchronized (LegacyTorch.class){
                instance = new LegacyTorch(context);
            }
        }
        return instance;
    }

    public final boolean isTorchOn(){
        return camera != null && hasFlashFeature();
    }

    public final void toggleTorch(){
        if (!hasFlashFeature()){
            Log.e("Freetouch", "hasSystemFeature false");
            return;
        }
        if (!isTorchOn()){
            try {
                if (camera == null){
                    // Camera.open() opens the first back-facing camera and returns null when there
                    // is none, which the next check turns into a no-op.
                    camera = Camera.open();
                }
                if (camera == null){
                    return;
                }
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                // The preview goes to an off-screen SurfaceTexture, held in a field so the off
                // path can release it.
                previewTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(previewTexture);
                camera.startPreview();
                // The autofocus callback stores the camera it reports back into the field.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        LegacyTorch.this.camera = camera;
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                // A camera that could not turn the torch on is released, so the torch reads off.
                if (camera != null){
                    camera.release();
                    camera = null;
                }
            }
        }else {
            // Clearing camera at the end is what makes isTorchOn read false. If an earlier step
            // throws, the field stays set and the torch still reads as on.
            if (camera == null){
                return;
            }
            try{
                Camera.Parameters params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                camera.release();
                if(previewTexture != null) {
                    previewTexture.release();
                    previewTexture = null;
                }
                camera = null;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
