/*
 * Supplies a fixed list of countries, each with a name, a two-letter short name and a dialing
 * code, and looks up drawable resource IDs by name. GetAllCountry takes the JSON text from
 * readFileAsString and binds it to a CountryArray with Jackson. On any failure it falls back to an
 * empty CountryArray, so callers get an object rather than an exception. getResId does not touch
 * the country list: it turns a field name into an int by reflection on this package's R.drawable
 * class, and signals failure with -1. Nothing is kept between calls, so every call re-parses the
 * text and builds a new result.
 */
package com.cyvavo.countrylibrary;

import android.content.Context;
import android.util.Log;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.lang.reflect.Field;

/**
 * Holds only static helpers and no fields, so the methods can be called in any order without
 * creating an instance.
 */
public class CountryTool {
	/**
	 * Builds the country list on demand; two calls return two separate CountryArray objects, so
	 * changes a caller makes to one result are not seen by the next call.
	 */
	public static CountryArray GetAllCountry(Context cn) {
		CountryArray tmp;
		try {
			// The Context is only passed through, and readFileAsString ignores it, so any Context,
			// including a short-lived one, gives the same text.
			String json = readFileAsString(cn);
			// A new mapper is created on each call and nothing is cached, so each call pays the
			// full parse cost again; callers that need the list often should keep the returned
			// object.
			ObjectMapper om = new ObjectMapper();
			// Turning this feature off makes Jackson skip JSON keys that CountryArray has no
			// binding for, instead of throwing. Without it, any key added to the literal that
			// CountryArray does not know would fail the parse and drop into the empty fallback
			// below.
			om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// Binds the top-level object, whose keys are "Array" (the country entries) and
			// "Count". How those keys map onto members depends on CountryArray's own Jackson
			// binding.
			tmp = om.readValue(json, CountryArray.class);
		} catch (Exception ex) {
			// Any exception from reading or parsing lands here, for example malformed JSON or a
			// binding mismatch. The caller then gets a default-constructed CountryArray and cannot
			// tell that the list failed to load.
			tmp = new CountryArray();
		}
		// The result is either the parsed list or the empty fallback. Returning it after the
		// try/catch lets both paths share one exit.
		return tmp;
	}
    /**
     * Resolves a drawable name to its resource ID, or returns -1 if no public field with that
     * exact name exists on R.drawable. Callers must check for -1 before passing the value to any
     * API that expects a resource ID.
     */
    public static int getResId(String drawableName) {
        try {
            // R here is the R class of this package, with no import, so lookups are limited to the
            // drawable fields that class declares.
            Class<?> target = R.drawable.class;
            // getField matches public fields by exact, case-sensitive name. For a name with no
            // matching field it throws NoSuchFieldException, and a null name throws
            // NullPointerException; both go to the catch below.
            Field field = target.getField(drawableName);
            // The null argument works because resource fields on R.drawable are static, so no
            // instance is needed to read the int value.
            return field.getInt(null);
        } catch (Exception e) {
            // Logs under the tag "Countrylibrary" with the exception attached, so a failed lookup
            // shows the missing name in the stack trace rather than failing silently.
            Log.e("Countrylibrary", "获取资源ID失败.", e);
            // For example, getResId with a name that R.drawable does not declare reaches getField,
            // throws, is logged here, and returns -1.
            return -1;
        }
    }

	/**
	 * Despite its name and its Context parameter, this reads no file or asset: it returns a fixed
	 * string, so the same text comes back on every call. Editing the country list means editing
	 * the literal below.
	 */
	private static String readFileAsString(Context cn) {


		// The literal is one JSON object. "Array" lists entries with string "Name" and "ShortName"
		// keys and a numeric "PhoneCode" key. "Count" is written as 0, no matter how many entries
		// the array holds. PhoneCode values are not unique: CA and US both carry 1, and later
		// entries repeat codes too, such as 233, 977 and 1809. Code that builds a map keyed by
		// PhoneCode will therefore lose entries, and ShortName is the field to key on. Codes run
		// from one to four digits, for example 7, 86, 212 and 1242. Because PhoneCode is a JSON
		// number, it is stored without a leading plus sign or zeros. Every key and string must
		// keep its escaped double quotes, or the parse fails and GetAllCountry returns the empty
		// fallback.
		return "{\"Array\":[{\"Name\":\"加拿大\",\"ShortName\":\"CA\",\"PhoneCode\":1},{\"Name\":\"美国\",\"ShortName\":\"US\"," +
                "\"PhoneCode\":1},{\"Name\":\"俄罗斯\",\"ShortName\":\"RU\",\"PhoneCode\":7},{\"Name\":\"埃及\",\"ShortName\":\"EG\"," +
                "\"PhoneCode\":20},{\"Name\":\"南非\",\"ShortName\":\"ZA\",\"PhoneCode\":27},{\"Name\":\"希腊\",\"ShortName\":\"GR\"," +
                "\"PhoneCode\":30},{\"Name\":\"荷兰\",\"ShortName\":\"NL\",\"PhoneCode\":31},{\"Name\":\"比利时\",\"ShortName\":\"BE\"," +
                "\"PhoneCode\":32},{\"Name\":\"法国\",\"ShortName\":\"FR\",\"PhoneCode\":33},{\"Name\":\"西班牙\",\"ShortName\":\"ES\"," +
                "\"PhoneCode\":34},{\"Name\":\"匈牙利\",\"ShortName\":\"HU\",\"PhoneCode\":36},{\"Name\":\"意大利\",\"ShortName\":\"IT\"," +
                "\"PhoneCode\":39},{\"Name\":\"罗马尼亚\",\"ShortName\":\"RO\",\"PhoneCode\":40},{\"Name\":\"瑞士\",\"ShortName\":\"CH\"," +
                "\"PhoneCode\":41},{\"Name\":\"奥地利\",\"ShortName\":\"AT\",\"PhoneCode\":43},{\"Name\":\"英国\",\"ShortName\":\"GB\"," +
                "\"PhoneCode\":44},{\"Name\":\"丹麦\",\"ShortName\":\"DK\",\"PhoneCode\":45},{\"Name\":\"瑞典\",\"ShortName\":\"SE\"," +
                "\"PhoneCode\":46},{\"Name\":\"挪威\",\"ShortName\":\"NO\",\"PhoneCode\":47},{\"Name\":\"波兰\",\"ShortName\":\"PL\"," +
                "\"PhoneCode\":48},{\"Name\":\"德国\",\"ShortName\":\"DE\",\"PhoneCode\":49},{\"Name\":\"秘鲁\",\"ShortName\":\"PE\"," +
                "\"PhoneCode\":51},{\"Name\":\"墨西哥\",\"ShortName\":\"MX\",\"PhoneCode\":52},{\"Name\":\"古巴\",\"ShortName\":\"CU\"," +
                "\"PhoneCode\":53},{\"Name\":\"阿根廷\",\"ShortName\":\"AR\",\"PhoneCode\":54},{\"Name\":\"巴西\",\"ShortName\":\"BR\"," +
                "\"PhoneCode\":55},{\"Name\":\"智利\",\"ShortName\":\"CL\",\"PhoneCode\":56},{\"Name\":\"哥伦比亚\",\"ShortName\":\"CO\"," +
                "\"PhoneCode\":57},{\"Name\":\"委内瑞拉\",\"ShortName\":\"VE\",\"PhoneCode\":58},{\"Name\":\"马来西亚\",\"ShortName\":\"MY\"," +
                "\"PhoneCode\":60},{\"Name\":\"澳大利亚\",\"ShortName\":\"AU\",\"PhoneCode\":61},{\"Name\":\"印度尼西亚\",\"ShortName\":\"ID\"," +
                "\"PhoneCode\":62},{\"Name\":\"菲律宾\",\"ShortName\":\"PH\",\"PhoneCode\":63},{\"Name\":\"新西兰\",\"ShortName\":\"NZ\"," +
                "\"PhoneCode\":64},{\"Name\":\"新加坡\",\"ShortName\":\"SG\",\"PhoneCode\":65},{\"Name\":\"泰国\",\"ShortName\":\"TH\"," +
                "\"PhoneCode\":66},{\"Name\":\"日本\",\"ShortName\":\"JP\",\"PhoneCode\":81},{\"Name\":\"韩国\",\"ShortName\":\"KR\"," +
                "\"PhoneCode\":82},{\"Name\":\"越南\",\"ShortName\":\"VN\",\"PhoneCode\":84},{\"Name\":\"中国\",\"ShortName\":\"CN\"," +
                "\"PhoneCode\":86},{\"Name\":\"土耳其\",\"ShortName\":\"TR\",\"PhoneCode\":90},{\"Name\":\"印度\",\"ShortName\":\"IN\"," +
                "\"PhoneCode\":91},{\"Name\":\"巴基斯坦\",\"ShortName\":\"PK\",\"PhoneCode\":92},{\"Name\":\"阿富汗\",\"ShortName\":\"AF\"," +
                "\"PhoneCode\":93},{\"Name\":\"斯里兰卡\",\"ShortName\":\"LK\",\"PhoneCode\":94},{\"Name\":\"缅甸\",\"ShortName\":\"MM\"," +
                "\"PhoneCode\":95},{\"Name\":\"伊朗\",\"ShortName\":\"IR\",\"PhoneCode\":98},{\"Name\":\"摩洛哥\",\"ShortName\":\"MA\"," +
                "\"PhoneCode\":212},{\"Name\":\"阿尔及利亚\",\"ShortName\":\"DZ\",\"PhoneCode\":213},{\"Name\":\"突尼斯\",\"ShortName\":\"TN\"," +
                "\"PhoneCode\":216},{\"Name\":\"利比亚\",\"ShortName\":\"LY\",\"PhoneCode\":218},{\"Name\":\"冈比亚\",\"ShortName\":\"GM\"," +
                "\"PhoneCode\":220},{\"Name\":\"塞内加尔\",\"ShortName\":\"SN\",\"PhoneCode\":221},{\"Name\":\"马里\",\"ShortName\":\"ML\"," +
                "\"PhoneCode\":223},{\"Name\":\"几内亚\",\"ShortName\":\"GN\",\"PhoneCode\":224},{\"Name\":\"布基纳法索\",\"ShortName\":\"BF\"," +
                "\"PhoneCode\":226},{\"Name\":\"多哥\",\"ShortName\":\"TG\",\"PhoneCode\":228},{\"Name\":\"贝宁\",\"ShortName\":\"BJ\"," +
                "\"PhoneCode\":229},{\"Name\":\"毛里求斯\",\"ShortName\":\"MU\",\"PhoneCode\":230},{\"Name\":\"利比里亚\",\"ShortName\":\"LR\"," +
                "\"PhoneCode\":231},{\"Name\":\"塞拉利昂\",\"ShortName\":\"SL\",\"PhoneCode\":232},{\"Name\":\"加纳\",\"ShortName\":\"GH\"," +
                "\"PhoneCode\":233},{\"Name\":\"乌兹别克斯坦\",\"ShortName\":\"UZ\",\"PhoneCode\":233},{\"Name\":\"尼日利亚\",\"ShortName\":\"NG\"," +
                "\"PhoneCode\":234},{\"Name\":\"乍得\",\"ShortName\":\"TD\",\"PhoneCode\":235},{\"Name\":\"中非共和国\",\"ShortName\":\"CF\"," +
                "\"PhoneCode\":236},{\"Name\":\"喀麦隆\",\"ShortName\":\"CM\",\"PhoneCode\":237},{\"Name\":\"圣多美和普林西比\",\"ShortName\":\"ST\"," +
                "\"PhoneCode\":239},{\"Name\":\"加蓬\",\"ShortName\":\"GA\",\"PhoneCode\":241},{\"Name\":\"刚果\",\"ShortName\":\"CG\"," +
                "\"PhoneCode\":242},{\"Name\":\"安哥拉\",\"ShortName\":\"AO\",\"PhoneCode\":244},{\"Name\":\"塞舌尔\",\"ShortName\":\"SC\"," +
                "\"PhoneCode\":248},{\"Name\":\"苏丹\",\"ShortName\":\"SD\",\"PhoneCode\":249},{\"Name\":\"埃塞俄比亚\",\"ShortName\":\"ET\"," +
                "\"PhoneCode\":251},{\"Name\":\"索马里\",\"ShortName\":\"SO\",\"PhoneCode\":252},{\"Name\":\"吉布提\",\"ShortName\":\"DJ\"," +
                "\"PhoneCode\":253},{\"Name\":\"肯尼亚\",\"ShortName\":\"KE\",\"PhoneCode\":254},{\"Name\":\"坦桑尼亚\",\"ShortName\":\"TZ\"," +
                "\"PhoneCode\":255},{\"Name\":\"乌干达\",\"ShortName\":\"UG\",\"PhoneCode\":256},{\"Name\":\"布隆迪\",\"ShortName\":\"BI\"," +
                "\"PhoneCode\":257},{\"Name\":\"莫桑比克\",\"ShortName\":\"MZ\",\"PhoneCode\":258},{\"Name\":\"赞比亚\",\"ShortName\":\"ZM\"," +
                "\"PhoneCode\":260},{\"Name\":\"马达加斯加\",\"ShortName\":\"MG\",\"PhoneCode\":261},{\"Name\":\"津巴布韦\",\"ShortName\":\"ZW\"," +
                "\"PhoneCode\":263},{\"Name\":\"纳米比亚\",\"ShortName\":\"NA\",\"PhoneCode\":264},{\"Name\":\"马拉维\",\"ShortName\":\"MW\"," +
                "\"PhoneCode\":265},{\"Name\":\"莱索托\",\"ShortName\":\"LS\",\"PhoneCode\":266},{\"Name\":\"博茨瓦纳\",\"ShortName\":\"BW\"," +
                "\"PhoneCode\":267},{\"Name\":\"斯威士兰\",\"ShortName\":\"SZ\",\"PhoneCode\":268},{\"Name\":\"哈萨克斯坦\",\"ShortName\":\"KZ\"," +
                "\"PhoneCode\":327},{\"Name\":\"吉尔吉斯坦\",\"ShortName\":\"KG\",\"PhoneCode\":331},{\"Name\":\"直布罗陀\",\"ShortName\":\"GI\"," +
                "\"PhoneCode\":350},{\"Name\":\"葡萄牙\",\"ShortName\":\"PT\",\"PhoneCode\":351},{\"Name\":\"卢森堡\",\"ShortName\":\"LU\"," +
                "\"PhoneCode\":352},{\"Name\":\"爱尔兰\",\"ShortName\":\"IE\",\"PhoneCode\":353},{\"Name\":\"冰岛\",\"ShortName\":\"IS\"," +
                "\"PhoneCode\":354},{\"Name\":\"阿尔巴尼亚\",\"ShortName\":\"AL\",\"PhoneCode\":355},{\"Name\":\"马耳他\",\"ShortName\":\"MT\"," +
                "\"PhoneCode\":356},{\"Name\":\"塞浦路斯\",\"ShortName\":\"CY\",\"PhoneCode\":357},{\"Name\":\"芬兰\",\"ShortName\":\"FI\"," +
                "\"PhoneCode\":358},{\"Name\":\"保加利亚\",\"ShortName\":\"BG\",\"PhoneCode\":359},{\"Name\":\"立陶宛\",\"ShortName\":\"LT\"," +
                "\"PhoneCode\":370},{\"Name\":\"拉脱维亚\",\"ShortName\":\"LV\",\"PhoneCode\":371},{\"Name\":\"爱沙尼亚\",\"ShortName\":\"EE\"," +
                "\"PhoneCode\":372},{\"Name\":\"摩尔多瓦\",\"ShortName\":\"MD\",\"PhoneCode\":373},{\"Name\":\"亚美尼亚\",\"ShortName\":\"AM\"," +
                "\"PhoneCode\":374},{\"Name\":\"白俄罗斯\",\"ShortName\":\"BY\",\"PhoneCode\":375},{\"Name\":\"安道尔共和国\",\"ShortName\":\"AD\"," +
                "\"PhoneCode\":376},{\"Name\":\"摩纳哥\",\"ShortName\":\"MC\",\"PhoneCode\":377},{\"Name\":\"圣马力诺\",\"ShortName\":\"SM\"," +
                "\"PhoneCode\":378},{\"Name\":\"乌克兰\",\"ShortName\":\"UA\",\"PhoneCode\":380},{\"Name\":\"南斯拉夫\",\"ShortName\":\"YU\"," +
                "\"PhoneCode\":381},{\"Name\":\"斯洛文尼亚\",\"ShortName\":\"SI\",\"PhoneCode\":386},{\"Name\":\"捷克\",\"ShortName\":\"CZ\"," +
                "\"PhoneCode\":420},{\"Name\":\"斯洛伐克\",\"ShortName\":\"SK\",\"PhoneCode\":421},{\"Name\":\"列支敦士登\",\"ShortName\":\"LI\"," +
                "\"PhoneCode\":423},{\"Name\":\"伯利兹\",\"ShortName\":\"BZ\",\"PhoneCode\":501},{\"Name\":\"危地马拉\",\"ShortName\":\"GT\"," +
                "\"PhoneCode\":502},{\"Name\":\"萨尔瓦多\",\"ShortName\":\"SV\",\"PhoneCode\":503},{\"Name\":\"洪都拉斯\",\"ShortName\":\"HN\"," +
                "\"PhoneCode\":504},{\"Name\":\"尼加拉瓜\",\"ShortName\":\"NI\",\"PhoneCode\":505},{\"Name\":\"哥斯达黎加\",\"ShortName\":\"CR\"," +
                "\"PhoneCode\":506},{\"Name\":\"巴拿马\",\"ShortName\":\"PA\",\"PhoneCode\":507},{\"Name\":\"海地\",\"ShortName\":\"HT\"," +
                "\"PhoneCode\":509},{\"Name\":\"玻利维亚\",\"ShortName\":\"BO\",\"PhoneCode\":591},{\"Name\":\"圭亚那\",\"ShortName\":\"GY\"," +
                "\"PhoneCode\":592},{\"Name\":\"厄瓜多尔\",\"ShortName\":\"EC\",\"PhoneCode\":593},{\"Name\":\"法属圭亚那\",\"ShortName\":\"GF\"," +
                "\"PhoneCode\":594},{\"Name\":\"巴拉圭\",\"ShortName\":\"PY\",\"PhoneCode\":595},{\"Name\":\"苏里南\",\"ShortName\":\"SR\"," +
                "\"PhoneCode\":597},{\"Name\":\"乌拉圭\",\"ShortName\":\"UY\",\"PhoneCode\":598},{\"Name\":\"文莱\",\"ShortName\":\"BN\"," +
                "\"PhoneCode\":673},{\"Name\":\"瑙鲁\",\"ShortName\":\"NR\",\"PhoneCode\":674},{\"Name\":\"巴布亚新几内亚\",\"ShortName\":\"PG\"," +
                "\"PhoneCode\":675},{\"Name\":\"汤加\",\"ShortName\":\"TO\",\"PhoneCode\":676},{\"Name\":\"所罗门群岛\",\"ShortName\":\"SB\"," +
                "\"PhoneCode\":677},{\"Name\":\"斐济\",\"ShortName\":\"FJ\",\"PhoneCode\":679},{\"Name\":\"库克群岛\",\"ShortName\":\"CK\"," +
                "\"PhoneCode\":682},{\"Name\":\"法属玻利尼西亚\",\"ShortName\":\"PF\",\"PhoneCode\":689},{\"Name\":\"朝鲜\",\"ShortName\":\"KP\"," +
                "\"PhoneCode\":850},{\"Name\":\"香港特别行政区\",\"ShortName\":\"HK\",\"PhoneCode\":852},{\"Name\":\"澳门\",\"ShortName\":\"MO\"," +
                "\"PhoneCode\":853},{\"Name\":\"柬埔寨\",\"ShortName\":\"KH\",\"PhoneCode\":855},{\"Name\":\"老挝\",\"ShortName\":\"LA\"," +
                "\"PhoneCode\":856},{\"Name\":\"孟加拉国\",\"ShortName\":\"BD\",\"PhoneCode\":880},{\"Name\":\"台湾\",\"ShortName\":\"TW\"," +
                "\"PhoneCode\":886},{\"Name\":\"马尔代夫\",\"ShortName\":\"MV\",\"PhoneCode\":960},{\"Name\":\"黎巴嫩\",\"ShortName\":\"LB\"," +
                "\"PhoneCode\":961},{\"Name\":\"约旦\",\"ShortName\":\"JO\",\"PhoneCode\":962},{\"Name\":\"叙利亚\",\"ShortName\":\"SY\"," +
                "\"PhoneCode\":963},{\"Name\":\"伊拉克\",\"ShortName\":\"IQ\",\"PhoneCode\":964},{\"Name\":\"科威特\",\"ShortName\":\"KW\"," +
                "\"PhoneCode\":965},{\"Name\":\"沙特阿拉伯\",\"ShortName\":\"SA\",\"PhoneCode\":966},{\"Name\":\"也门\",\"ShortName\":\"YE\"," +
                "\"PhoneCode\":967},{\"Name\":\"阿曼\",\"ShortName\":\"OM\",\"PhoneCode\":968},{\"Name\":\"巴勒斯坦\",\"ShortName\":\"BL\"," +
                "\"PhoneCode\":970},{\"Name\":\"阿拉伯联合酋长国\",\"ShortName\":\"AE\",\"PhoneCode\":971},{\"Name\":\"以色列\",\"ShortName\":\"IL\"," +
                "\"PhoneCode\":972},{\"Name\":\"巴林\",\"ShortName\":\"BH\",\"PhoneCode\":973},{\"Name\":\"卡塔尔\",\"ShortName\":\"QA\"," +
                "\"PhoneCode\":974},{\"Name\":\"蒙古\",\"ShortName\":\"MN\",\"PhoneCode\":976},{\"Name\":\"尼日尔\",\"ShortName\":\"NE\"," +
                "\"PhoneCode\":977},{\"Name\":\"尼泊尔\",\"ShortName\":\"NP\",\"PhoneCode\":977},{\"Name\":\"塔吉克斯坦\",\"ShortName\":\"TJ\"," +
                "\"PhoneCode\":992},{\"Name\":\"土库曼斯坦\",\"ShortName\":\"TM\",\"PhoneCode\":993},{\"Name\":\"阿塞拜疆\",\"ShortName\":\"AZ\"," +
                "\"PhoneCode\":994},{\"Name\":\"格鲁吉亚\",\"ShortName\":\"GE\",\"PhoneCode\":995},{\"Name\":\"巴哈马\",\"ShortName\":\"BS\"," +
                "\"PhoneCode\":1242},{\"Name\":\"巴巴多斯\",\"ShortName\":\"BB\",\"PhoneCode\":1246},{\"Name\":\"安圭拉岛\",\"ShortName\":\"AI\"," +
                "\"PhoneCode\":1264},{\"Name\":\"安提瓜和巴布达\",\"ShortName\":\"AG\",\"PhoneCode\":1268},{\"Name\":\"百慕大群岛\",\"ShortName\":\"BM\"," +
                "\"PhoneCode\":1441},{\"Name\":\"蒙特塞拉特岛\",\"ShortName\":\"MS\",\"PhoneCode\":1664},{\"Name\":\"关岛\",\"ShortName\":\"GU\"," +
                "\"PhoneCode\":1671},{\"Name\":\"圣卢西亚\",\"ShortName\":\"LC\",\"PhoneCode\":1758},{\"Name\":\"圣文森特岛\",\"ShortName\":\"VC\"," +
                "\"PhoneCode\":1784},{\"Name\":\"波多黎各\",\"ShortName\":\"PR\",\"PhoneCode\":1787},{\"Name\":\"格林纳达\",\"ShortName\":\"GD\"," +
                "\"PhoneCode\":1809},{\"Name\":\"特立尼达和多巴哥\",\"ShortName\":\"TT\",\"PhoneCode\":1809},{\"Name\":\"牙买加\",\"ShortName\":\"JM\"," +
                "\"PhoneCode\":1876},{\"Name\":\"多米尼加共和国\",\"ShortName\":\"DO\",\"PhoneCode\":1890}],\"Count\":0}";
	}

}
