package moji.com.mjweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dradenix.requestcore.RequestManagerCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.Socket;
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
        try (Socket ignored = new Socket(server.getHost(), server.getPort())) {
            System.out.println("replacement server already running at " + server);
        } catch (java.io.IOException notRunning) {
            new ReplacementServer(server.getPort(), Paths.get("stubs/server/data")).start();
            System.out.println("started the replacement server at " + server);
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        if (info == null) {
            System.out.println("The launcher activity is not built yet (no MAIN/LAUNCHER activity in the manifest).");
            return;
        }
        Intent intent = launch.setClassName(app, info.activityInfo.name);
        Activity shown = null;
        for (int i = 0; intent != null && i < 10; i++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("started " + activity.getComponentName().flattenToShortString()
                    + " in " + activity.getApplication().getClass().getName()
                    + (activity.isFinishing() ? " (finished itself)" : ""));
            if (!activity.isFinishing()) {
                shown = activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (shown == null) {
            System.out.println("no screen stayed open");
            return;
        }
        View root = shown.getWindow().getDecorView();
        dump(root, "");
        System.out.println("screenshot: " + Screens.savePng(Screens.draw(root), "start_app.png"));
    }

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
}
