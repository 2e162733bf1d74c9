// Stand-in for the Qiniu short-video SDK's upload setting: the extra form fields sent with a file.
package com.qiniu.pili.droid.shortvideo;

import java.util.HashMap;
import java.util.Map;

public class PLUploadSetting {
    Map<String, String> params = new HashMap<>();

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
