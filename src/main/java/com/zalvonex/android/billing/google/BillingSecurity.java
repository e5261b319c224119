package com.zalvonex.android.billing.google;

import com.zalvonex.android.core.Base64;
import com.zalvonex.android.core.Base64DecoderException;
import com.zalvonex.android.core.Check;
import com.zalvonex.android.core.Strings;
import com.zalvonex.files.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Billing security.
 */
class BillingSecurity {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private BillingSecurity() {}

    /**
     * Verifies the signature associated with the specified purchase data using the given
     * public key.
     *
     * @param base64PublicKey The base-64 encoded public key used to verify the signature.
     * @param purchaseData The purchase data that was signed.
     * @param dataSignature The signature to verify.
     * @return <code>true</code> if the signature of the purchase data matches the signature,
     *         otherwise <code>false</code>.
     * @throws IllegalArgumentException if {@link PublicKey} can't be generated from
     *         {@code base64PublicKey}.
     */
    static boolean verifyPurchase(String base64PublicKey, String purchaseData, String dataSignature) {
        Check.notEmpty(base64PublicKey);
        Check.notEmpty(dataSignature);
        // Without purchase data there is nothing to verify
        if (purchaseData == null) {
            return false;
        }

        // Without a signature the purchase data cannot be verified
        if (Strings.isEmpty(dataSignature)) {
            Log.error("Purchase verification failed: missing data signature");
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, purchaseData, dataSignature);
    }

    /**
     * Generates a {@link PublicKey} instance from the given base-64 encoded public key.
     *
     * @param encodedPublicKey A base-64 encoded public key.
     * @throws IllegalArgumentException if failed to generate a public key from {@code encodedPublicKey}.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        Check.notEmpty(encodedPublicKey);
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.error("Invalid key specification", e);
            throw new IllegalArgumentException(e);
        } catch (Base64DecoderException e) {
            Log.error("Base64 decoding failed", e);
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey The public key.
     * @param signedData The data that was signed.
     * @param signature The signature to verify.
     * @return <code>true</code> if the data and signature match.
     */
    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        Check.notNull(publicKey);
        Check.notEmpty(signedData);
        Check.notEmpty(signature);

        try {
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
                Log.error("Signature verification failed");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.error("NoSuchAlgorithmException", e);
        } catch (InvalidKeyException e) {
            Log.error("Invalid key specification", e);
        } catch (SignatureException e) {
            Log.error("Signature exception");
        } catch (Base64DecoderException e) {
            Log.error("Base64 decoding failed", e);
        }
        return false;
    }

}
