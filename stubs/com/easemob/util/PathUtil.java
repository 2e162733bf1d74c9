// Stands in for the chat SDK (com.easemob): where chat files are kept (the app's files dir).
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getVoicePath() {
        File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "voice");
        dir.mkdirs();
        return dir;
    }
}
