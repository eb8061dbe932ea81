/*
 * An error callback that does nothing, so a request given it ends silently without touching the
 * fragment.
 */
package unnamed;

final class EmptyErrorCallback implements ErrorCallback {

    final RegisterFragment fragment;

    EmptyErrorCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(RequestError error) {
    }
}
