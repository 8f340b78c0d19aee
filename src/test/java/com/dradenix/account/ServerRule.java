package com.dradenix.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.tool.preferences.ToolPrefer;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

/**
 * The replacement server on a free port with a data folder of the given shipped files, the
 * agreement accepted, and a way to wait for the app's requests.
 */
public class ServerRule extends TemporaryFolder {
    public ReplacementServer server;
    private final String[] files;

    public ServerRule(String... dataFiles) {
        files = dataFiles;
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        for (String file : files) {
            Path target = getRoot().toPath().resolve(file);
            Files.createDirectories(target.getParent());
            Files.copy(Paths.get("stubs/server/data", file), target);
        }
        server = new ReplacementServer(0, getRoot().toPath());
        server.start();
        System.setProperty(RequestManagerCenter.SERVER_PROPERTY, "http://localhost:" + server.getPort() + "/");
        new ToolPrefer().setShowedAgree();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(RequestManagerCenter.SERVER_PROPERTY);
        super.after();
    }

    public String posted(String path) {
        Path file = getRoot().toPath().resolve("posted/" + path + ".jsonl");
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), "UTF-8") : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * GPS on, with a fix at the given place as its last location.
     */
    public static void locateAt(double latitude, double longitude) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }
}
