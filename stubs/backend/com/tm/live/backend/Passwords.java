// Part of the backend stand-in (stubs/backend): the password verifiers that Login.* and User.* check.
package com.tm.live.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Password verifiers. The app sends Base64(RSA(password)) with the public key below (HttpUtil's),
 * encrypted without padding, so the same password always gives the same bytes; nobody holds the
 * private key. A verifier is that ciphertext; a password the app sent in plain text (when its
 * encryption failed), or a seeded one, is encrypted here the same way.
 */
final class Passwords {

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSqnoTaKXGbN46dWaAk59M3rxp2QQaYPGxl9LbABJNA2Q+fumPUjaeX42bnLBeY7EreNka1sesWuqp0InOzb2bpbImGUUwP0de2jtML25B5rFJrJ6MWT58IX8L6L0u6tPHvyNxGxbjG73IuAYxzd4LAgTF8YcbwJgAf58LW1jmtQIDAQAB";

    private Passwords() {
    }

    static String verifier(String sent) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            int size = (key.getModulus().bitLength() + 7) / 8;
            byte[] cipher = decodeCiphertext(sent, size, key.getModulus());
            if (cipher == null) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
                rsa.init(Cipher.ENCRYPT_MODE, key);
                cipher = rsa.doFinal(sent.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(cipher);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ciphertext if the text is Base64 of one RSA block, else null (a plain password). */
    private static byte[] decodeCiphertext(String text, int size, BigInteger modulus) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(text);
            return b.length == size && new BigInteger(1, b).compareTo(modulus) < 0 ? b : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
