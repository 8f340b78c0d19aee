package com.dradenix.mjad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.requestcore.RequestManagerCenter;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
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
        data.create();
        server = new ReplacementServer(0, data.getRoot().toPath());
        server.start();
        System.setProperty(RequestManagerCenter.SERVER_PROPERTY, url(""));
    }

    @Override
    protected void after() {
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

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
