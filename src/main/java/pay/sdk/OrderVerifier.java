package pay.sdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

/**
 * Checks a Play purchase on the pay thread: its signature over the original JSON must verify with the
 * app's Play public key. The result goes to PaySdk's result handler as a Message whose what is the
 * result code and whose obj is a String: 200 with JSON holding "orderJson" when the check passes, 303
 * with "verify failed" when it does not.
 *
 * The key below is a placeholder, and a placeholder is no RSA key, so until the real key from the
 * Play Console is put in, every purchase fails the check.
 */
public class OrderVerifier {

    private static final String TAG = "OrderVerifier";

    /** The app's base64 encoded RSA public key from the Play Console (Monetization setup). */
    private static final String PLAY_PUBLIC_KEY = "YOUR_PLAY_PUBLIC_KEY";

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    // The codes PaySdk's result handler hands on to the game.
    private static final int CODE_VERIFIED = 200;
    private static final int CODE_VERIFY_FAILED = 303;

    private final Handler payThread;
    private final Handler resultHandler;

    /**
     * The PayListener is not called from here: results reach it through resultHandler, which is
     * PaySdk's, so that the listener hears each result once and on PaySdk's thread.
     */
    public OrderVerifier(Handler payThread, PayListener payListener, Handler resultHandler) {
        this.payThread = payThread;
        this.resultHandler = resultHandler;
    }

    /**
     * Verifies on the pay thread and sends the result to the result handler. newPurchase goes into a
     * passing result as "newPurchase".
     */
    public void verifyPurchase(final String signature, final String originalJson, final String orderId,
                               final String purchaseToken, final boolean newPurchase) {
        payThread.post(new Runnable() {
            @Override
            public void run() {
                Message message;
                if (isSignatureValid(originalJson, signature)) {
                    Log.d(TAG, "verified orderId=" + orderId);
                    message = Message.obtain(resultHandler, CODE_VERIFIED,
                            verifiedResult(signature, originalJson, purchaseToken, newPurchase));
                } else {
                    Log.w(TAG, "verify failed orderId=" + orderId);
                    message = Message.obtain(resultHandler, CODE_VERIFY_FAILED, "verify failed");
                }
                message.sendToTarget();
            }
        });
    }

    /**
     * True when signature (base64) is a SHA1withRSA signature of signedData made with the key whose
     * public half is PLAY_PUBLIC_KEY. Any fault (no data, no signature, a key or signature that does
     * not decode) counts as not valid. BillingDataSource checks a purchase the same way before it
     * consumes or acknowledges it.
     */
    public static boolean isSignatureValid(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(PLAY_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "signature check failed: " + e);
            return false;
        }
    }

    private static String verifiedResult(String signature, String originalJson, String purchaseToken,
                                         boolean newPurchase) {
        try {
            JSONObject result = new JSONObject();
            result.put("orderJson", new JSONObject(originalJson));
            result.put("signature", signature);
            result.put("purchaseToken", purchaseToken);
            result.put("newPurchase", newPurchase);
            return result.toString();
        } catch (Exception e) {
            // The signature matched, so originalJson is what Play signed; it is JSON.
            throw new IllegalStateException(e);
        }
    }
}
