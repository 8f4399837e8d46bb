// Stand-in for the Facebook SDK's GraphResponse (com.facebook): handed beside the answer of a GraphRequest;
// the callers read only the answer itself, so it keeps nothing.
package com.facebook;

/**
 * The library's GraphResponse also gives getError() and getJSONObject().
 */
public class GraphResponse {
}
