/*
 * Holds the text fields of one lookup entry, with a getter and a setter for each field. The three
 * constructors fill different subsets of fields, and any field left unset stays "" rather than
 * null. AC_Registration uses only the code-and-country constructor and those two getters.
 */
package europe.de.ftdevelop.aviation.toolknife.Registration;

public class Info_Class {

	private String _IATA_Code = "";
	private String _ICAO_Code = "";
	private String _Country = "";
	private String _Firma = "";
	private String _Typ = "";
	private String _Wake = "";
	private String _Info_Text = "";

	public Info_Class(String Info_Text) {
		_Info_Text = Info_Text;
	}

	/**
	 * This constructor leaves _Country and _Info_Text empty.
	 */
	public Info_Class(String Code_IATA, String Code_ICAO, String Firma, String Typ, String WakeCat) {

		_IATA_Code = Code_IATA;
		_ICAO_Code = Code_ICAO;
		_Firma = Firma;
		_Typ = Typ;
		_Wake = WakeCat;
	}

	public Info_Class(String Code_IATA, String Country) {

		_IATA_Code = Code_IATA;
		_ICAO_Code = "";
		_Country = Country;

	}

	public void set_IATA_Code(String s) {
		_IATA_Code = s;
	}

	public String get_IATA_Code() {
		return _IATA_Code;
	}

	public void set_ICAO_Code(String s) {
		_ICAO_Code = s;
	}

	public String get_ICAO_Code() {
		return _ICAO_Code;
	}

	public void set_Country(String s) {
		_Country = s;
	}

	public String get_Country() {
		return _Country;
	}

	public void set_Firma(String s) {
		_Firma = s;
	}

	public String get_Firma() {
		return _Firma;
	}

	/**
	 * The WakeCat and Type accessors read and write the fields _Wake and _Typ.
	 */
	public void set_WakeCat(String s) {
		_Wake = s;
	}

	public String get_WakeCat() {
		return _Wake;
	}

	public void set_Type(String s) {
		_Typ = s;
	}

	public String get_Type() {
		return _Typ;
	}

	public void set_Info(String s) {
		_Info_Text = s;
	}

	public String get_Info() {
		return _Info_Text;
	}

}
