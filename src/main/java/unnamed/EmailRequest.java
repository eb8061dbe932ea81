package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Sends the encrypted account email. It has no callbacks and uses the base parsing, so the response
 * goes through decodeBytes.
 */
public final class EmailRequest extends BaseRequest<Integer> {
    public EmailRequest(Context context) {
        super(context, 1, "https://api.app.example/api/account/registerEmail", null, null);
        this.setRetryPolicy();
    }

    @Override
    public final Map<String, String> getParams() {
        super.getParams();

        try {
            String accountEmail = DeviceUtils.getAccountEmail(context);

            // When there is no account email, "email" is omitted. Otherwise it is the hex of
            // the address AES-encrypted under the MD5 hex of "email".
            if (!TextUtils.isEmpty(accountEmail)) {
                String encSchema = "email";
                params.put("email", CryptoUtils.toHex(
                        CryptoUtils.encryptAes(CryptoUtils.md5Hex(encSchema), accountEmail)));
            }
        } catch (Exception e) {
            AppLog.error("EmailRequest", e.getMessage());
        }

        logRequest();
        return this.params;
    }
}
