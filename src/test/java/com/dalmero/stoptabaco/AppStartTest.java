/*
 * Starts from the launch intent the package manager gives for the app's package. Each pass builds
 * the activity named by the intent's component, saves a picture of it and records its simple name.
 * It then idles long enough for timers to start the next activity and takes the next started
 * intent. The chain stops when nothing more starts or after five activities, and then checks that
 * the app sits unpaid on MainActivity's first-steps tab.
 */
package com.dalmero.stoptabaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalmero.stoptabaco.screens.firststeps.FirstStepsFragment;
import com.dalmero.stoptabaco_free.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the manifest's launcher activity, lets its timers
 * run, follows each activity that it starts and writes a PNG of each screen under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherReachesMainWithFirstStepsTab() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        List<String> reached = new ArrayList<>();
        Activity activity = null;
        // The cap of five ends the loop even if activities keep starting one another.
        while (intent != null && reached.size() < 5) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            // One second so layout and first drawing finish before the snapshot.
            idle(1);
            snapshot(activity);
            reached.add(cls.getSimpleName());
            // Ten seconds cover timed steps such as the splash delay before the next activity is
            // asked for.
            idle(10);
            intent = nextStarted();
        }
        assertEquals("[SplashActivity, MainActivity]", reached.toString());
        // the billing stand-in answers unpaid
        assertTrue(!ProgramHelper.isFullVersion());
        // App state 0 with no full version is what a first launch leaves.
        assertEquals(0, prefs().getAppState());
        ViewPager pager = activity.findViewById(R.id.pager);
        // The fragment list is indexed by the pager's current item, so item 0 must be
        // FirstStepsFragment.
        assertTrue(((MainActivity) activity).getSupportFragmentManager().getFragments().get(pager.getCurrentItem())
                instanceof FirstStepsFragment);
    }

    /**
     * Draws the decor view into a bitmap of its own size; NATIVE graphics mode makes the drawing
     * produce real pixels.
     */
    private static void snapshot(Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Returns false when the folder exists, which is fine; a failed create surfaces as the
        // stream's exception.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
