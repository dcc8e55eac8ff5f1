/*
 * Controls the back camera's flash as a torch through the camera2 CameraManager, which is used
 * only from API 23. One lazily created instance holds the manager and a TorchCallback. The on/off
 * state lives in a static flag that both setTorch and the callback write, and toggleTorch requests
 * the opposite of that flag. While registered, the callback keeps the flag in step with torch
 * changes made elsewhere; registerTorchCallback and unregisterTorchCallback add and remove it.
 */
package com.privorix.youclean.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class Camera2Torch {

    /**
     * Shared state that the static isTorchOn() reads without an instance; it is false until a
     * toggle or a callback sets it.
     */
    private static boolean isTorchOn;

    private static Camera2Torch instance;

    private CameraManager cameraManager;

    private CameraManager.TorchCallback torchCallback;

    private Context context;

    private Camera2Torch(Context context) {
        this.context = context;
        cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        initTorchCallback();
    }

    /**
     * 获取有闪光灯的后置摄像头id
     */
    private String findFlashCameraId() throws CameraAccessException {
        // Checks cameras in getCameraIdList order and returns the first back-facing one whose
        // flash is reported available, or null when none matches. A null Boolean or Integer counts
        // as no match.
        for (String cameraId : cameraManager.getCameraIdList()) {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            Boolean flashAvailable = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensFacing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (flashAvailable != null && flashAvailable && lensFacing != null
                    && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                return cameraId;
            }
        }
        return null;
    }

    private void initTorchCallback(){
        // Below API 23 no callback is created, so the register, unregister and toggle methods then
        // do nothing.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (torchCallback == null){
                torchCallback = new CameraManager.TorchCallback() {
                    @Override
                    public void onTorchModeChanged(String cameraId, boolean enabled) {
                        super.onTorchModeChanged(cameraId, enabled);
                        isTorchOn = enabled;
                    }

                    @Override
                    public void onTorchModeUnavailable(String cameraId) {
                        super.onTorchModeUnavailable(cameraId);
                        isTorchOn = false;
                    }
                };
            }
        }
    }

    public static boolean isTorchOn(){
        return isTorchOn;
    }

    /**
     * The first call's context is kept for the instance's lifetime; later contexts are ignored.
     */
    public static Camera2Torch getInstance(Context context){
        if (instance == null){
            synchronized (Camera2Torch.class){
                instance = new Camera2Torch(context);
            }
        }
        return instance;
    }

    private void setTorch(boolean isOn) {
        synchronized (this){
            try {
                String cameraID = findFlashCameraId();
                // The flag is set right after a successful setTorchMode, so it follows the request
                // even with no callback registered. When no camera matches, only an error is
                // logged and the state is unchanged.
                if (!TextUtils.isEmpty(cameraID)){
                    cameraManager.setTorchMode(cameraID,isOn);
                    isTorchOn = isOn;
                }else {
                    Log.e("", " ------ cameraID is null");
                }
            } catch (CameraAccessException e) {
                // ignored: torch state stays unchanged
            }
        }
    }

    public void registerTorchCallback(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (torchCallback != null){
                // A null handler makes the callback run on the calling thread's looper.
                cameraManager.registerTorchCallback(torchCallback,null);
            }
        }
    }

    public void toggleTorch(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (torchCallback != null){
                setTorch(!isTorchOn);
            }
        }
    }

    public void unregisterTorchCallback(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M ){
            if (torchCallback != null){
                cameraManager.unregisterTorchCallback(torchCallback);
            }
        }
    }

}
