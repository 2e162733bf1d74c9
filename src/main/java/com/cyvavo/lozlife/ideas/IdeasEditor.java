package com.cyvavo.lozlife.ideas;

import android.content.Context;
import android.util.AttributeSet;

import jp.wasabeef.richeditor.RichEditor;

public class IdeasEditor extends RichEditor {

    public IdeasEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Escapes a value so it can sit inside the single-quoted script string and the HTML attribute
    private static String escapeForScript(String value) {
        // A null value becomes the literal text null, so the attribute reads null rather than
        // being left out.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first, so the backslash added before each single quote is not
        // doubled again; double quotes become &quot; so they cannot end the attribute.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "&quot;");
    }

    public void insertImage(String url, String alt) {

        // data-original is the url without "_thumbnail", e.g. "a_thumbnail.jpg" gives "a.jpg";
        // inside the script string "\/" reads as "/".
        String imgHtml = "<div style=\"text-align: center;position:relative\">" + "<img class=\"lozimg\" src=\"" + escapeForScript(url) + "\" data-original=\"" + escapeForScript(url.replace("_thumbnail", "")) + "\" alt=\"" + escapeForScript(alt) + "\" style=\"width:100%;\" />"
                + "<div class=\"lozimgdiv\" style=\"position:absolute;top:0px;left:0px;width:100%;height:100%\"><\\/div>"
                + "<\\/div><br><br><br><\\/br>";

        // Both insert methods run prepareInsert before insertHTML; keep that order.
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertHTML('" + imgHtml + "');");
    }


    public void alignJustify() {
        exec("javascript:document.execCommand('justifyFull', false, null);");
    }

    public void insertDivider() {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertHTML('<hr size=1 align=center width=100%/><br />');");
    }
}
