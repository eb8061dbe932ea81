/*
 * Updates the user's profile through setProfile. The whole URL is built once, at construction:
 * contacts key, token, URL-encoded name, then any non-empty facebook id, gender, email and
 * birthday. Each of those optional values is encrypted with the stored key and hex-encoded. The
 * multipart body holds only the picture, and setPicture has to be called before the queue reads
 * getBody. When the decrypted response's status is "OK", its "response" string is the result.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * Profile update. The name and encrypted fields travel in the URL query, and the optional picture in
 * a multipart body.
 */
public final class ProfileRequest extends BaseRequest<String> {
    private File pictureFile;
    /**
     * Created empty with the request. Without a picture, getBody still writes this empty multipart
     * entity.
     */
    private MultipartEntity multipartBody = new MultipartEntity();

    public ProfileRequest(Context context, String name, SuccessCallback callback, ErrorCallback errorListener) {
        // buildUrl runs before the super call, so the token and profile values are read at
        // construction, and later changes to them do not reach this request.
        super(context, 1, buildUrl(context, name), callback, errorListener);
        this.setRetryPolicy();
    }

    private static String buildUrl(Context context, String name) {
        // buildParam puts "&" before every pair, so the URL reads
        // "setProfile?&user=...&token=...". The user and token values are not URL-encoded.
        String url = "https://api.app.example/api/account/setProfile?" + buildParam("user", ContactsUtils.getContactsKey(context)) +
                buildParam("token", PreferenceStore.getToken(context));

        try {
            // If UTF-8 encoding is unsupported, the name is left out and the URL continues without
            // it.
            url += buildParam("name", URLEncoder.encode(name, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.error("ProfileRequest", e.getMessage());
        }

        // Each optional field is sent only when non-empty, as the hex of its AES encryption
        // under the stored key. One exception skips all fields after it.
        try {
            String fbid = PreferenceStore.getFacebookId(context);

            if (!TextUtils.isEmpty(fbid)) {
                url += buildParam("fbid", CryptoUtils.toHex(
                        CryptoUtils.encryptAes(PreferenceStore.getEncryptionKey(context), fbid)));
            }

            String gender = PreferenceStore.getGender(context);

            if (!TextUtils.isEmpty(gender)) {
                url += buildParam("gender", CryptoUtils.toHex(
                        CryptoUtils.encryptAes(PreferenceStore.getEncryptionKey(context), gender)));
            }

            String email = PreferenceStore.getEmail(context);

            // A stored email takes priority. With an empty stored email and a device account
            // address, the account address is sent.
            if (TextUtils.isEmpty(email)) {
                email = DeviceUtils.getAccountEmail(context);
            }

            if (!TextUtils.isEmpty(email)) {
                url += buildParam("email", CryptoUtils.toHex(
                        CryptoUtils.encryptAes(PreferenceStore.getEncryptionKey(context), email)));
            }

            String birthday = PreferenceStore.getBirthday(context);

            if (!TextUtils.isEmpty(birthday)) {
                url += buildParam("birthday", CryptoUtils.toHex(
                        CryptoUtils.encryptAes(PreferenceStore.getEncryptionKey(context), birthday)));
            }
        } catch (Exception e) {
            AppLog.error("ProfileRequest", e.getMessage());
        }

        return url;
    }

    private static String buildParam(String name, String value) {
        // The value is appended exactly as given, so callers encode it first when needed.
        return "&" + name + "=" + value;
    }

    public final void setPicture(File file) {
        this.pictureFile = file;
        // Each call adds another "picture" part, so two calls send two pictures, while the field
        // keeps only the latest file.
        this.multipartBody.addPart("picture", new FileBody(this.pictureFile));
    }

    @Override
    public final String getBodyContentType() {
        return this.multipartBody.getContentType().getValue();
    }

    @Override
    public final byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            // On a write failure, the bytes written so far are returned, which may be a partial or
            // empty body.
            this.multipartBody.writeTo(bos);
        } catch (IOException e) {
            AppLog.error("ProfileRequest", e.getMessage());
        }

        return bos.toByteArray();
    }

    @Override
    public final Response2<String> parseNetworkResponse(ApiResponse response) {
        Response2 processedResponse = null;

        try {
            String responseBody = decodeBytes(response.body);
            logResponse(responseBody);

            JSONObject jsonResponse = new JSONObject(responseBody);
            String status = jsonResponse.getString("status");

            // The check is reversed from the base: only "OK" is success, and any other status is
            // treated as an error whose "number" must parse. The local status hides the field, so
            // the field is not set here.
            if (status.equalsIgnoreCase("OK")) {
                String result = jsonResponse.getString("response");
                processedResponse = Response2.success(result, cacheEntry);
            } else {
                int error = Integer.parseInt(jsonResponse.getString("number"));
                ApiError apiError = new ApiError(response, error);
                processedResponse = Response2.error(apiError);
            }
        } catch (Exception e) {
            AppLog.error("ProfileRequest", e.getMessage());
            processedResponse = Response2.error(new RequestError(e));
        }

        return processedResponse;
    }
}
