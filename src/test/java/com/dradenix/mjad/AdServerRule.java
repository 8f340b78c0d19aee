package com.dradenix.mjad;

import com.dradenix.account.ServerRule;
import com.squareup.picasso.Picasso;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

/**
 * The replacement server for the ad tests, with helpers to serve materials named by their md5.
 */
public class AdServerRule extends ServerRule {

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
        super.after();
    }

    public String url(String path) {
        return "http://localhost:" + server.getPort() + "/" + path;
    }

    /** Serves bytes under files/<their md5>.<ext> and returns the url. */
    public String serve(byte[] bytes, String ext) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        Path file = getRoot().toPath().resolve("files/" + md5 + "." + ext);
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
}
