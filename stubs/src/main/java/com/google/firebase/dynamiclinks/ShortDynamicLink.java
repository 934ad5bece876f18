// Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks, the firebase-dynamic-links
// AAR): on a device the short link is made by the link service through Play services, neither of
// which can be had here. A small working replacement with only the members the app calls: the
// short link is the domain URI prefix the app gives plus a code derived from the deep link (the
// first 9 bytes of its SHA-256, URL-safe Base64), handed over in a completed task (tasks from the
// served play-services-tasks).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
