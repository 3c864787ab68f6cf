// Stand-in for the JPush push SDK's JPushInterface (the push service cannot be had here): setting the alias and
// tags answers the callback at once with success (0) and the alias and tags it was given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
