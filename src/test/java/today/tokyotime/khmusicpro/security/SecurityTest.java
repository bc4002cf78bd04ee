/*
 * Tests Security.verifyPurchase with a fresh RSA key pair. The public key is Base64-encoded and a
 * JSON purchase string is signed with SHA1withRSA. The method must accept the matching signature
 * and refuse altered data, an empty key and a key string that is not the pair's public key.
 */
package today.tokyotime.khmusicpro.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void acceptsOnlyDataSignedWithTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // getEncoded gives the public key in X.509 form, and it is Base64-encoded because
        // verifyPurchase takes its key as a string.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"orderId\":\"GPA.1\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        // The signature covers the UTF-8 bytes of data, so verification must check those same
        // bytes.
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Changing one character of the data must break the signature.
        assertFalse(Security.verifyPurchase(key, data.replace("GPA.1", "GPA.2"), signature));
        assertFalse(Security.verifyPurchase("", data, signature));
        assertFalse(Security.verifyPurchase("bm90IGEga2V5", data, signature));
    }
}
