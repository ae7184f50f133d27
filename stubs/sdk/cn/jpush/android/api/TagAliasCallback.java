// Stand-in for JPush's TagAliasCallback (result of setting the push alias/tags).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 = success. */
    void gotResult(int code, String alias, Set<String> tags);
}
