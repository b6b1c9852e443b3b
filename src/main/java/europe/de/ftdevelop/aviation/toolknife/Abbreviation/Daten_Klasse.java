/*
 * Mutable holder of airport data as strings: codes, name, city, country, coordinates, runway,
 * communication, time zone, info and remarks, plus an int elevation. Every field starts as an
 * empty string or 0, so a getter returns null only if a setter stored null. Accessors are plain
 * get/set pairs, except that UTC and DST use capitalised Get_ and Set_ names. DBAbbrev's helpers
 * fill ICAO, FAA, Name and City, and copy ICAO, FAA and Name into the Sector, Abbrev and Text
 * columns.
 */
package europe.de.ftdevelop.aviation.toolknife.Abbreviation;

public class Daten_Klasse
{
	private String _ICAO="";
	private String _IATA="";
	private String _FAA="";
	
	private String _Name="";
	private String _City="";
	private String _Country="";
	
	private String _Lat_string="";
	private String _Long_string="";
	
	/**
	 * Held as strings despite their names; nothing in this class parses them.
	 */
	private String _Lat_float="";
	private String _Long_float="";
	
	/**
	 * The only numeric field; it defaults to 0.
	 */
	private int _Elevation=0;
	private String _RWY="";
	private String _Com="";
	private String _UsStates="";
	
	private String _UTC="";
	private String _DST="";
	
	private String _Info="";
	private String _Remark="";
	
	
	
	public String get_Name()
	{
		return _Name;
	}

	public void set_Name(String _Name)
	{
		this._Name = _Name;
	}

	public String get_City()
	{
		return _City;
	}

	public void set_City(String _City)
	{
		this._City = _City;
	}

	public String get_UsStates()
	{
		return _UsStates;
	}

	public void set_UsStates(String _UsStates)
	{
		this._UsStates = _UsStates;
	}
	
	public String get_ICAO()
	{
		return _ICAO;
	}

	public void set_ICAO(String _ICAO)
	{
		this._ICAO = _ICAO;
	}
	
	public String get_IATA()
	{
		return _IATA;
	}

	public void set_IATA(String _IATA)
	{
		this._IATA = _IATA;
	}
	
	public String get_FAA()
	{
		return _FAA;
	}

	public void set_FAA(String _FAA)
	{
		this._FAA = _FAA;
	}

	public String get_Country()
	{
		return _Country;
	}

	public void set_Country(String _Country)
	{
		this._Country = _Country;
	}

	public String get_Long_string()
	{
		return _Long_string;
	}

	public void set_Long_string(String _Long_string)
	{
		this._Long_string = _Long_string;
	}

	public String get_Lat_string()
	{
		return _Lat_string;
	}

	public void set_Lat_string(String _Lat_string)
	{
		this._Lat_string = _Lat_string;
	}

	public String get_Long_float()
	{
		return _Long_float;
	}

	public void set_Long_float(String _Long_float)
	{
		this._Long_float = _Long_float;
	}


	public String get_Lat_float()
	{
		return _Lat_float;
	}


	public void set_Lat_float(String _Lat_float)
	{
		this._Lat_float = _Lat_float;
	}
	
	public String Get_UTC()
	{
		return _UTC;
	}

	public void Set_UTC(String _UTC)
	{
		this._UTC = _UTC;
	}

	public String Get_DST()
	{
		return _DST;
	}

	public void Set_DST(String _DST)
	{
		this._DST = _DST;
	}

	public int get_Elevation()
	{
		return _Elevation;
	}

	public void set_Elevation(int _Elevation)
	{
		this._Elevation = _Elevation;
	}

	public String get_RWY()
	{
		return _RWY;
	}

	public void set_RWY(String _RWY)
	{
		this._RWY = _RWY;
	}

	public String get_Com()
	{
		return _Com;
	}

	public void set_Com(String _Com)
	{
		this._Com = _Com;
	}

	public String get_Info()
	{
		return _Info;
	}

	public void set_Info(String _Info)
	{
		this._Info = _Info;
	}

	public String get_Remark()
	{
		return _Remark;
	}

	public void set_Remark(String _Remark)
	{
		this._Remark = _Remark;
	}

}
