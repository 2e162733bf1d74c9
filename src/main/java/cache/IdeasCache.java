/*
 * Holds the draft of an idea being written (title, HTML body, cover url, whether donations are
 * allowed, and the donation text) and converts it to and from JSON with the Jackson 1
 * ObjectMapper. Fields start as empty strings and false, which clear restores, so a draft never
 * holds null unless a setter or the JSON puts it there. fromJson turns any parse failure into
 * null, while toJson passes its failure on to the caller.
 */
package cache;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The idea being edited (cover, title, HTML body, donation settings), kept as JSON between
 * launches.
 */
public class IdeasCache {

    /**
     * The annotations set the JSON keys, so text saved under these keys must keep the same names
     * to load again.
     */
    @JsonProperty("Title")
    private String title = "";
    @JsonProperty("Html")
    private String html = "";
    @JsonProperty("CoverUrl")
    private String coverUrl = "";
    @JsonProperty("CanDonate")
    private boolean canDonate = false;
    @JsonProperty("DonateDesc")
    private String donateDesc = "";

    /** Null on malformed text. */
    public static IdeasCache fromJson(String text) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown keys are skipped instead of failing; keys missing from the text keep the
            // field defaults.
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(text, IdeasCache.class);
        } catch (Exception e) {
            // Any exception, including one for malformed or null text, becomes null, so callers
            // must check before use.
            return null;
        }
    }

    /**
     * A failure to serialize is thrown to the caller, not swallowed as in fromJson.
     */
    public String toJson() throws Exception {
        return new ObjectMapper().writeValueAsString(this);
    }

    /**
     * Resets every field to its initial value, the same state as a new instance.
     */
    public void clear() {
        title = "";
        html = "";
        coverUrl = "";
        canDonate = false;
        donateDesc = "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isCanDonate() {
        return canDonate;
    }

    public void setCanDonate(boolean canDonate) {
        this.canDonate = canDonate;
    }

    public String getDonateDesc() {
        return donateDesc;
    }

    public void setDonateDesc(String donateDesc) {
        this.donateDesc = donateDesc;
    }
}
