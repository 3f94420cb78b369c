/*
 * Represents a shared map location made of a title, a detail text and a latitude/longitude pair,
 * carried as {"type":..., "map":{"title","details","coordinate":{"latitude","longitude"}}}.
 * setBody reads this layout and getJsonBody writes the same one, so a message built by
 * MessageFactory.getMapMesssage can be sent and parsed back on the receiving side.
 */
package com.pelvelio.bangmang.model.Message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MapMessage extends AbstractMessage {

	private static final long serialVersionUID = 1L;

	private String title = null;
	private String detail = null;
	private Coordinate coordinate = null;
	
	/**
	 * Plain mutable pair. setBody creates one at (0, 0) and then overwrites each axis only if the
	 * body has it.
	 */
	public static class Coordinate{
		public  Coordinate(double latitude, double longitude) {
			super();
			this.latitude = latitude;
			this.longitude = longitude;
		}
		public double latitude;
		public double longitude;
	}
	
	public MapMessage(String fromid, String toid, String owner) {
		super(fromid, toid, owner);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public Coordinate getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}
	@Override
	public String getType() {
		return AbstractMessage.MESSAGE_TYPE_MAP;
	}
	@Override
	public void setBody(String originalBody) {
		// Null or empty input is ignored. Any field that is missing or JSON null keeps its current
		// value, so on a fresh instance it stays null. A malformed body is only logged.
		if(originalBody != null && !originalBody.isEmpty())
		try {
			JSONObject object = new JSONObject(originalBody);
			if(object.has(MESSAGE_KEY_MAP) && !object.isNull(MESSAGE_KEY_MAP))
			{
				JSONObject mapObj = object.getJSONObject(MESSAGE_KEY_MAP);
				if(mapObj.has(MESSAGE_KEY_MAP_TITLE) && !mapObj.isNull(MESSAGE_KEY_MAP_TITLE))
				{
					this.title = mapObj.getString(MESSAGE_KEY_MAP_TITLE);
				}
				if(mapObj.has(MESSAGE_KEY_MAP_DETAILS) && !mapObj.isNull(MESSAGE_KEY_MAP_DETAILS))
				{
					this.detail = mapObj.getString(MESSAGE_KEY_MAP_DETAILS);
				}
				if(mapObj.has(MESSAGE_KEY_CORRDINATE) && !mapObj.isNull(MESSAGE_KEY_CORRDINATE))
				{
					JSONObject coordObj = mapObj.getJSONObject(MESSAGE_KEY_CORRDINATE);
					// The coordinate exists whenever the body has a coordinate object, even an
					// empty one. For {"coordinate":{"latitude":31.2}} the result is (31.2, 0).
					this.coordinate = new Coordinate(0, 0);
					if(coordObj.has(MESSAGE_KEY_CORRDINATE_LATITUDE) && 
							!coordObj.isNull(MESSAGE_KEY_CORRDINATE_LATITUDE))
					{
						this.coordinate.latitude = coordObj.getDouble(MESSAGE_KEY_CORRDINATE_LATITUDE);
					}
					if(coordObj.has(MESSAGE_KEY_CORRDINATE_LONGITUDE) && 
							!coordObj.isNull(MESSAGE_KEY_CORRDINATE_LONGITUDE))
					{
						this.coordinate.longitude = coordObj.getDouble(MESSAGE_KEY_CORRDINATE_LONGITUDE);
					}
				}
			}
		} catch (JSONException e) {
			Log.e("MapMessage", "Failed to parse body string to JSONObject. Body: "
					+ originalBody);
		}
		
	}
	@Override
	public String getMessageDescription() {
		String msg = "[位置]";
		// A null title yields just the bracketed tag.
		msg += ((this.title == null)?"":this.title);
		return msg;
	}
	@Override
	public JSONObject getJsonBody() {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject mapbody = new JSONObject();
			JSONObject coord = new JSONObject();
			// coordinate must have been set by setCoordinate or setBody before this runs, because
			// only JSONException is caught here.
			coord.put(MESSAGE_KEY_CORRDINATE_LATITUDE, coordinate.latitude);
			coord.put(MESSAGE_KEY_CORRDINATE_LONGITUDE, coordinate.longitude);
			mapbody.put(MESSAGE_KEY_CORRDINATE, coord);
			// JSONObject.put with a null value removes the key, so a null title or detail is left
			// out of the body rather than written as null.
			mapbody.put(MESSAGE_KEY_MAP_TITLE, title);
			mapbody.put(MESSAGE_KEY_MAP_DETAILS, detail);
			jsonObject.put(MESSAGE_KEY_TYPE, MESSAGE_TYPE_MAP);
			jsonObject.put(MESSAGE_KEY_MAP, mapbody);
		} catch (JSONException e) {
			Log.e("JSONException","Json error occurred when construct Message's body!");
		}
		return jsonObject;
	}


}
