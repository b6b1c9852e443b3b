/*
 * Plain holder for one row of either the pair table (departure, destination, remark, count) or the
 * route table (airway, waypoint), with -1 marking an unset count or ID.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

public class RouteDaten
{
	String Remark,Dep,Dest,Airway,Waypoint;
	int Anzahl;
	long ID;
	public RouteDaten(String AirwayAdd, String WP_Add)
	{
		Remark = Dep = Dest = Airway = Waypoint="";
		Anzahl = -1;
		Airway = AirwayAdd;
		Waypoint = WP_Add;
		ID = -1;
	}

	public RouteDaten()
	{
		Remark = Dep = Dest = Airway = Waypoint="";
		Anzahl = -1;
		ID = -1;
	}
}
