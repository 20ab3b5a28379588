// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.TweetComposer kit (not served by a registry).
package com.twitter.sdk.android.tweetcomposer;

import io.fabric.sdk.android.Kit;

public class TweetComposer extends Kit {
}
