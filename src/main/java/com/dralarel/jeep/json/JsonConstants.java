/*
 * Groups string constants: three top-level response keys, then one nested class per feed. In each
 * nested class the API field names an endpoint, some with slash-separated sub-paths, and the other
 * fields name JSON keys. A value only finds data when it matches a key exactly, and keys are
 * case-sensitive, so "VIN" and "vin" are different keys. Short keys such as "name", "id", "desc"
 * and "href" recur across and within classes. Two constants with the same value are
 * interchangeable at lookup time; only the object a key is applied to decides what is read.
 */
package com.dralarel.jeep.json;

/**
 * Constants for JSON data feeds with tags, error messages etc
 *
 */
public final class JsonConstants 
{
	/**
	 * Kept outside the nested classes, so these three are referenced directly on JsonConstants
	 * rather than through a feed class.
	 */
	public static final String SUCCESS 					= "success";

	public static final String ERROR_MESSAGES			= "error_messages";

	public static final String ERROR_CODE				= "error_code";

	/**
	 * API_OLDER and API_NEWER extend the base "feed" endpoint with a slash. IMAGE_FEED reuses the
	 * same text "feed" as a plain key.
	 */
	public static final class Feed
	{
		public static final String API = "feed";

		public static final String API_OLDER = "feed/older";

		public static final String API_NEWER = "feed/newer";

		/**
		 * COUNT and ARRAY form a pair, a count key beside the key of the item list, as they do in
		 * several classes below.
		 */
		public static final String COUNT = "item_count";

		public static final String ARRAY = "items";

		public static final String ARRAY_DELETE_ITEM_IDS = "deleted_item_ids";

		/**
		 * EXPIRY and EXPIRY_DATE differ by one word ("expiry" vs "expires"), so choosing the wrong
		 * constant reads a different key.
		 */
		public static final String EXPIRY = "expiry";

		public static final String EXPIRY_DATE = "expires";

		public static final String EXPIRY_STRATEGY = "strategy";

		public static final String NEWEST = "newest";

		public static final String OLDEST = "oldest";

		public static final String ITEM_TYPE = "item_type";

		public static final String ID = "id";

		public static final String TITLE = "title";

		public static final String TIMESTAMP = "timestamp";

		public static final String DATE = "date";

		public static final String INTRO = "intro";

		public static final String EXCERPT = "excerpt";

		public static final String AUTHOR = "author";

		public static final String AUTHOR_ID = "author_id";

		public static final String CONTENT = "content";

		public static final String IMAGES = "images";

		public static final String IMAGE_ARRAY_MAIN = "main";

		public static final String IMAGE_FEED = "feed";

		public static final String IMAGE_SLIDER = "slider";

		public static final String BANNER_STYLE = "banner_style";

		public static final String VIDEO_URL = "video_url";

		public static final String PRIORITY = "priority";

		/**
		 * QUALIFIER_HEX and the single-letter QUALIFIER_R, QUALIFIER_G and QUALIFIER_B values are
		 * bare short words. Only the object they are looked up in gives them meaning.
		 */
		public static final String QUALIFIER = "qualifier";

		public static final String QUALIFIER_COLOUR = "qualifier_colour";

		public static final String QUALIFIER_HEX = "hex";

		public static final String QUALIFIER_R = "r";

		public static final String QUALIFIER_G = "g";

		public static final String QUALIFIER_B = "b";

		public static final String ACTION = "action";

		/**
		 * ACTION_LINK and ACTION_TITLE hold "href" and "text", the same words used as HREF in
		 * User, Tool and Sponsor and as text keys in Event and Traffic.
		 */
		public static final String ACTION_LINK = "href";

		public static final String ACTION_TITLE = "text";
	}

	public static final class IBeaconToken
	{
		/**
		 * The only value here not written as a literal: it is read from a static field of the
		 * settings package's Settings class. The class is named in full because inside
		 * JsonConstants the simple name Settings means the nested JsonConstants.Settings.
		 */
		public static final String API = com.dralarel.jeep.settings.Settings.mApiIBeaconTokenUrl;

		public static final String USER_NAME = "name";		

		public static final String IBEACON_NAME = "ibeacon_name";		

		public static final String MODEL = "model";		

		/**
		 * Lower-case "vin" here, while User.VIN and Registration.VIN hold "VIN". JSON keys are
		 * case-sensitive, so these constants do not find each other's data.
		 */
		public static final String VIN = "vin";		

		public static final String PURCHASED = "purchased";		

		public static final String USER_STATUS = "user_status";		
		
		public static final String DATA = "data";		
		
		public static final String MESSAGE = "message";		

	}
	public static final class User
	{
		public static final String API = "user";

		public static final String HREF = "href";

		public static final String NAME = "name";

		public static final String PHONE = "phone";

		public static final String EMAIL = "email";

		public static final String VIN = "VIN";
	}

	public static final class Vehicle
	{
		public static final String API = "vehicle";

		public static final String HREF = "href";

		public static final String MODEL_ID = "model";

		public static final String DEALER_ID = "dealer";

		/**
		 * PURCHASED matches IBeaconToken.PURCHASED and Registration.PURCHASED. PURCHASED_MONTH,
		 * PURCHASED_DAY and PURCHASED_YEAR hold the same words as Service's MONTH, DAY and YEAR.
		 */
		public static final String PURCHASED = "purchased";

		public static final String PURCHASED_MONTH = "month";

		public static final String PURCHASED_DAY = "day";

		public static final String PURCHASED_YEAR = "year";
	}

	public static final class Register
	{
		public static final String API = "register";

		/**
		 * The field name GUI and its value "guid" differ, so a text search for one will not find
		 * the other.
		 */
		public static final String GUI = "guid";

		public static final String REGISTRATION_ID = "registration_id";

	}

	public static final class Event
	{
		/**
		 * API and ARRAY both hold "events", so the endpoint name and the list key are the same
		 * word. Tool, Dealer, States, Sponsor and Model follow the same pattern, but Service does
		 * not ("service" vs "services").
		 */
		public static final String API = "events";

		public static final String ARRAY = "events";

		public static final String COUNT = "event_count";

		public static final String TYPE= "type";

		public static final String TIME = "event_time";

		public static final String DATA = "data";

		public static final String DATA_FROM = "from";

		public static final String DATA_DIRECTION = "dir";

		public static final String DATA_TEXT = "text";

		public static final String DATA_MENU = "menu";
	}

	public static final class Service
	{
		public static final String API = "service";

		/**
		 * API_REMINDER extends the base "service" endpoint with a slash, like the older and newer
		 * paths in Feed.
		 */
		public static final String API_REMINDER = "service/reminder";

		public static final String COUNT = "service_count";

		public static final String ARRAY = "services";

		public static final String ID = "id";

		public static final String CODE = "code";

		public static final String NAME = "name";

		public static final String MONTH = "month";

		public static final String DAY = "day";

		public static final String YEAR = "year";

		public static final String MODEL = "model";

		public static final String NOTES = "notes";

		public static final String NEVER = "never";

		public static final String PRICE = "price";
	}

	public static final class Tool
	{
		public static final String API = "tools";

		public static final String COUNT = "tools_count";

		public static final String ARRAY = "tools";

		public static final String ORDER = "order";

		public static final String NAME = "name";

		public static final String HREF = "href";

		/**
		 * IMAGE holds "img", the same key as SurfReport.IMAGE, while IMAGE_GRID and ICON are
		 * separate keys.
		 */
		public static final String IMAGE = "img";

		public static final String IMAGE_GRID = "grid";

		public static final String ICON = "icon";
	}

	public static final class Registration
	{
		/**
		 * Several keys repeat values found elsewhere. USER_HREF, NAME, EMAIL, PHONE and VIN match
		 * User's constants exactly, and PREFERRED_DEALER_ID matches Dealer.PREFERRED_DEALER_ID.
		 */
		public static final String API = "registration";

		public static final String MODEL = "model";

		public static final String USER = "user";

		public static final String USER_HREF = "href";

		public static final String NAME = "name";

		public static final String EMAIL = "email";

		public static final String PHONE = "phone";

		public static final String VEHICLE = "vehicle";

		public static final String VIN = "VIN";

		public static final String PURCHASED = "purchased";

		public static final String PREFERRED_DEALER_ID = "preferred_dealer_id";

		public static final String WELCOME_BACK = "welcome_back";
	}

	public static final class Token
	{
		public static final String API = "token";

		public static final String TOKEN_OLD = "old";

		public static final String TOKEN_NEW = "new";
	}

	public static final class Dealer
	{
		public static final String API = "dealers";

		public static final String ARRAY = "dealers";

		public static final String COUNT = "dealer_count";

		public static final String ID = "id";

		public static final String NAME = "name";

		public static final String ADDRESS = "address";

		public static final String POSTCODE = "postcode";

		public static final String STATE_CODE = "state_code";

		public static final String STATE_ID = "state_id";

		/**
		 * Coordinates are spelled out as "latitude" and "longitude" here and in the LOCATION keys
		 * of SurfReport and Weather. Parking, Traffic, Fuel and Weather's own LATTITUDE and
		 * LONGITUDE use the short "lat" and "lon".
		 */
		public static final String LATITUDE = "latitude";

		public static final String LONGITUDE = "longitude";

		public static final String PREFERRED_DEALER_ID = "preferred_dealer_id";

		public static final String SALE_PHONE = "sales_phone";

		public static final String SERVICE_PHONE = "service_phone";

		/**
		 * REGION_NAME holds "name", the same as NAME, so the two read the same key; which name
		 * comes back depends on whether a dealer or a region object is searched.
		 */
		public static final String ARRAY_REGIONS = "regions";

		public static final String ARRAY_REGION_DEALER_IDS = "dealer_ids";

		public static final String REGION_NAME = "name";
	}

	public static final class States
	{
		public static final String API = "states";

		public static final String ARRAY = "states";

		public static final String COUNT = "state_count";

		public static final String ID = "id";

		public static final String NAME = "name";

		public static final String CODE = "code";
	}

	public static final class Sponsor
	{
		public static final String API = "sponsors";

		public static final String ARRAY = "sponsors";

		public static final String COUNT = "sponsor_count";

		public static final String ID = "id";

		public static final String NAME = "name";

		public static final String HREF = "href";

		public static final String INTRO = "intro";

		public static final String BLURB = "blurb";

		public static final String BIO_EXCERPT= "bio_excerpt";

		public static final String BIO_FULL = "bio_full";

		public static final String IMAGES = "images";

		public static final String IMAGE_SMALL = "small";

		public static final String IMAGE_MEDIUM = "medium";

		public static final String IMAGE_PROFILE = "profile";

		public static final String IMAGE_FULL_PORTRAIT = "full_portrait";
	}

	public static final class Model
	{
		public static final String API = "models";

		public static final String ARRAY = "models";

		public static final String COUNT = "model_count";

		public static final String ID = "id";

		public static final String NAME = "name";
	}

	public static final class Parking
	{
		public static final String API = "parking";

		public static final String API_DETAILS = "parking/show";

		public static final String COUNT = "lot_count";

		/**
		 * REQUEST_NUMBER holds "request_number" in Parking, Traffic and Fuel alike, and ZOOM holds
		 * "zoom" in all three.
		 */
		public static final String REQUEST_NUMBER = "request_number";

		/**
		 * RATE_DESCRIPTION and DESCRIPTION both hold "desc" and read the same key. ARRAY_SERVICES
		 * holds "services", the same text as Service.ARRAY.
		 */
		public static final String ARRAY_RATES = "rates";

		public static final String ARRAY_RATE_DETAILS = "details";

		public static final String RATE_HEADING = "heading";

		public static final String RATE_DETAIL_LEFT = "left";

		public static final String RATE_DETAIL_RIGHT = "right";

		public static final String ARRAY_SERVICES = "services";

		public static final String OPERATOR = "operator";

		public static final String RATE_DESCRIPTION = "desc";

		public static final String ARRAY = "lots";

		public static final String ID = "id";

		public static final String NAME = "name";

		public static final String DESCRIPTION = "desc";

		public static final String STREET = "street";

		public static final String SUBURB = "suburb";

		public static final String STATE = "state";

		public static final String LATITUDE = "lat";

		public static final String LONGITUDE = "lon";

		public static final String HEIGHT = "height";

		public static final String ZOOM = "zoom";

		public static final String HOURS = "hours";

		public static final String HOUR_DAY = "day";

		public static final String HOUR_TIME = "time";

		public static final String NEARBY = "nearby";
	}

	public static final class SurfReport
	{
		public static final String API = "surf";

		public static final String API_FAVOURITE = "surf/favourite";

		public static final String API_SPOTS = "surf/spots";

		public static final String API_MAVERICKS = "surf/mavericks";

		/**
		 * API_FAVOURITE, API_SPOTS and API_MAVERICKS all extend the base "surf" endpoint with a
		 * slash.
		 */
		public static final String TIMESTAMP = "timestamp";

		public static final String COUNT_FAVOURITE = "favourite_count";

		public static final String COUNT_SPOT = "spot_count";

		public static final String ARRAY_FAVOURITES = "favourites";

		public static final String ARRAY_SPOTS = "spots";

		public static final String ARRAY_TIDES = "tides";

		public static final String FAVOURITE = "favourite";

		public static final String SPOT_NAME = "spot_name";

		public static final String TIME_ISSUED_AT = "issued_at";

		public static final String SUMMARY = "summary";

		public static final String SOLID_RATING = "solid_rating";

		public static final String FADED_RATING = "faded_rating";

		/**
		 * MAX_TEMPERATURE and CONDITION_MAX_TEMPERATURE both hold "max_temp", so either constant
		 * reads the same key from whatever object it is given.
		 */
		public static final String MAX_TEMPERATURE = "max_temp";

		public static final String IMAGE = "img";

		public static final String CONDITION = "conditions";

		public static final String CONDITION_ICON = "icon";

		public static final String CONDITION_MAX_TEMPERATURE = "max_temp";

		public static final String CONDITION_UNIT = "unit";

		public static final String LOCATION = "location";

		public static final String LOCATION_MAP = "map";

		public static final String LOCATION_LATITUDE = "latitude";

		public static final String LOCATION_LONGITUDE = "longitude";

		public static final String LOCATION_NAME = "name";

		public static final String WIND = "wind";

		/**
		 * WIND_DEGREES and SWELL_DEGREES share "degrees", and WIND_UNIT and CONDITION_UNIT share
		 * "unit". WIND_SPEED ("wind_speed") and WIND_SPEED_SHORT ("speed") are different keys.
		 */
		public static final String WIND_DEGREES = "degrees";

		public static final String WIND_SPEED = "wind_speed";

		public static final String WIND_SPEED_SHORT = "speed";

		public static final String WIND_UNIT = "unit";

		public static final String WIND_DIRECTION = "wind_direction";

		public static final String SWELL = "swell";

		public static final String SWELL_DEGREES = "degrees";

		public static final String SWELL_PERIOD = "period";

		/**
		 * SWELL_ICON shares "icon" with CONDITION_ICON, and SWELL_SUMMARY shares "summary" with
		 * SUMMARY.
		 */
		public static final String SWELL_ICON = "icon";

		public static final String SWELL_SUMMARY = "summary";

		public static final String TIDE_LABEL = "label";

		public static final String TIDE_TIME = "time";

		public static final String TIDE_HEIGHT = "height";

		public static final String TIDE_HIGH = "high";

		public static final String SLUG = "slug";

		/**
		 * PROVIDER holds "code", not "provider", while Settings.PROVIDER holds "provider".
		 * PROVIDER_URL and PROVIDER_IMAGE match the values in Settings.
		 */
		public static final String PROVIDER = "code";

		public static final String PROVIDER_URL = "url";

		public static final String PROVIDER_IMAGE = "image";

	}

	public static final class Settings
	{
		/**
		 * API and OBJECT both hold "settings". This class shares its simple name with the settings
		 * package's Settings class, which is why IBeaconToken names that class in full.
		 */
		public static final String API = "settings";

		public static final String OBJECT = "settings";

		public static final String MAPPING = "mapping";

		public static final String FUEL = "fuel";

		/**
		 * FUEL, PARKING and TOOL hold the same text as the API values of Fuel, Parking and Tool.
		 * SURF holds "surf_report", which differs from SurfReport.API ("surf").
		 */
		public static final String PARKING = "parking";

		public static final String TOOL = "tools";

		public static final String TOOL_HEADING = "heading";

		public static final String TOOL_ALERT = "alert";

		public static final String TOOL_AGREE = "agree";

		public static final String TOOL_UPDATED = "updated";

		public static final String TOOL_ARRAY_LINKS = "links";

		public static final String TOOL_LINK_CAPTION = "caption";

		public static final String TOOL_LINK_URL = "url";

		public static final String MENU_TEXT = "menu_name";

		public static final String MENU_LINK = "menu_link";

		public static final String TRAFFIC = "traffic";

		public static final String SERVICING = "servicing";

		public static final String SERVICING_DEFAULT_TEXT = "default_text";

		public static final String SURF = "surf_report";

		public static final String PROVIDER = "provider";

		public static final String PROVIDER_NAME = "name";

		public static final String PROVIDER_URL = "url";

		public static final String PROVIDER_IMAGE = "image";

		public static final String VIDEO = "video";

		public static final String VIDEO_PLAY_IMAGE_URL = "play";

		/**
		 * The key text differs from the field names ("fuel_fudge_factor" and
		 * "parking_fudge_factor"), so searching by field name will not find the key in the data.
		 */
		public static final String MAPPING_FUEL_JUDGE_FACTOR = "fuel_fudge_factor";

		public static final String MAPPING_PARKING_JUDGE_FACTOR = "parking_fudge_factor";

		public static final String MAPPING_MAX_PINS = "max_pins";

		public static final String MAPPING_TIMEOUT = "data_refresh_timeout";
	}

	public static final class Traffic
	{
		/**
		 * API holds a slash-separated path rather than a single word.
		 */
		public static final String API = "traffic/report";

		public static final String REQUEST_NUMBER = "request_number";

		public static final String COUNT = "report_count";

		public static final String ZOOM = "zoom";

		public static final String ARRAY_REPORTS = "reports";

		public static final String ARRAY_STATUSES = "statuses";

		/**
		 * REPORT_ID_SERVER and STATUS_ID both hold "id". REPORT_TYPE_DESCRIPTION,
		 * REPORT_DESCRIPTION and REPORT_LOCATION_DESCRIPTION all hold "desc", so which field is
		 * read depends only on the object the key is applied to.
		 */
		public static final String REPORT_ID_SERVER = "id";

		public static final String REPORT_TYPE = "type";

		public static final String REPORT_SHORT = "short";

		public static final String REPORT_TIMESTAMP = "timestamp";

		public static final String REPORT_TYPE_CODE = "code";

		public static final String REPORT_TYPE_DESCRIPTION = "desc";

		public static final String REPORT_TYPE_STATUS = "status";

		public static final String REPORT_DESCRIPTION = "desc";

		public static final String REPORT_LOCATION = "location";

		public static final String REPORT_LOCATION_DESCRIPTION = "desc";

		public static final String REPORT_LOCATION_STREET = "street";

		public static final String REPORT_LOCATION_SUBURB = "suburb";

		public static final String REPORT_LOCATION_STATE = "state";

		/**
		 * REPORT_LOCATION_LATITUDE and REPORT_LOCATION_LONGITUDE hold the same "lat" and "lon" as
		 * LATITUDE and LONGITUDE.
		 */
		public static final String REPORT_LOCATION_LATITUDE = "lat";

		public static final String REPORT_LOCATION_LONGITUDE = "lon";

		public static final String REPORT_LOCATION_TMC_CODE = "tmc_code";

		public static final String STATUS_ID = "id";

		public static final String STATUS_TEXT = "text";

		public static final String STATUS_PIN = "pin";

		public static final String LATITUDE = "lat";

		public static final String LONGITUDE = "lon";
	}

	public static final class Fuel
	{
		public static final String API = "fuel";

		public static final String REQUEST_NUMBER = "request_number";

		public static final String COUNT = "station_count";

		/**
		 * ARRAY_TYPE_ALL, ARRAY_TYPE_SUPPORT and ARRAY_TYPE_ALL_ICONS are three distinct keys, and
		 * TYPE_NAME and NAME both hold "name".
		 */
		public static final String ARRAY_TYPE_ALL = "all_fuel_types";

		public static final String ARRAY_TYPE_SUPPORT = "supported_fuel_types";

		public static final String ARRAY_TYPE_ALL_ICONS = "fuel_types";

		public static final String ARRAY_PRICES = "prices";

		public static final String ZOOM = "zoom";

		public static final String TYPE_LINK = "url";

		public static final String TYPE_NAME = "name";

		public static final String ARRAY = "stations";

		public static final String ID = "id";

		public static final String NAME = "name";

		public static final String BRAND = "brand";

		public static final String STREET = "street";

		public static final String SUBURB = "suburb";

		public static final String STATE = "state";

		public static final String LATITUDE = "lat";

		public static final String LONGITUDE = "lon";

		/**
		 * PRICE_VALUE holds "price", like Service.PRICE, and PRICE_TYPE holds "type", like
		 * Event.TYPE.
		 */
		public static final String PRICE_VALUE = "price";

		public static final String PRICE_TYPE = "type";

		public static final String DISCLAIMER = "disclaimer";
	}

	public static final class Weather
	{
		/**
		 * LATTITUDE and LONGITUDE hold the short "lat" and "lon", while LOCATION_LATITUDE and
		 * LOCATION_LONGITUDE hold the long forms. DESCRIPTION_SHORT holds "weather", the same text
		 * as API.
		 */
		public static final String API = "weather";

		public static final String LONGITUDE = "lon";

		public static final String LATTITUDE = "lat";

		public static final String PERIOD = "period";

		public static final String ICON = "icon";

		public static final String TEMPERATURE_HIGH = "high";

		public static final String TEMPERATURE_LOW = "low";

		public static final String POP = "pop";

		public static final String QPF = "qpf";

		public static final String WIND_DIRECTION = "wind_dir";

		public static final String WIN_SPEED = "wind_kph";

		public static final String WIND_DEGREES = "wind_degrees";

		public static final String HUMIDITY = "humidity";

		public static final String DESCRIPTION_SHORT = "weather";

		public static final String ARRAY_FORECAST_DATES = "forecast";

		public static final String DATE_TITLE = "title";

		public static final String DATE_VALUE = "date";

		public static final String DESCRIPTION_LONG = "text";

		public static final String LOCATION = "location";

		public static final String LOCATION_LATITUDE = "latitude";

		public static final String LOCATION_LONGITUDE = "longitude";

		public static final String LOCATION_DISPLAY = "display";

		public static final String STATION_ID = "station_id";

		public static final String TODAY = "today";

		public static final String TODAY_TIME_OBSERVATION = "observation_time";

		public static final String TODAY_CURRENT_TEMPERATURE = "current_temp";

	}

}
