/*
 * Builds an AreaArray from a JSON string, falling back to the bundled areas.json asset and finally
 * to an empty AreaArray, so callers always receive a non-null object.
 */
package com.cyvavo.countrylibrary.area;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class AreaTool {
	
	/**
	 * Any parse failure shows a short toast and returns null, which lets GetAllArea move on to the
	 * next source.
	 */
	private static AreaArray Area(Context context, String josnString) {
		try {
			ObjectMapper objectMapper=new ObjectMapper();
			//忽略不存在属性
			objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			return objectMapper.readValue(josnString, AreaArray.class);
		} catch (Exception e) {
			Toast.makeText(context, "获取远程地区数据失败！", 0).show();
			return null;
		}
	}

	/**
	 * get all area areaArray object
	 */
	public static AreaArray GetAllArea(Context context,String josnString) {
		AreaArray areas = null;
		if (josnString != null && !josnString.isEmpty()) {
			areas = Area(context, josnString);
		}
		
		// Reached when the given string is null, empty or unparsable; an unreadable asset is
		// ignored, and the empty AreaArray, whose array is null, is the last resort.
		if (areas == null) {
			try {
				areas = Area(context, readFileAsString(context));
			} catch (IOException e) {
			}
			if (areas == null){
				areas = new AreaArray();
			}
		}
		return areas;
	}
	
	/**
     * read json file in assets
     * @throws java.io.IOException
     */
    private static String readFileAsString(Context context) throws java.io.IOException{
        // Lines are joined without separators, which keeps the JSON valid because line breaks are
        // only whitespace between its tokens.
        StringBuilder buffer = new StringBuilder();
        AssetManager am = context.getAssets();

        BufferedReader bf = new BufferedReader(new InputStreamReader(am.open("areas.json")));
        String line;
        try {
            while((line = bf.readLine()) != null){
                buffer.append(line);
            }
        } finally {
            // Closing in finally releases the asset stream even when a read throws.
            bf.close();
        }
        return buffer.toString();
    }
}
