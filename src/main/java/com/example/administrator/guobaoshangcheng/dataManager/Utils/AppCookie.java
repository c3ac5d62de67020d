/*
 * Stores the last download version in a private SharedPreferences file and is reached through one
 * lazily created instance. Each write goes through getEditor, a put and then commit. commit writes
 * synchronously and drops the editor, so the next write starts with a new one.
 */
package com.example.administrator.guobaoshangcheng.dataManager.Utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class AppCookie {
    private SharedPreferences.Editor _editor;
    private SharedPreferences cookie;

    public AppCookie(SharedPreferences cookie) {
        this.cookie = cookie;
    }

    /**
     * 获取Editor
     */
    public AppCookie getEditor() {
        if (this._editor == null) {
            this._editor = this.cookie.edit();
        }
        return this;
    }

    /**
     * 提交Editor
     */
    public void commit() {
        this._editor.commit();
        this._editor = null;
    }

    private final String Tag_downloadVersion = "tag_downloadVersion";

    public void putDownloadVersion(String downloadVersion) {
        getEditor();
        _editor.putString(Tag_downloadVersion, downloadVersion);
        commit();
    }

    public String getDownloadVersion() {
        // Returns "1.0" when nothing has been stored yet.
        return this.cookie.getString(Tag_downloadVersion, "1.0");
    }

    //Singleton
    public static AppCookie getInstance() {
        return Singleton.Instance;
    }

    /**
     * The holder class loads only on the first getInstance call, so App.getContext must already
     * work by then.
     */
    private static class Singleton {

        static final AppCookie Instance = new AppCookie(App.getContext().getSharedPreferences("guoli_cookie",
                Activity.MODE_PRIVATE));
    }
}
