// Stand-in for Facebook Audience Network (com.facebook.ads): no ad server here; a load answers at once
// with a blank placeholder ad.
package com.facebook.ads;

public interface Ad {
}
