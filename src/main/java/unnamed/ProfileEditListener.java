/*
 * Receives the outcome of a profile edit from ProfileEditCallback; success carries the summary.
 */
package unnamed;

public interface ProfileEditListener {
    void onError();

    void onSuccess(ProfileSummary profileSummary);
}
