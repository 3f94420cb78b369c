package host;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Host support: the phone's geocoding service, which knows the city of every place as the one
 * city that a test names, and finds every named place at one point, 30.51, 114.40. Robolectric's own Geocoder answers only on an instance that the test
 * holds, and the map stand-in makes its own.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

	public static String city = "武汉";

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		return Collections.singletonList(address);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setFeatureName(locationName);
		address.setLatitude(30.51);
		address.setLongitude(114.40);
		return Collections.singletonList(address);
	}
}
