// Stand-in for the Facebook SDK's Sharer (com.facebook.share): the result of a finished share, of which the
// callers read nothing.
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; the library's Result gives the post id through getPostId().
     */
    class Result {
    }
}
