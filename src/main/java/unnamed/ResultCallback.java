/*
 * Receives the CommentView list a CommentBuildTask built, only when it is non-empty.
 */
package unnamed;

import java.util.List;

interface ResultCallback {
    abstract void onResult(List<CommentView> list);
}
