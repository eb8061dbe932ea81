/*
 * Runs an image search for a title and returns the hits as PictureResult objects. The constructor
 * builds the query URL from the title. parseNetworkResponse walks responseData.results and keeps
 * each entry's unescapedUrl as the full URL and tbUrl as the thumbnail.
 */
package unnamed;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GooglePicturesRequest
   extends BaseRequest<ArrayList<PictureResult>> {

  // Constructors

  public GooglePicturesRequest(
      Context context,
      String title,
      SuccessCallback callback) {
    // The URL comes from a static helper because Java requires the super call to come before any
    // instance code.
    super(context, 0, buildSearchUrl(title), callback, null);
  }

  // Command

  @Override protected Response2<ArrayList<PictureResult>>
  parseNetworkResponse(ApiResponse response) {
    Response2<ArrayList<PictureResult>> ret;
    // The body is decoded with the platform default charset rather than through decodeBytes.
    try {
      // Json extraction

      String json = new String(response.body);
      logResponse(json);
      JSONObject jsonObj = new JSONObject(json);
      JSONArray jsonResults = jsonObj.getJSONObject("responseData").getJSONArray("results");

      // Populate

      ArrayList<PictureResult> results = new ArrayList<>();
      // If any entry lacks either key, the method throws and the whole reply becomes an error
      // rather than a partial list.
      for (int i = 0; i < jsonResults.length(); i++) {
        PictureResult obj = new PictureResult(this);
        obj.url = ((JSONObject) jsonResults.get(i)).getString("unescapedUrl");
        obj.thumbUrl = ((JSONObject) jsonResults.get(i)).getString("tbUrl");
        results.add(obj);
      }
      ret =  Response2.success(results, cacheEntry);
    } catch (Exception e) {
      AppLog.error("GooglePicturesRequest", e.getMessage());
      ret = Response2.error(new RequestError(e));
    }
    return ret;
  }

  // Utils

  private static String buildSearchUrl(String title) {
    String url = "";
    try {
      // URL-encoding keeps spaces and symbols in the title from breaking the query; for example,
      // "beach party" becomes "beach+party". If encoding throws, as it does for a null title, the
      // method returns an empty string.
      url = "http://ajax.googleapis.com/ajax/services/search/images" +
          "?v=1.0&imgsz=medium&rsz=8&q=" +
          URLEncoder.encode(title, "UTF-8");
    } catch (Exception e) {
      AppLog.error("GooglePicturesRequest", e.getMessage());
    }
    return url;
  }
}
