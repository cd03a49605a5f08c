package cn.obvifen.sdk.entity;

import org.json.JSONObject;

/** An entity that converts to and from JSON. */
public interface JsonParseInterface {
	JSONObject buildJson();

	String getShortName();

	/**
	 * Fills this object from json, the reverse of buildJson.
	 */
	void parseJson(JSONObject json);
}
