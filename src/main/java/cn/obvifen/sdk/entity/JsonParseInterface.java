package cn.obvifen.sdk.entity;

import org.json.JSONObject;

/** 可与 JSON 互转的实体。 */
public interface JsonParseInterface {
	JSONObject buildJson();

	String getShortName();

	void parseJson(JSONObject json);
}
