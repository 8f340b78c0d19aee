package com.dradenix.mjad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.requestcore.RequestManagerCenter;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubs.server.ReplacementServer;

/**
 * The replacement server on a temp data folder for the ad tests, with helpers to serve
 * materials named by their md5 and to wait on the main looper.
 */
public class AdServerRule extends ExternalResource {

    public final TemporaryFolder data = new TemporaryFolder();
    public ReplacementServer server;

    @Override
    protected void before() throws Throwable {
        // Android creates the manifest's providers at start; Robolectric only on first use
        data.create();
        server = new ReplacementServer(0, data.getRoot().toPath());
        server.start();
        System.setProperty(RequestManagerCenter.SERVER_PROPERTY, url(""));
    }

    @Override
    protected void after() {
        // Picasso's singleton keeps the first test's app (its cache folder is gone after it)
        try {
            java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
        System.clearProperty(RequestManagerCenter.SERVER_PROPERTY);
        data.delete();
    }

    public String url(String path) {
        return "http://localhost:" + server.getPort() + "/" + path;
    }

    /** Serves bytes under files/<their md5>.<ext> and returns the url. */
    public String serve(byte[] bytes, String ext) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        Path file = data.getRoot().toPath().resolve("files/" + md5 + "." + ext);
        Files.createDirectories(file.getParent());
        Files.write(file, bytes);
        return url("files/" + md5 + "." + ext);
    }

    public static byte[] png(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** What was posted to a path, "" when nothing. */
    public String posted(String path) throws Exception {
        Path file = data.getRoot().toPath().resolve("posted/" + path + ".jsonl");
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }

    /**
     * Runs the main looper, moving its clock on with the real one (delayed messages, e.g.
     * Picasso's batches, fall due by it), until the condition holds (10 s at most).
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
