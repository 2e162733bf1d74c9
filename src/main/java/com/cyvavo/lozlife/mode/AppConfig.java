/*
 * Persistent app settings (login credentials, location display flags, first-open, auto-login and
 * third-party login flags, and a watermark version) that round-trip through JSON with Jackson 1.x.
 * formJson builds an instance from text and toJson writes one back. Both swallow failures and
 * report them as null or an empty string instead of throwing. The JSON keys are the capitalized
 * names given in the annotations.
 */
package com.cyvavo.lozlife.mode;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class AppConfig {

    /**
     * 登录名
     */
    @JsonProperty("LoginName")
    private String loginName;
    /**
     * 密码
     */
    @JsonProperty("Password")
    private String password;
    /**
     * 是否显示位置
     */
    @JsonProperty("IsShowLocation")
    private boolean showLocation = true;
    @JsonProperty("ISeeForLocation")
    private boolean iSeeForLocation = false;
    /**
     * 是否首次打开
     */
    @JsonProperty("IsFirstOpen")
    private boolean firstOpen = true;
    @JsonProperty("AutoLogin")
    private boolean autoLogin = true;
    @JsonProperty("IsThirdLogin")
    private boolean thirdLogin = false;
    /**
     * 水印版本：0 或 1
     */
    @JsonProperty("WaterMark")
    private int waterMark = 0 ;

    /**
     * A new instance starts with showLocation false even though its field initializer says true,
     * because the constructor runs after field initializers. Jackson also starts from this
     * constructor, so a JSON text without IsShowLocation yields false.
     */
    public AppConfig() {
        showLocation = false;
        iSeeForLocation = false;
        firstOpen = true;
    }

    public static AppConfig formJson(final String text) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Keys that the class doesn't declare are skipped instead of failing the whole parse.
            mapper.configure(
                    DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);
            return mapper.readValue(text, AppConfig.class);
        } catch (Exception e) {
            // Any failure, including malformed or null text, yields null rather than an exception,
            // so callers must null-check the result.
            return null;
        }
    }

    public boolean ISeeForLocation() {
        return iSeeForLocation;
    }

    /**
     * True only when the auto-login flag is set and both the login name and the password contain a
     * non-space character; e.g. a password of "   " trims to length 0 and returns false.
     */
    public boolean canAutoLogin() {
        if (!autoLogin)
            return false;
        if (loginName == null || loginName.trim().length() <= 0)
            return false;
        if (password == null || password.trim().length() <= 0)
            return false;
        return true;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public int getWaterMark() {
        return waterMark;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public boolean isThirdLogin() {
        return thirdLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public void setISeeForLocation(boolean iSeeForLocation) {
        this.iSeeForLocation = iSeeForLocation;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public void setThirdLogin(boolean thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    /**
     * Clamps to the range 0..1: -5 is stored as 0 and 7 as 1, while 0 and 1 are stored unchanged.
     */
    public void setWaterMark(int waterMark) {
        if(waterMark <0){
            waterMark = 0;
        }else if(waterMark > 1){
            this.waterMark = 1;
            return;
        }
        this.waterMark = waterMark;
    }

    /**
     * Serializes this instance through a generator over a StringWriter and returns the text, or an
     * empty string if writing fails.
     */
    public String toJson() {
        JsonFactory jsonFactory = null;
        StringWriter sw = null;
        JsonGenerator jsonGenerator = null;
        try {
            String jsonText = "";
            ObjectMapper mapper = new ObjectMapper();
            sw = new StringWriter();
            jsonFactory = new JsonFactory();
            jsonGenerator = jsonFactory.createJsonGenerator(sw);
            mapper.writeValue(jsonGenerator, this);
            jsonText = sw.toString();
            return jsonText;
        } catch (Exception e) {
            return "";
        } finally {
            // Runs after the return value is computed, so closing never changes the result; a
            // close error is only printed.
            try {
                if (sw != null) {
                    sw.close();
                }
                if (jsonGenerator != null) {
                    jsonGenerator.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
