/*
 * Stand-in for the face SDK's AEFacePack (a vendor binary that drives the camera and recognises faces, which no
 * served package does): a plain replacement that lets the app's code run. The camera's frame is the picture file
 * named by the system property "aeye.camera.picture"; with none (or one that can't be read) the capture reports
 * the camera failure state -10, and with no face (or, with QualitySwitch on, a frame that fails the quality check)
 * it reports -1. Otherwise it prompts each motion and reports 0 with FetchImageNum copies of the frame as
 * Base64 JPEGs. The callbacks come on the main thread after AEYE_BeginRecog returns, as from a camera screen.
 */
package com.aeye.face;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aeye.android.uitls.BitmapUtils;
import com.aeye.sdk.AEFaceTools;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AEFacePack {

    private static final String[] MOTIONS = {"请摇头", "请抬头", "请低头", "请张嘴", "请眨眼"};
    private static AEFacePack instance;

    private AEFaceInterface listener;
    private Bundle parameter = new Bundle();

    public static synchronized AEFacePack getInstance() {
        if (instance == null) {
            instance = new AEFacePack();
        }
        return instance;
    }

    /** The stand-in has no models to load. */
    public void AEYE_Init(Context context) {
    }

    public void AEYE_Destory(Context context) {
    }

    /** Whether this process may use the given number of bytes for the models. */
    public boolean AEYE_EnvCheck(Context context, int minBytes) {
        return Runtime.getRuntime().maxMemory() >= minBytes;
    }

    public void AEYE_SetListener(AEFaceInterface listener) {
        this.listener = listener;
    }

    public void AEYE_SetParameter(Bundle parameter) {
        this.parameter = new Bundle(parameter);
    }

    public boolean isAliveOff() {
        return parameter.getInt("AliveSwitch", 1) == 0;
    }

    public String AEYE_GetVersion() {
        return "AEFace stand-in 1.0";
    }

    public void AEYE_BeginRecog(Activity activity) {
        final AEFaceInterface target = listener;
        final Bundle p = parameter;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                capture(target, p);
            }
        });
    }

    private static void capture(AEFaceInterface target, Bundle p) {
        target.onStart(0, "capture");
        Bitmap frame = null;
        try (InputStream in = new FileInputStream(System.getProperty("aeye.camera.picture", ""))) {
            frame = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // no camera
        }
        if (frame == null) {
            target.onFinish(-10, null);
            return;
        }
        AEFaceTools tools = AEFaceTools.getInstance();
        if (tools.AEYE_FaceDetect(frame) == null
                || (p.getInt("QualitySwitch", 0) == 1 && tools.AEYE_QualityDetect(frame) != 0)) {
            target.onFinish(-1, null);
            return;
        }
        if (p.getInt("AliveSwitch", 1) == 1) {
            int first = p.getInt("AliveFirstMotion", 0);
            for (int i = 0; i < p.getInt("AliveMotionNum", 1); i++) {
                int motion = ((first == 0 ? 0 : first - 2) + i) % MOTIONS.length;
                target.onPrompt(motion + 2, MOTIONS[motion]);
            }
        }
        try {
            JSONObject images = new JSONObject();
            String jpeg = BitmapUtils.AEYE_Base64Encode(frame);
            for (int i = 0; i < Math.max(1, p.getInt("FetchImageNum", 1)); i++) {
                images.put(String.valueOf(i), jpeg);
            }
            target.onFinish(0, new JSONObject().put("images", images).toString());
        } catch (Exception e) {
            target.onFinish(-1, null);
        }
    }
}
