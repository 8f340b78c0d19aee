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
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.ReplacementServer;

/**
 * The replacement server on a free port with a data folder of the given shipped files and
 * folders, the agreement accepted, and a way to wait for the app's requests and timed work.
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
        Path data = Paths.get("stubs/server/data");
        for (String file : files) {
            try (Stream<Path> walk = Files.walk(data.resolve(file))) {
                for (Path from : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    Path target = getRoot().toPath().resolve(data.relativize(from).toString());
                    Files.createDirectories(target.getParent());
                    Files.copy(from, target);
                }
            }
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
        await("timed out", done);
    }

    /**
     * Runs the main looper, its clock moving on 50 ms a round in step with real time (timed work
     * such as animations and delayed draws falls due, and the app's request timeouts do not run
     * ahead of the server's answers), until the condition holds (20 s at most).
     */
    public static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what, done.getAsBoolean());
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
