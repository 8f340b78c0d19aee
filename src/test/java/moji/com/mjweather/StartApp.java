/*
 * Runs the app under Robolectric and reports what ends up on screen. A socket probe decides
 * whether ReplacementServer must be started. The launcher activity is then resolved and followed
 * through up to ten activity starts, keeping the last one that did not finish itself. Each
 * -Dstart.click tap grants any permission the screen asked for, lets app and real time pass, lays
 * the window out again, and dumps and saves it once more.
 */
package moji.com.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.account.ServerRule;
import com.dradenix.requestcore.RequestManagerCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.net.URI;
import java.nio.file.Paths;

import stubs.server.ReplacementServer;

/**
 * Starts the program the way a launcher does: the manifest's MAIN/LAUNCHER activity in the
 * manifest's Application; follows every activity it starts, then prints the view tree of the
 * screen that stays and saves a PNG of it. The replacement server (stubs/server) is started on the
 * address of -Dmj.server (default http://localhost:8080/) when nothing answers there.
 * Runs only when asked: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        URI server = URI.create(System.getProperty(RequestManagerCenter.SERVER_PROPERTY, "http://localhost:8080/"));
        // The socket is only a probe: a connect that succeeds means something listens there, and a
        // refused connect lands in the catch.
        try (Socket ignored = new Socket(server.getHost(), server.getPort())) {
            System.out.println("replacement server already running at " + server);
        } catch (java.io.IOException notRunning) {
            // The data folder is resolved against the working directory.
            new ReplacementServer(server.getPort(), Paths.get("stubs/server/data")).start();
            System.out.println("started the replacement server at " + server);
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // resolveActivity returns null when the manifest has no MAIN/LAUNCHER activity, and the
        // test then ends without failing.
        if (info == null) {
            System.out.println("The launcher activity is not built yet (no MAIN/LAUNCHER activity in the manifest).");
            return;
        }
        // The device's position, which Robolectric's location manager hands to the app
        // (-Dstart.location=lat,lon; the replacement server's data covers 39.90,116.40).
        String[] position = System.getProperty("start.location", "39.90,116.40").split(",");
        // The property must read "lat,lon"; a value with no comma fails at position[1].
        ServerRule.locateAt(Double.parseDouble(position[0]), Double.parseDouble(position[1]));
        // Naming the class makes getComponent() non-null for the first pass of the loop.
        Intent intent = launch.setClassName(app, info.activityInfo.name);
        Activity shown = null;
        // Each pass builds the activity from the intent the previous one started and ends when
        // none was started; the cap of 10 stops activities that keep starting one another.
        for (int i = 0; intent != null && i < 10; i++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Running the looper lets posted work finish before isFinishing and the next started
            // activity are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("started " + activity.getComponentName().flattenToShortString()
                    + " in " + activity.getApplication().getClass().getName()
                    + (activity.isFinishing() ? " (finished itself)" : ""));
            // A later activity that stays open replaces an earlier one, so shown ends as the last
            // such activity.
            if (!activity.isFinishing()) {
                shown = activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (shown == null) {
            System.out.println("no screen stayed open");
            return;
        }
        // The decor view is the window's root, so the dump and picture cover the whole window and
        // not just the content.
        View root = shown.getWindow().getDecorView();
        dump(root, "");
        System.out.println("screenshot: " + savePng(draw(root), "start_app.png"));
        // -Dstart.click=<view id name>[,<view id name>...]: taps those views in turn, as a user would.
        String clicks = System.getProperty("start.click", "");
        for (String name : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            View target = root.findViewById(shown.getResources().getIdentifier(name, "id", shown.getPackageName()));
            System.out.println("tap #" + name + (target == null ? ": not on the screen" : ""));
            if (target != null) {
                target.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The user allows what the screen asks for.
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(shown).getLastRequestedPermission();
                if (asked != null) {
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    shown.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                            new int[asked.requestedPermissions.length]);
                    System.out.println("allowed " + String.join(", ", asked.requestedPermissions));
                }
                // -Dstart.wait: tenths of a second that pass after a tap (the app's clock and the
                // real one), 8 s by default
                for (int i = 0; i < Integer.getInteger("start.wait", 80); i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                // Content that changed after the tap is measured and laid out again at the
                // window's current size before it is dumped and drawn.
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getWidth(), root.getHeight());
                dump(root, "");
                System.out.println("screenshot: " + savePng(draw(root), "start_app_" + name + ".png"));
            }
        }
    }

    /**
     * Prints one line per view: class name, #id entry name when the id is positive, [left,top
     * widthxheight] relative to the parent, "(hidden)" when not VISIBLE, and the text of a
     * TextView. Children follow, indented two more spaces.
     */
    private static void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id
                + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]"
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws a laid-out view into a Bitmap (needs @GraphicsMode(NATIVE)). */
    private static Bitmap draw(View view) {
        // Bitmap.createBitmap throws for a width or height of 0, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes into -Dscreenshot.dir (default target/screenshots), creating the folder when it is
     * missing, and replaces any file with the same name. It throws IOException if the folder
     * cannot be made or PNG encoding fails, and returns the absolute path.
     */
    private static File savePng(Bitmap bitmap, String name) throws IOException {
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, name).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                throw new IOException("PNG encoding failed");
            }
        }
        return out;
    }
}
