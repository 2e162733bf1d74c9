/*
 * Pairs an image file path with a flag saying whether that file is a scaled temporary copy, which
 * clear deletes.
 */
package com.cyvavo.lozlife.mode;

import android.util.Log;

import java.io.File;

public class ImagePathInfo {
    public String path;
    public boolean isScale = false;

    public ImagePathInfo()
    {
        isScale = false;
    }

    public void clear(){
        // Unscaled paths are never deleted by this object.
        if(!isScale){
            return;
        }

        try
        {
            File file = new File(path);
            if(file.exists() && !file.isDirectory()){
                file.delete();
                Log.d("LOZ Life","删除临时文件:" + file.getAbsolutePath());
            }
        }catch (Exception ex){

        }
    }

}
