package com.base.common.system.imagesys.cache.disc.naming;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a disk cache file after the MD5 of the image uri.
 */
public class DiscCacheFileNameGenerator {

    public String generate(String imageUri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes());
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(imageUri.hashCode());
        }
    }
}
