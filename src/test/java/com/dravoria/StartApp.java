package com.dravoria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command (not one of the tests): starts the stand-in server, points the app's kept
 * base URL at it, launches the app from its launcher intent, follows the screens it opens by
 * itself and shows the one it reaches, as texts and as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = AppDriver.startServerAndApp(Integer.getInteger("port", 8080));
        try {
            System.out.println("Stand-in server: " + server.baseUrl());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = AppDriver.launch(SplashActivity.class, launch);
            Activity next;
            while ((next = AppDriver.followNextActivity(Long.getLong("wait", 15000))) != null) {
                screen = next;
            }
            AppDriver.idleUntil(() -> false, 500);
            System.out.println("Screen reached: " + screen.getClass().getName());
            android.app.Dialog dialog = AppDriver.shownDialog();
            if (dialog != null) {
                // A dialog on top (under Robolectric the host has no Play services): shown, then closed.
                System.out.println("Dialog on top: " + AppDriver.visibleTexts(screen));
                dialog.dismiss();
                AppDriver.idleUntil(() -> false, 300);
            }
            System.out.println("Visible texts: " + AppDriver.visibleTexts(screen));
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
