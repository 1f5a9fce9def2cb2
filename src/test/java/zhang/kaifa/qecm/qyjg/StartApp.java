/*
 * Launches the manifest's launcher activity under Robolectric with native graphics and saves its
 * window as a PNG. The steps run in order: Harness.start(), resolve and set up the activity, wait
 * until the decor view has a size, draw it into an ARGB bitmap, write target/start-login.png, then
 * print its path and the Harness account.
 */
package zhang.kaifa.qecm.qyjg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Starts the app (README; not part of the normal test run): the portal stand-in, then the
 * manifest's launcher activity; saves the screen as target/start-login.png and prints its path and
 * the demo account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Harness.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so drawing waits until layout has
        // given the decor view a size; 5000 is the limit handed to Harness.waitFor.
        Harness.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return decor.getWidth() > 0 && decor.getHeight() > 0;
            }
        }, 5000);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target when it is
        // absent.
        File file = new File("target", "start-login.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + file.getAbsolutePath());
        System.out.println("Demo account: " + Harness.USER + " / " + Harness.PASSWORD);
    }
}
