package com.dradenix.requestcore.encrypt;

import com.dradenix.requestcore.entity.EncryptInfo;
import com.dradenix.tool.MD5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a JSON body: sign = hex SHA-256 of the body, so the server can tell it was not altered.
 */
public class DefaultEncryptParamImpl implements IEncryptParams {

    @Override
    public EncryptInfo encrypt(String jsonBody) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(jsonBody.getBytes(StandardCharsets.UTF_8));
            return new EncryptInfo("sign", MD5Util.toHex(hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
