/*
 * Holds one image hit's full and thumbnail URLs plus the request that produced it.
 */
package unnamed;

public final class PictureResult {

  // Members

  public String url;
  public String thumbUrl;

  // Owner

  final GooglePicturesRequest owner;

  // Constructors

  public PictureResult(GooglePicturesRequest owner) {
    this.owner = owner;
  }
}
